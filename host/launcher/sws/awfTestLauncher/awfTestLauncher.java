package sws.awfTestLauncher;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the tests of the fragment sws.awfTests inside the running workbench (only when the system
 * property sws.test is set, as scripts/test does). earlyStartup is called on a background thread
 * once the workbench window is open, so all the work is handed to the UI thread: the plug-in
 * must be activated there, since its activator reads the active workbench window.
 */
public class awfTestLauncher implements IStartup {

	public void earlyStartup() {
		if (System.getProperty("sws.test") == null)
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			try {
				// opening the perspective activates the plug-in, as a user's Open Perspective does
				workbench.showPerspective("sws.awfArchitect.awfPerspective", workbench.getActiveWorkbenchWindow());
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
			try {
				// the runner is in the fragment, so it sees the plug-in's package-private members
				Class<?> runner = Platform.getBundle("sws.awfArchitect").loadClass("sws.awfTests.awfTestRunner");
				runner.getMethod("run").invoke(null);
			}
			catch (Throwable ex) {
				ex.printStackTrace();
				System.out.println("0 passed, 1 failed");
			}
			// as after a user's exit, Eclipse's launcher then shuts the framework down and ends the VM
			workbench.close();
		});
	}
}
