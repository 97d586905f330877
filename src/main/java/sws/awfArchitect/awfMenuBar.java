package sws.awfArchitect;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/**
 * Static-only holder that swaps the workbench shell's menu bar between the bar it already had and
 * one built here. The architectMenu flag records which of the two is currently installed.
 */
public class awfMenuBar {
	
	/**
	 * This is resolved once, when the class is first loaded. A workbench window must be active at
	 * that moment; if it is null, the static initializer throws and the class cannot be used.
	 */
	private static Shell shellHandle = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	
	// Menu bar when the applications runs inside eclipse
	private static Menu eclipseMenuBar;
	
	// menu bar that will replace the currentMenuBar
	private static Menu architectMenuBar;
	
	// flag if the currentMenuBar is the Architect Menu Bar
	private static boolean architectMenu = false;
	
	/**
	 * Scratch reference shared by all create methods. After building, it only points at the last
	 * item made, so nothing should rely on its value.
	 */
	private static MenuItem tmpMenuItem;
	
	// empty constructor
	private awfMenuBar (){}
	
	/**
	 * Does nothing unless the Architect bar is installed, so repeated calls are harmless. The bar,
	 * with its drop-down menus, is disposed; clearing the flag lets a later createArchitectMenuBar
	 * build a fresh one.
	 */
	public static void restoreEclipseMenuBar() {
		
		// If we are editing an Architect-specific menubar then switches it
		// back to the previous version
		if (architectMenu) {
			// eclipseMenuBar is the bar captured from the shell in createArchitectMenuBar.
			shellHandle.setMenuBar(eclipseMenuBar);
			architectMenuBar.dispose();
			
			architectMenu = false;
		}
	}
	
	// Menu 1 that holds the "Exit Architect" and "Exit Eclipse" entries
	private static void createMenu1 () {
		// main menu 1
		tmpMenuItem = new MenuItem(architectMenuBar, SWT.CASCADE);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.MAIN.MENU_CAPTION"));
		// Drop-down menus are created on the shell and only show under the bar through setMenu on
		// the cascade item.
		Menu menu1 = new Menu(shellHandle, SWT.DROP_DOWN);
		tmpMenuItem.setMenu(menu1);
		
		// menu entry "Exit Architect"
		tmpMenuItem = new MenuItem(menu1, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.MAIN.EXIT_ARCHITECT"));
		
		tmpMenuItem.addSelectionListener(listener_exitArchitect);
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.EXIT"));
		
		// menu entry "Exit Eclipse"
		tmpMenuItem = new MenuItem(menu1, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.MAIN.EXIT_ECLIPSE"));
		
		tmpMenuItem.addSelectionListener(listener_exitEclipse);
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.EXIT"));
	}
	
	// Menu 2 that holds the WSMO related operations
	private static void createWSMOMenu() {
		// main WSMO menu
		tmpMenuItem = new MenuItem(architectMenuBar, SWT.CASCADE);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.WSMO.MENU_CAPTION"));
		Menu menu2 = new Menu(shellHandle, SWT.DROP_DOWN);
		tmpMenuItem.setMenu(menu2);
		
		// menu entry "generate service"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.WSMO.GENERATE_WS"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		// The designer view is looked up by id on every click. If it is not open, findView returns
		// null and the call throws; the catch below prints it and shows an error.
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getProcObj().generateWSMO (null); 
				}
				catch (Exception ex) {
					System.out.println ("Error in awfMenuBar->GenerateWSMOFile 1:"+ex);
					awfStringRepository.showError("Cannot generate web service. Make sure that the schema is correct!");
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}

		});
		
