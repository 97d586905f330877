package sws.awfArchitect;

import java.io.File;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfRepositoriesHandler;
import sws.awfRepositories.awfStringRepository;

/**
 * The activator class controls the plug-in life cycle
 */
public class awfArchitectPlugin extends AbstractUIPlugin {
	
	/**
	 * Set by the constructor and cleared in stop(), so getDefault() returns null before
	 * construction and after shutdown.
	 */
	private static awfArchitectPlugin plugin;

	public awfArchitectPlugin() {
		plugin = this;
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		System.out.println("Architect was started!");
		
		// AWF
        // initialize String repository
		try {
			// Each repository loads in its own try, so a failure is printed and startup continues.
			// The string repository must load first, because the image repository file name is
			// read from its settings.
			awfStringRepository.setMapStorage(awfRepositoriesHandler.getRepositoryMap(awfStringRepository.REPOSITORIES_PATH+File.separator+"awfStringRepository.xml", "awfStringRepository.LANGUAGE_ENGLISH"));
		}
		catch (Exception ex) {
			System.out.println("Error creating awfStringRepository map:"+ex);
		}
	        
		// initialize Image repository
		try {
			awfImageRepository.setMapStorage(awfRepositoriesHandler.getRepositoryMap(awfStringRepository.REPOSITORIES_PATH+File.separator+awfStringRepository.getSetting("IMAGE_REPOSITORY_FILENAME"), "awfImageRepository"));
		}
		catch (Exception ex) {
			System.out.println("Error creating awfImageRepository map:"+ex);
		}
		//substitute the menubar of the Architect
		// A restored window sets its own menu bar after the views that activate this plug-in, so the
		// bar is installed once the window is up, if SWS Composer is then the active perspective.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if (page != null && page.getPerspective().getLabel().equals("SWS Composer"))
					awfMenuBar.createArchitectMenuBar();
			}
		});
		// Swaps the menu bar whenever a perspective is activated, using its label.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(new IPerspectiveListener() {

			public void perspectiveChanged(IWorkbenchPage page,
					IPerspectiveDescriptor perspective,
					String changeId) {
			}

			public void perspectiveActivated(IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
				// Only an exact label match shows the Architect menu bar. Any other perspective
				// restores the Eclipse one.
				if (perspective.getLabel().equals("SWS Composer")) {
					awfMenuBar.createArchitectMenuBar();
				}
				else {
					awfMenuBar.restoreEclipseMenuBar();
				}
			}

		});
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	public static awfArchitectPlugin getDefault() {
		return plugin;
	}

}
