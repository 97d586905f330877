package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import sws.awfRepositories.awfStringRepository;

/** The Architect menu bar (awfMenuBar) and its swap with Eclipse's bar (awfArchitectPlugin). */
public class awfMenuBarTest {

	static final String PERSPECTIVE = "sws.awfArchitect.awfPerspective";
	static final IWorkbench workbench = PlatformUI.getWorkbench();
	static final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	static final Shell shell = window.getShell();

	/** The item of the bar's menu captioned menu whose text is item. */
	static MenuItem item(String menu, String item) {
		for (MenuItem cascade : shell.getMenuBar().getItems()) {
			if (cascade.getText().equals(menu)) {
				for (MenuItem entry : cascade.getMenu().getItems()) {
					if (entry.getText().equals(item))
						return entry;
				}
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	static String firstMenu() {
		return shell.getMenuBar().getItem(0).getText();
	}

	/** Switching perspectives swaps the bar; back in SWS Composer, the Architect bar is shown. */
	@Before
	public void openComposer() throws Exception {
		workbench.showPerspective("org.eclipse.ui.resourcePerspective", window);
		workbench.showPerspective(PERSPECTIVE, window);
	}

	@AfterClass
	public static void reopenComposer() throws Exception {
		workbench.showPerspective(PERSPECTIVE, window);
	}

	/** Another perspective restores Eclipse's bar, and SWS Composer brings the Architect bar back. */
	@Test
	public void perspectiveSwitchSwapsTheMenuBar() throws Exception {
		Menu architect = shell.getMenuBar();
		assertEquals(awfStringRepository.getString("MENU.MAIN.MENU_CAPTION"), firstMenu());
		assertEquals(3, architect.getItemCount());
		workbench.showPerspective("org.eclipse.ui.resourcePerspective", window);
		assertEquals("&File", firstMenu());
		workbench.showPerspective(PERSPECTIVE, window);
		assertEquals(awfStringRepository.getString("MENU.MAIN.MENU_CAPTION"), firstMenu());
	}

	/** Views > Show ... reopens each closed view. */
	@Test
	public void showViewReopensAClosedView() {
		IWorkbenchPage page = window.getActivePage();
		for (String view : new String[] { "Preview", "Properties", "WSMO", "Designer" }) {
			String id = "sws.awfArchitect.awf" + view + "View";
			page.hideView(page.findView(id));
			assertNull(view, page.findView(id));
			item("Views", "Show " + view + " View").notifyListeners(SWT.Selection, null);
			assertNotNull(view, page.findView(id));
		}
	}

	/** Main > Exit Architect closes the page and gives back Eclipse's bar. */
	@Test
	public void exitArchitectClosesThePage() {
		item(awfStringRepository.getString("MENU.MAIN.MENU_CAPTION"), awfStringRepository.getString("MENU.MAIN.EXIT_ARCHITECT")).notifyListeners(SWT.Selection, null);
		assertNull(window.getActivePage());
		assertEquals("&File", firstMenu());
	}

	/** Main > Exit Eclipse closes the workbench (vetoed here, so that the tests go on). */
	@Test
	public void exitEclipseClosesTheWorkbench() {
		boolean[] asked = { false };
		IWorkbenchListener veto = new IWorkbenchListener() {
			public boolean preShutdown(IWorkbench w, boolean forced) {
				asked[0] = true;
				return false;
			}

			public void postShutdown(IWorkbench w) {
			}
		};
		workbench.addWorkbenchListener(veto);
		try {
			item(awfStringRepository.getString("MENU.MAIN.MENU_CAPTION"), awfStringRepository.getString("MENU.MAIN.EXIT_ECLIPSE")).notifyListeners(SWT.Selection, null);
		}
		finally {
			workbench.removeWorkbenchListener(veto);
		}
		assertTrue(asked[0]);
		assertFalse(workbench.isClosing());
	}
}
