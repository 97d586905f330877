/*
 * Tests publishing services to the repository folder, text similarity search over stored services
 * and logical discovery from a goal, all driven through the WSMO view's tree. Each test starts
 * from recording message boxes, a snapshot of the tree's roots and a snapshot of the open shells.
 * Tests act through context-menu items or direct calls, then check the messages recorded in
 * awfTestSupport.messages, the files in the folder and the dialogs that opened. Teardown closes
 * the new dialogs, removes the roots a test added and empties the folder, so every test sees the
 * same starting state.
 */
package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sws.awfTests.awfTestSupport.controls;
import static sws.awfTests.awfTestSupport.press;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omwg.ontology.Axiom;
import org.wsmo.factory.Factory;
import org.wsmo.factory.WsmoFactory;

import communicator.ui.ResultPane;
import communicator.ui.SearchPane;
import communicator.ui.bands.OntoElementsSearchBand;
import communicator.ui.bands.SearchItemControl;
import sws.awfArchitect.awfLogicalDiscovery;
import sws.awfArchitect.awfWSMOClass;
import sws.awfData.awfMap;
import sws.awfData.awfObject;
import sws.awfRepositories.awfStringRepository;

/** Publish to the repository, similarity search and logical discovery, with the stand-in servers. */
public class awfRepositoryTest {
	/**
	 * BOOK and PAY are stored under these identifiers, while a loaded service's tree root carries
	 * the identifier plus "#", as root(BOOK + "#") shows.
	 */
	static final String BOOK = "http://example.org/services/BookTicket", PAY = "http://example.org/services/PayTicket",
			GOAL = "http://example.org/goals/GetInvoice";
	/**
	 * The repository folder comes from the "sws.repository" system property; tests count its
	 * files, so it must hold only what the current test published.
	 */
	final File folder = new File(System.getProperty("sws.repository"));
	awfWSMOClass wsmo;
	Tree tree;
	Shell[] before;
	List<TreeItem> roots;

	@Before
	public void setUp() throws Exception {
		// Resets the recorded messages, so each test's message assertions see only its own boxes.
		awfTestSupport.install();
		wsmo = (awfWSMOClass) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfWSMOView");
		// The tree is read from the view's private field by reflection, so tests can select items
		// and reach its context menu.
		Field field = awfWSMOClass.class.getDeclaredField("wsmoTree");
		field.setAccessible(true);
		tree = (Tree) field.get(wsmo);
		// Roots present before the test; tearDown removes any root not in this list.
		roots = Arrays.asList(tree.getItems());
		// Shells open before the test; newShell and tearDown compare against this snapshot to find
		// the dialogs the test opened.
		before = awfTestSupport.shells();
	}

	@After
	public void tearDown() {
		awfTestSupport.closeNewShells(before);
		// Each added root is selected first because removeWSMOObject takes no argument and works
		// on the tree's selection.
		for (TreeItem item : tree.getItems()) {
			if (!roots.contains(item)) {
				tree.setSelection(item);
				wsmo.removeWSMOObject();
			}
		}
		// Empties the folder so assertions such as folder.list().length == 1 count only this
		// test's files.
		for (File file : folder.listFiles())
			file.delete();
	}

	String read(String name) throws Exception {
		return Files.readString(awfTestSupport.data(name).toPath());
	}

	void publish(String name) throws Exception {
		// Hands the WSML text straight to the publish box, without loading it into the tree.
		wsmo.showPublishToRepositoryBox(tree, read(name));
	}

	File stored(String id) {
		// The file name is the URL-encoded identifier, e.g. BOOK becomes
		// "http%3A%2F%2Fexample.org%2Fservices%2FBookTicket.wsml", so a republished service
		// overwrites the same file.
		return new File(folder, URLEncoder.encode(id, StandardCharsets.UTF_8) + ".wsml");
	}

	TreeItem root(String id) {
		// Only top-level items are searched; null means the identifier is not loaded, which
		// repositoryErrors checks with assertNull.
		for (TreeItem item : tree.getItems())
			if (id.equals(item.getData("wsmo_identifier")))
				return item;
		return null;
	}

	void menu(String text) {
		// Fires every item with the text and fails silently when none matches, so a renamed item
		// only shows up in later assertions.
		for (MenuItem item : tree.getMenu().getItems())
			if (text.equals(item.getText()))
				item.notifyListeners(SWT.Selection, new Event());
	}

	Shell newShell() {
		// Takes the last new shell; with no new shell, get(-1) throws IndexOutOfBoundsException.
		List<Shell> shells = awfTestSupport.newShells(before);
		return shells.get(shells.size() - 1);
	}

