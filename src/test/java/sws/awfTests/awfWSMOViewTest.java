/*
 * Drives the WSMO view through its pop-up menu, its dialogs and its public parse methods, then
 * checks the resulting tree, user messages and console output. Before each test, remember()
 * snapshots the tree roots, the keys of awfWSMOClass.allAttributes, the open shells and the
 * designer's tab count. After each test, restore() undoes what the test added by closing new
 * shells and process tabs, removing new roots and dropping new attribute keys. Menu actions are
 * fired by sending Selection events straight to the matching MenuItem. Native file dialogs are
 * answered with posted key events, which are set up before the menu item that opens the dialog is
 * fired.
 */
package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sws.awfTests.awfTestSupport.controls;
import static sws.awfTests.awfTestSupport.messages;
import static sws.awfTests.awfTestSupport.press;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omwg.ontology.Attribute;

import sws.awfArchitect.awfDesignerClass;
import sws.awfArchitect.awfWSMOClass;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfStringRepository;

/** The WSMO view (awfWSMOClass): open, type, view and remove WSML descriptions (jobs D1-D4); helpers for awfWSMOMenuTest. */
public class awfWSMOViewTest {

	/**
	 * Identifiers the tests look roots up by. root() matches by prefix, so BOOK and PAY, which end
	 * in #, also match any identifier that continues past the #.
	 */
	static final String TRAVEL = "http://example.org/ontologies/Travel", BOOK = "http://example.org/services/BookTicket#",
			PAY = "http://example.org/services/PayTicket#";
	/**
	 * remember() takes this snapshot before each test and restore() consumes it: the roots, the
	 * allAttributes keys, the open shells and the designer tab count present before the test.
	 */
	static List<TreeItem> roots;
	static Set<Object> attributes;
	static Shell[] shells;
	static int tabs;

	/**
	 * Looks the view up by an id built from name, so "WSMO" gives sws.awfArchitect.awfWSMOView.
	 * findView gives null when that view is not open, and then wsmo() and designer() return null
	 * as well.
	 */
	static IViewPart view(String name) {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awf" + name + "View");
	}

	static awfWSMOClass wsmo() {
		return (awfWSMOClass) view("WSMO");
	}

	static awfDesignerClass designer() {
		return (awfDesignerClass) view("Designer");
	}

	/**
	 * Reads the private wsmoTree field by reflection. If that field is renamed, getDeclaredField
	 * throws NoSuchFieldException and every test that uses the tree fails.
	 */
	static Tree tree() throws Exception {
		Field field = awfWSMOClass.class.getDeclaredField("wsmoTree");
		field.setAccessible(true);
		return (Tree) field.get(wsmo());
	}

	static String s(String key) {
		return awfStringRepository.getString("WSMO_VIEW." + key);
	}

