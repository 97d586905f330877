/*
 * Checks, in the running workbench, that the active page shows the perspective labelled SWS
 * Composer and that each of its four views can be found by id and has the matching class.
 */
package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The launcher opened the "SWS Composer" perspective: its four views are in the page. */
public class awfPerspectiveTest {

	@Test
	public void perspectiveShowsTheFourViews() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		assertEquals("SWS Composer", page.getPerspective().getLabel());
		String[] views = { "Designer", "WSMO", "Properties", "Preview" };
		for (String view : views) {
			IViewPart part = page.findView("sws.awfArchitect.awf" + view + "View");
			assertNotNull(view + " view", part);
			// The id and the class name come from the same word: Designer gives the view id
			// sws.awfArchitect.awfDesignerView and the class name
			// sws.awfArchitect.awfDesignerClass.
			assertEquals("sws.awfArchitect.awf" + view + "Class", part.getClass().getName());
		}
	}
}