	/** Types the text into the "Text properties" band and presses the button; returns the result pane's labels. */
	static String search(SearchPane pane, String text, String button) {
		controls(pane, Text.class).get(0).setText(text);
		press(pane, button);
		StringBuilder labels = new StringBuilder();
		// Labels are joined with '|' so the tests' regular expressions can anchor each label's
		// start with "\\|".
		for (Label label : controls(controls(pane, ResultPane.class).get(0), Label.class))
			labels.append(label.getText()).append('|');
		return labels.toString();
	}

	static List<String> hits(SearchPane pane) {
		List<String> hits = new ArrayList<>();
		for (Link link : controls(pane, Link.class))
			hits.add(link.getText().replaceAll("</?A>", ""));
		return hits;
	}

	/** D8: "Publish to repository" on a loaded service stores its WSML; a changed version replaces it. */
	@Test
	public void publishStoresAndReplaces() throws Exception {
		wsmo.parseWSMO(new StringBuffer(read("BookTicket.wsml")));
		// The publish menu acts on the selected first child of the loaded service's root.
		tree.setSelection(root(BOOK + "#").getItem(0));
		menu("Publish to repository");
		assertEquals(Arrays.asList("Web service has been saved!"), awfTestSupport.messages);
		assertEquals(read("BookTicket.wsml"), Files.readString(stored(BOOK).toPath()));
		// Republishing changed text keeps the identifier, so the folder still holds one file with
		// the new title.
		wsmo.showPublishToRepositoryBox(tree, read("BookTicket.wsml").replace("a train", "a coach"));
		assertEquals(1, folder.list().length);
		assertTrue(Files.readString(stored(BOOK).toPath()).contains("Book a coach ticket"));
	}

	/** D7: text search lists hits best first with annotations; Add search merges; no match lists none; a click loads the hit. */
	@Test
	public void similaritySearch() throws Exception {
		publish("BookTicket.wsml");
		publish("PayTicket.wsml");
		menu("Similarity search");
		SearchPane pane = controls(newShell(), SearchPane.class).get(0);
		String labels = search(pane, "train ticket", "New search");
		assertEquals(Arrays.asList(BOOK, PAY), hits(pane));
		assertTrue(labels, labels.matches("(?s).*\\|2 results .*\\|dc#title: Book a train ticket\ndc#description: Books a seat"
				+ ".*\\|0% ontological, 100% lexical similarity\\|.*Pay for a ticket.*\\|0% ontological, 50% lexical.*"));
		assertTrue(search(pane, "zebra", "New search").contains("|no results"));
		assertEquals(0, hits(pane).size());
		assertTrue(search(pane, "controlled", "New search").contains("|one result"));
		assertEquals(Arrays.asList(BOOK), hits(pane));
		// "Add search" merges with the "controlled" results instead of replacing them; the merged
		// list puts PAY first.
		labels = search(pane, "charges", "Add search");
		assertEquals(Arrays.asList(PAY, BOOK), hits(pane));
		assertTrue(labels, labels.matches("(?s).*\\|2 results .*100% lexical.*50% lexical.*"));
		// The second link is BOOK; loading it adds a root and no third message, so the count stays
		// at the two save messages.
		controls(pane, Link.class).get(1).notifyListeners(SWT.Selection, new Event());
		assertNotNull(root(BOOK + "#"));
		assertEquals(2, awfTestSupport.messages.size());
		// a band's search items show their identifier or text next to the icon
		WsmoFactory factory = Factory.createWsmoFactory(null);
		Axiom axiom = factory.createAxiom(factory.createIRI(BOOK + "#pre"));
		// An anonymous subclass whose instance initializer adds one axiom and one string item to a
		// band placed in the pane.
		new OntoElementsSearchBand((Composite) pane.getContent(), "Items", true, false) {
			{
				addSearchItem(axiom);
				addSearchItem("train");
				copyFromService();
			}
		};
		List<String> texts = new ArrayList<>();
		for (SearchItemControl item : controls(pane, SearchItemControl.class))
			texts.add(controls(item, Label.class).get(controls(item, Label.class).size() - 1).getText());
		assertEquals(Arrays.asList(BOOK + "#pre", "train"), texts);
	}