	/**
	 * Fires Selection on the first item whose text matches, without showing the menu, and stops
	 * there. If no item matches, the test fails and names the wanted text.
	 */
	static void select(Menu menu, String text) {
		for (MenuItem item : menu.getItems())
			if (item.getText().equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail("no menu item " + text);
	}

	/** Selects WSMO_VIEW.key in the WSMO view's pop-up menu. */
	static void menu(String key) throws Exception {
		select(tree().getMenu(), s(key));
	}

	/** The item reached from parent through the item texts. */
	static TreeItem item(TreeItem parent, String... path) {
		// Each step keeps the first child with that text, because found is only set while it is
		// still null. assertNotNull both reports the missing text and moves parent down a level.
		// So item(root, "a", "b") fails naming "b" if "a" exists but has no "b" child.
		for (String text : path) {
			TreeItem found = null;
			for (TreeItem child : parent.getItems())
				found = found == null && child.getText().equals(text) ? child : found;
			assertNotNull(text, parent = found);
		}
		return parent;
	}

	static List<String> texts(TreeItem parent) {
		List<String> texts = new ArrayList<>();
		for (TreeItem child : parent.getItems())
			texts.add(child.getText());
		return texts;
	}

	/** The WSMO view's root whose identifier starts with id. */
	static TreeItem root(String id) throws Exception {
		// String.valueOf turns missing data into "null" instead of throwing, so a root without an
		// identifier is simply skipped. The first prefix match wins, and null means there is no
		// such root.
		for (TreeItem root : tree().getItems())
			if (String.valueOf(root.getData("wsmo_identifier")).startsWith(id))
				return root;
		return null;
	}

	static StringBuffer text(String name) throws Exception {
		// Reads the test data file with the platform default charset into the StringBuffer that
		// the parse methods take.
		return new StringBuffer(new String(Files.readAllBytes(awfTestSupport.data(name).toPath())));
	}

	/**
	 * Answers the next native FileDialog by key events once it runs: Ctrl+L for the location field
	 * of an OPEN dialog (a SAVE dialog has its name field focused), the path, Return; Escape while
	 * it is still open.
	 */
	static void answerFileDialog(String path, boolean open) {
		// Must run on the UI thread before the dialog opens: Display.getCurrent() gives null on
		// any other thread, and the dialog's open() blocks inside the menu handler.
		Display display = Display.getCurrent();
		// A one-element array, so the listener and the timer lambdas can share and change the
		// flag.
		boolean[] done = { false };
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				// SWT sends PreExternalEventDispatch and PostExternalEventDispatch around the
				// native dialog's event loop. A post event means the dialog has returned, so both
				// listeners are removed and any pending steps stop. Each pre event that arrives
				// while not done starts the key sequence: Ctrl+L (OPEN only; the step is empty for
				// SAVE), then the path, Return, and two Escapes in case Return left the dialog
				// open.
				done[0] = e.type == SWT.PostExternalEventDispatch;
				if (done[0]) {
					display.removeListener(SWT.PreExternalEventDispatch, this);
					display.removeListener(SWT.PostExternalEventDispatch, this);
				}
				else
					step(display, done, new String[] { open ? "\f" : "", path, "\r", "\033", "\033" }, 0);
			}
		};
		display.addListener(SWT.PreExternalEventDispatch, listener);
		display.addListener(SWT.PostExternalEventDispatch, listener);
	}

	static void step(Display display, boolean[] done, String[] steps, int i) {
		// Each step is timed from the one before it: 800 ms for the first three and 2000 ms for
		// the Escapes. After a pre event, Ctrl+L goes at 800 ms, the path at 1600, Return at 2400
		// and the Escapes at 4400 and 6400. The done check drops any step still scheduled once the
		// dialog has closed.
		display.timerExec(i < 3 ? 800 : 2000, () -> {
			if (done[0])
				return;
			for (char c : steps[i].toCharArray()) {
				// Control characters map to SWT key codes, and any other character is sent with
				// key code 0 plus the character itself. For '\f', the Ctrl down/up pair wraps an
				// 'l' press, which gives Ctrl+L.
				int code = c == '\f' ? SWT.CTRL : c == '\r' ? SWT.CR : c == '\033' ? SWT.ESC : 0;
				key(display, SWT.KeyDown, code, c);
				if (c == '\f') {
					key(display, SWT.KeyDown, 0, 'l');
					key(display, SWT.KeyUp, 0, 'l');
				}
				key(display, SWT.KeyUp, code, c);
			}
			if (i + 1 < steps.length)
				step(display, done, steps, i + 1);
		});
	}

	static void key(Display display, int type, int keyCode, char character) {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		// Ctrl events carry only the key code and no character. Display.post hands the event to
		// the operating system as if it were real input.
		event.character = keyCode == SWT.CTRL ? 0 : character;
		display.post(event);
	}

	/** WSMO view > Open WSMO file, its FileDialog answered with file. */
	static void open(File file) throws Exception {
		// The answer is set up first because the menu handler opens the dialog and blocks inside
		// it until the dialog closes.
		answerFileDialog(file.getPath(), true);
		menu("OPEN_WSMO_FILE");
	}

	/** Closes the shells opened and the process tabs added since before, then removes the new roots with WSMO view > Remove. */
	static void cleanUp(Shell[] before, int tabCount, List<TreeItem> roots) throws Exception {
		// New shells are closed first, then new tabs, then new roots. The tabs must go before the
		// roots because Remove refuses a service that a task of the active process uses.
		for (Shell shell : awfTestSupport.newShells(before))
			if (!shell.isDisposed())
				shell.close();
		// Always selects index tabCount, the first tab added, and rereads the count after each
		// close until only the earlier tabs remain.
		while (designer().getTab().getItemCount() > tabCount) {
			designer().getTab().setSelection(tabCount);
			select(designer().getTab().getMenu(), awfStringRepository.getString("DESIGNER.CLOSE_PROCESS"));
		}
		// getItems() returns an array taken before the loop, so removing a root does not disturb
		// the iteration. Roots that were present before the test are left alone.
		for (TreeItem root : tree().getItems())
			if (!roots.contains(root)) {
				tree().setSelection(root);
				menu("REMOVE_WSMO_OBJECT");
			}
	}

	@Before
	public void remember() throws Exception {
		awfTestSupport.install();
		// Arrays.asList keeps the TreeItem objects themselves, so later comparisons are by item
		// identity, not by text.
		roots = Arrays.asList(tree().getItems());
		// A copy, because allAttributes grows as ontologies are opened; restore() keeps only these
		// keys.
		attributes = new HashSet<>(awfWSMOClass.allAttributes.keySet());
		shells = awfTestSupport.shells();
		tabs = designer().getTab().getItemCount();
	}

	@After
	public void restore() throws Exception {
		cleanUp(shells, tabs, roots);
		// Calling retainAll on the key set removes the matching map entries, which undoes the
		// attributes added by the test's ontologies.
		awfWSMOClass.allAttributes.keySet().retainAll(attributes);
	}

	/** D1: opening an ontology file shows its concepts, typed attributes and instances, and fills allAttributes. */
	@Test
	public void openOntologyFileShowsConcepts() throws Exception {
		open(awfTestSupport.data("Travel.wsml"));
		TreeItem root = root(TRAVEL);
		assertEquals(TRAVEL, root.getText());
		assertEquals(Arrays.asList("Trip", "Ticket", "Invoice"), texts(item(root, s("CONCEPTS"))));
		// An attribute node lists its full IRI first, then its type line; the concepts above are
		// expected in file order.
		assertEquals(Arrays.asList(TRAVEL + "#forTrip", "Type: " + TRAVEL + "#Trip"), texts(item(root, s("CONCEPTS"), "Ticket", s("ATTRIBUTES"), "forTrip")));
		item(root, s("CONCEPTS"), "Trip", s("INSTANCES"), "rome");
		item(root, s("NFP"), "title");
		// allAttributes is keyed by the attribute's full IRI, and the check is that forTicket
		// belongs to the Invoice concept.
		Attribute attribute = (Attribute) awfWSMOClass.allAttributes.get(TRAVEL + "#forTicket");
		assertEquals(TRAVEL + "#Invoice", attribute.getConcept().getIdentifier().toString());
	}

	/** D1: concepts and relations with properties each stay under their heading, in an opened ontology and in one a service imports. */
	@Test
	public void openOntologyWithPropertiesKeepsTheHeadings() throws Exception {
		// The files are written to a temporary folder so the dialog gets real paths. Each concept
		// and relation carries its own NFP block, which is the case this test guards.
		File dir = Files.createTempDirectory("awf").toFile(), ontology = new File(dir, "Roads.wsml"), service = new File(dir, "RoadService.wsml");
		String nfp = " nonFunctionalProperties dc#title hasValue \"x\" endNonFunctionalProperties\n";
		Files.write(ontology.toPath(), ("wsmlVariant _\"http://www.wsmo.org/wsml/wsml-syntax/wsml-rule\"\nnamespace { _\"http://example.org/ontologies/Roads#\", dc _\"http://purl.org/dc/elements/1.1#\" }\n"
				+ "ontology _\"http://example.org/ontologies/Roads\"\n concept City" + nfp + " concept Road" + nfp
				+ " relation near/2 (ofType City, ofType City)" + nfp + " relation linked/2 (ofType City, ofType Road)" + nfp).getBytes());
		Files.write(service.toPath(), ("namespace { _\"http://example.org/services/RoadService#\" }\nwebService _\"http://example.org/services/RoadService\"\n"
				+ " importsOntology _\"http://example.org/ontologies/Roads\"\n capability RoadCapability\n").getBytes());
		// The files are deleted as soon as both opens finish. The checks below run after the files
		// are gone, so they rely on open() having already parsed them.
		try {
			open(ontology);
			open(service);
		}
		finally {
			ontology.delete();
			service.delete();
			dir.delete();
		}
		// The same checks run on the opened ontology's root and on its copy under the service's
		// imported ontologies. Relation names are expected without their /2 arity.
		for (TreeItem root : new TreeItem[] { root("http://example.org/ontologies/Roads"), item(root("http://example.org/services/RoadService#"), s("ONTOLOGIES"), "http://example.org/ontologies/Roads") }) {
			assertEquals(Arrays.asList("City", "Road"), texts(item(root, s("CONCEPTS"))));
			assertEquals(Arrays.asList("near", "linked"), texts(item(root, s("RELATIONS"))));
		}
	}

	/** D1: opening a web service file shows namespaces, NFPs, capability with axioms, interface and imported ontologies. */
	@Test
	public void openWebServiceFileShowsItsTree() throws Exception {
		// The goal and Travel are loaded before BookTicket, and messages must stay empty through
		// all three loads.
		wsmo().parseWSMOGoal(text("GetInvoice.wsml"));
		open(awfTestSupport.data("Travel.wsml"));
		open(awfTestSupport.data("BookTicket.wsml"));
		TreeItem root = root(BOOK);
		assertEquals("[Book a train ticket]", root.getText());
		assertEquals(Arrays.asList("dc", "tr"), texts(item(root, s("NAMESPACES"))));
		assertEquals(Arrays.asList("title", "description"), texts(item(root, s("NFP"))));
		TreeItem capability = item(root, s("CAPABILITIES"), "BookTicketCapability");
		item(capability, s("SHARED_VARIABLES"), "?trip");
		item(capability, s("PRECONDITIONS"), BOOK + "bookPre", "?trip memberOf tr#Trip");
		item(capability, s("POSTCONDITIONS"), BOOK + "bookPost", "?ticket[tr#forTrip hasValue ?trip] memberOf tr#Ticket");
		item(capability, s("EFFECTS"), BOOK + "bookEffect");
		// The assumption has no name of its own, and its expected label ends with _#, the text of
		// EntityImpl.ANONYMOUS.
		item(capability, s("ASSUMPTIONS"), "BookTicketCapability:ass_#", "?trip[tr#destination hasValue ?d] memberOf tr#Trip");
		assertEquals(Arrays.asList(BOOK + "BookTicketChoreography", BOOK + "BookTicketOrchestration"), texts(item(root, s("INTERFACES"), "BookTicketInterface")));
		item(root, s("ONTOLOGIES"), TRAVEL, s("CONCEPTS"), "Ticket", s("ATTRIBUTES"), "seat");
		assertTrue(messages.isEmpty());
	}

	/** D2: WSMO view > Type web service: the parse button adds the typed goal to the tree and closes the box. */
	@Test
	public void typedWsmlIsAdded() throws Exception {
		menu("TYPE_WEBSERVICE");
		// The only new shell is the type box; its first StyledText receives the WSML.
		Shell box = awfTestSupport.newShells(shells).get(0);
		controls(box, StyledText.class).get(0).setText(text("GetInvoice.wsml").toString());
		press(box, s("BUTTON_PARSE_WSMO"));
		assertTrue(box.isDisposed());
		TreeItem root = root("http://example.org/goals/GetInvoice");
		// A root parsed as a goal carries type "g" in its data.
		assertEquals("g", root.getData("type"));
		item(root, s("CAPABILITIES"), "GetInvoiceCapability", s("POSTCONDITIONS"), "http://example.org/goals/GetInvoice#wanted");
	}

	/** D4: WSMO view > View code shows the root's source with the selected item's snippet selected. */
	@Test
	public void viewCodeShowsTheSource() throws Exception {
		// parseWSMO loads the file without a dialog. The code window must show the file unchanged
		// apart from trimming, with the declaration of the selected namespace tr selected.
		wsmo().parseWSMO(text("BookTicket.wsml"));
		tree().setSelection(item(root(BOOK), s("NAMESPACES"), "tr"));
		menu("VIEW_CODE");
		StyledText code = controls(awfTestSupport.newShells(shells).get(0), StyledText.class).get(0);
		assertEquals(text("BookTicket.wsml").toString().trim(), code.getText().trim());
		assertEquals("tr _\"http://example.org/ontologies/Travel#\"", code.getSelectionText());
	}

	/** D3: WSMO view > Remove refuses while a task of the active process uses the service, and removes it otherwise. */
	@Test
	public void removeRefusesAServiceInUse() throws Exception {
		wsmo().parseWSMO(text("PayTicket.wsml"));
		// Two objects are drawn, but only the second is cast to a task and bound to PAY, so the
		// process uses the service through that one task.
		designer().createProcView("Remove");
		designer().getActiveView().proc.addDrawObject(120, 80, 300);
		((awfTaskObj) designer().getActiveView().proc.addDrawObject(340, 80, 300)).setWSMOidentifier(PAY);
		// an item inside the service is refused
		tree().setSelection(root(PAY).getItem(0));
		menu("REMOVE_WSMO_OBJECT");
		// messages must hold exactly this one entry, so it is cleared before the next attempt.
		assertEquals(Arrays.asList(awfStringRepository.getError("WSMO.YOU_CANT_REMOVE_THIS")), messages);
		messages.clear();
		tree().setSelection(root(PAY));
		menu("REMOVE_WSMO_OBJECT");
		assertEquals(Arrays.asList(awfStringRepository.getError("WSMO.THIS_WS_IS_ALREADY_IN_USE")), messages);
		assertNotNull(root(PAY));
		// Closing the process through its tab menu ends the use. After that, the same Remove takes
		// the root out of the tree and the service out of getWebService.
		select(designer().getTab().getMenu(), awfStringRepository.getString("DESIGNER.CLOSE_PROCESS"));
		tree().setSelection(root(PAY));
		menu("REMOVE_WSMO_OBJECT");
		assertNull(root(PAY));
		assertNull(wsmo().getWebService(PAY));
	}

	/** D1-D4 error paths: text that is not WSML, a second load, nothing selected, an item without code. */
	@Test
	public void errorsShowTheCodesMessages() throws Exception {
		// Standard output is swapped to capture the parser's console report. It is restored in
		// finally, so a failing step does not leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			menu("TYPE_WEBSERVICE");
			Shell box = awfTestSupport.newShells(shells).get(0);
			controls(box, StyledText.class).get(0).setText("This is not WSML.");
			press(box, s("BUTTON_PARSE_WSMO"));
		}
		finally {
			System.setOut(out);
		}
		// The failed parse must leave the roots exactly as they were.
		assertEquals(roots, Arrays.asList(tree().getItems()));
		assertTrue(console.toString(), console.toString().contains("WSMO ERROR: org.wsmo.wsml.ParserException"));
		wsmo().parseWSMO(text("BookTicket.wsml"));
		// A second load of the same service gives null and a message. Text that is not WSML gives
		// null without any message, since the expected list below has only three entries.
		assertNull(wsmo().parseWSMO(text("BookTicket.wsml")));
		assertNull(wsmo().parseWSMO(new StringBuffer("This is not WSML.")));
		assertNotNull(wsmo().parseWSMOGoal(text("GetInvoice.wsml")));
		assertNull(wsmo().parseWSMOGoal(new StringBuffer("This is not WSML.")));
		// With nothing selected, Remove reports NOTHING_IS_SELECTED. A heading such as
		// CAPABILITIES then has no code to view.
		tree().deselectAll();
		menu("REMOVE_WSMO_OBJECT");
		tree().setSelection(item(root(BOOK), s("CAPABILITIES")));
		menu("VIEW_CODE");
		assertEquals(Arrays.asList(awfStringRepository.getMessage("WEBSERVICE_ALREADY_LOADED"), awfStringRepository.getError("WSMO.NOTHING_IS_SELECTED"),
				awfStringRepository.getError("WSMO.YOU_CANT_VIEW_THIS")), messages);
		// Only BookTicket and GetInvoice were added, which gives roots.size() + 2. No new shell
		// may still be visible, and that includes the type box after its failed parse.
		assertEquals(roots.size() + 2, tree().getItemCount());
		assertFalse(awfTestSupport.newShells(shells).stream().anyMatch(Shell::isVisible));
	}
}