		// menu entry "generate goal"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.WSMO.GENERATE_GOAL"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_GOAL"));
			
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getProcObj().generateWSMOGoal ();
				}
				catch (Exception ex) {
					System.out.println ("Error in awfMenuBar->GenerateWSMOFile 2:"+ex);
					awfStringRepository.showError("Cannot generate goal. Make sure that the schema is correct!");
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}
			
		});
		
		// ------- separator -------
		tmpMenuItem = new MenuItem(menu2, SWT.SEPARATOR);
			
		// menu entry "generate preview"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText(awfStringRepository.getString("MENU.WSMO.PREVIEW_WS"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.PREVIEW"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Both steps share one try, so if generation fails the WSMO view is not asked to
				// open the preview and an error dialog is shown instead.
				try {
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getProcObj().generatePreview();
					((awfWSMOClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfWSMOView")).openWSPreview();
				}
				catch (Exception ex){
					System.out.println("Error in awfMenuBar->GenerateWSMOPreview:"+ex);
					awfStringRepository.showError("Cannot generate preview. Make sure that the schema is correct!");
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}
	
	private static void createViewsMenu() {
		// main views menu
		tmpMenuItem = new MenuItem(architectMenuBar, SWT.CASCADE);
		// Captions in this menu are literal text, not keys in the string repository.
		tmpMenuItem.setText("Views");
		Menu menu2 = new Menu(shellHandle, SWT.DROP_DOWN);
		tmpMenuItem.setMenu(menu2);
		
		// menu entry "Show Designer View"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText("Show Designer View");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.DESIGNER_VIEW"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try	{
					// showView can throw when the view cannot be opened; the empty catch makes the
					// click do nothing in that case.
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("sws.awfArchitect.awfDesignerView");
				}
				catch (Exception ex){}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}

		});
		
		// menu entry "Show Preview View"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText("Show Preview View");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.PREVIEW_VIEW"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("sws.awfArchitect.awfPreviewView");
				}
				catch (Exception ex){}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}

		});
		
		// menu entry "Show WSMO View"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText("Show WSMO View");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_VIEW"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("sws.awfArchitect.awfWSMOView");
				}
				catch (Exception ex){}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}

		});
		
		// menu entry "Show Properties View"
		tmpMenuItem = new MenuItem(menu2, SWT.CASCADE);
		tmpMenuItem.setText("Show Properties View");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.PROPERTIES_VIEW"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("sws.awfArchitect.awfPropertiesView");
				}
				catch (Exception ex){}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}

		});
	}
	
	/**
	 * Guarded by the flag, so a second call while the Architect bar is showing keeps the current
	 * bar and builds nothing.
	 */
	public static void createArchitectMenuBar() {
		
		// create the menu bar only if it hasn't already been created
		if (!architectMenu) {
			eclipseMenuBar = new Menu (shellHandle, SWT.BAR);
			// Captures the bar currently on the shell so restoreEclipseMenuBar can put it back.
			// This must run before setMenuBar below, or the Architect bar itself would be saved.
			eclipseMenuBar = shellHandle.getMenuBar();
			
			architectMenuBar = new Menu(shellHandle, SWT.BAR);
			
			// Creation order sets the left-to-right order of the menus in the bar.
			createMenu1();
			
			createWSMOMenu();
			
			createViewsMenu();	
			
			shellHandle.setMenuBar(architectMenuBar);
			
			// The flag is set only after the bar is installed, so restore acts only when there is
			// something to swap back.
			architectMenu = true;
		}
	}
	
	private static SelectionListener listener_exitArchitect = new SelectionListener() {
		public void widgetSelected(SelectionEvent event) {
			// this will also make sure that the currentMenuBar is no longer pointing to the Architect Menu
			awfMenuBar.restoreEclipseMenuBar();
			// The restore comes first so the shell shows the Eclipse bar again before the active
			// page closes.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().close();
		}
	
		public void widgetDefaultSelected(SelectionEvent event) {}
	};
	
	private static SelectionListener listener_exitEclipse = new SelectionListener() {
		public void widgetSelected(SelectionEvent event) {
			// Closes the whole workbench; the menu bar is not restored on this path.
			PlatformUI.getWorkbench().close();
		}
		
		public void widgetDefaultSelected(SelectionEvent event) {}
	};
}