	/** D8/D7 error paths: a goal cannot be published; a hit whose service is no longer stored is not loaded. */
	@Test
	public void repositoryErrors() throws Exception {
		wsmo.parseWSMOGoal(new StringBuffer(read("GetInvoice.wsml")));
		// A goal is selected; the refused publish records an error and writes no file.
		tree.setSelection(root(GOAL));
		menu("Publish to repository");
		assertEquals(0, folder.list().length);
		publish("PayTicket.wsml");
		menu("Similarity search");
		SearchPane pane = controls(newShell(), SearchPane.class).get(0);
		search(pane, "invoice", "New search");
		assertEquals(Arrays.asList(PAY), hits(pane));
		// Deleting the stored file before the click makes the load fail with "Could not load the
		// selected item!" and add no root.
		assertTrue(stored(PAY).delete());
		controls(pane, Link.class).get(0).notifyListeners(SWT.Selection, new Event());
		assertNull(root(PAY + "#"));
		assertEquals(Arrays.asList("An error appeared when trying to save the selected web service",
				"Web service has been saved!", "Could not load the selected item!"), awfTestSupport.messages);
	}

	/** D6: discovery from a loaded goal lists the matching services with what they miss; Load adds the chosen one. */
	@Test
	public void logicalDiscovery() throws Exception {
		publish("BookTicket.wsml");
		publish("PayTicket.wsml");
		wsmo.parseWSMOGoal(new StringBuffer(read("GetInvoice.wsml")));
		tree.setSelection(root(GOAL));
		menu("Logical Discovery");
		Shell shell = newShell();
		org.eclipse.swt.widgets.List list = controls(shell, org.eclipse.swt.widgets.List.class).get(0);
		assertEquals(Arrays.asList("PayTicket.wsml"), Arrays.asList(list.getItems()));
		list.select(0);
		list.notifyListeners(SWT.Selection, new Event());
		Browser browser = controls(shell, Browser.class).get(0);
		// The browser fills in its page asynchronously, so the event loop runs for up to 5 seconds
		// until "Missing:" and "nothing" appear.
		assertTrue(awfTestSupport.waitUntil(() -> browser.getText().matches("(?s).*Missing:.*nothing.*"), 5000));
		press(shell, "Load");
		// Load closes the dialog before the service appears in the tree.
		assertTrue(shell.isDisposed());
		assertNotNull(root(PAY + "#"));
	}

	/** D6 failure: a discovery request that fails says so once and leaves no dialog behind. */
	@Test
	public void discoveryRequestFails() throws Exception {
		// The discovery URL is read from the repository's static settings map by reflection and
		// pointed at port 1 to force a failed request.
		Field field = awfStringRepository.class.getDeclaredField("mapStorage");
		field.setAccessible(true);
		awfMap settings = ((awfMap) field.get(null)).map("SETTINGS");
		awfObject url = settings.get("LOGICAL_DISCOVERY_URL");
		settings.put("LOGICAL_DISCOVERY_URL", "http://localhost:1/discovery/");
		try {
			new awfLogicalDiscovery(tree, read("GetInvoice.wsml"));
		} finally {
			// Restored in finally so later tests reach the real discovery URL even if the
			// constructor throws.
			settings.put("LOGICAL_DISCOVERY_URL", url);
		}
		assertEquals(Arrays.asList("No matches found!"), awfTestSupport.messages);
		assertEquals(0, awfTestSupport.newShells(before).size());
	}

	/** D6 rules: hits best first, each row with its own missing parts; a goal matching nothing lists none. */
	@Test
	public void discoveryRows() throws Exception {
		publish("BookTicket.wsml");
		publish("PayTicket.wsml");
		String goal = read("GetInvoice.wsml");
		// Two attribute constraints on ?invoice make each service meet the goal only partly,
		// leaving different missing parts per row.
		new awfLogicalDiscovery(tree, goal.replace("?invoice memberOf",
				"?invoice[tr#forTicket hasValue ?x, tr#forTrip hasValue ?t] memberOf"));
		Shell shell = newShell();
		org.eclipse.swt.widgets.List list = controls(shell, org.eclipse.swt.widgets.List.class).get(0);
		assertEquals(Arrays.asList("PayTicket.wsml", "BookTicket.wsml"), Arrays.asList(list.getItems()));
		Browser browser = controls(shell, Browser.class).get(0);
		// Expected fragments in list order; the trailing '<' matches the HTML break after each
		// term in the browser text.
		String[] missing = { "term forTrip<", "term forTicket<br>term Invoice<" };
		for (int i = 0; i < 2; i++) {
			list.select(i);
			list.notifyListeners(SWT.Selection, new Event());
			String text = missing[i];
			assertTrue(text, awfTestSupport.waitUntil(() -> browser.getText().contains(text), 5000));
		}
		// With Hotel in place of Invoice no service matches, yet a dialog still opens with an
		// empty list.
		new awfLogicalDiscovery(tree, goal.replace("tr#Invoice", "tr#Hotel"));
		assertEquals(0, controls(newShell(), org.eclipse.swt.widgets.List.class).get(0).getItemCount());
	}
}
