/*
 * Drives the Properties view and the line dialogs of the designer by sending SWT events straight
 * to the canvas, the property table and the dialogs' controls. A class-level setup loads an
 * ontology and two services into the WSMO view. It then writes a temporary design file holding two
 * service-bound tasks, an End object, and two data-flow and two control-flow lines, and opens that
 * design. Every test reads the same static handles to the view, the process, the tasks and the
 * lines. Each test records the open shells first and closes any new ones afterwards. Several tests
 * remove the rules, axioms and modes they add, so that later tests see the process as it was
 * loaded. The class teardown closes the design's tab, drops the WSMO items and attributes the
 * setup added, and deletes the file.
 */
package sws.awfTests;

import static org.junit.Assert.*;
import static sws.awfTests.awfTestSupport.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.*;
import org.omwg.ontology.Axiom;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.NotGroundedException;

import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.ontology.AxiomImpl;
import com.ontotext.wsmo4j.ontology.ConceptImpl;

import sws.awfArchitect.awfDesignerClass;
import sws.awfArchitect.awfPropertiesClass;
import sws.awfArchitect.awfWSMOClass;
import sws.awfDesigner.*;
import sws.awfRepositories.awfRepositoriesHandler;

/** Properties view rows and their dialogs (jobs.md §C), line dialogs (§B6, §B7), on a design with tasks bound to BookTicket and PayTicket. */
public class awfPropertiesTest {
	/**
	 * BOOK and PAY are the identifier prefixes of the two services, so names such as BOOK +
	 * "bookPost" are built by concatenation; TR is the ontology's namespace prefix.
	 */
	static final String BOOK = "http://example.org/services/BookTicket#", PAY = "http://example.org/services/PayTicket#",
			TRAVEL = "http://example.org/ontologies/Travel", TR = TRAVEL + "#";
	/**
	 * A canvas point outside every loaded object. Book spans x 130 to 310 and Pay spans x 490 to
	 * 670, both at y 200 to 250, and End spans x 490 to 540 and y 380 to 430, so (900, 700) lies
	 * to the right of and below all of them.
	 */
	static final Point EMPTY = new Point(900, 700);
	static awfDesignerClass designer;
	static awfWSMOClass wsmo;
	static Table props;
	static TabItem tab;
	static awfDrawView view;
	static awfProcObj proc;
	static awfTaskObj book, pay;
	static awfPLine pl, beginPl;
	static awfDLine dl, beginDl;
	static File sws;
	/**
	 * A snapshot of the attribute keys taken before any file is parsed, so the teardown can drop
	 * only the keys that parsing added.
	 */
	static Set<Object> attributes;
	/**
	 * The WSMO tree's top items before loading, copied by List.of, so the teardown removes only
	 * the items added by the three parsed files.
	 */
	static List<TreeItem> roots;
	/**
	 * The shells open when the current test started; shells not in this array are closed after the
	 * test.
	 */
	Shell[] before;

	/** Loads Travel, BookTicket and PayTicket as the WSMO view's Open does, and a design as the designer's Open does. */
	@BeforeClass
	public static void openDesign() throws Exception {
		install();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		designer = (awfDesignerClass) page.findView("sws.awfArchitect.awfDesignerView");
		wsmo = (awfWSMOClass) page.findView("sws.awfArchitect.awfWSMOView");
		// propTable is read through reflection with a null instance, so it is a static field of
		// the properties class.
		props = (Table) field(awfPropertiesClass.class, null, "propTable");
		attributes = new HashSet<>(awfWSMOClass.allAttributes.keySet());
		roots = List.of(((Tree) field(awfWSMOClass.class, wsmo, "wsmoTree")).getItems());
		// parseOntology is not public, so it is looked up by its StringBuffer parameter and made
		// accessible before it is invoked with the file's contents.
		Method onto = awfWSMOClass.class.getDeclaredMethod("parseOntology", StringBuffer.class);
		onto.setAccessible(true);
		onto.invoke(wsmo, awfRepositoriesHandler.getStringBuffer(data("Travel.wsml").getPath()));
		wsmo.parseWSMO(awfRepositoriesHandler.getStringBuffer(data("BookTicket.wsml").getPath()));
		wsmo.parseWSMO(awfRepositoriesHandler.getStringBuffer(data("PayTicket.wsml").getPath()));
		// The file is created in the temp directory and deleted in closeDesign.
		sws = File.createTempFile("awfProperties", ".sws");
		// The two tasks share the same size, row and type, and differ only in x, id, name and
		// identifier; each line gets empty links and mappings.
		String task = "<w>180</w><h>50</h><y>200</y><type>300</type>", link = "<links> </links><mappings> </mappings>";
		// Book is id 2 and Pay is id 3; End is id 4. The data-flow lines run Book to Pay and
		// object 1 to Pay. The control-flow lines run Pay to End and object 1 to Book. The process
		// title Trip is checked later as table row 0.
		Files.writeString(sws.toPath(), "<sws_designer><obj0><id>2</id><x>130</x>" + task + "<name>Book</name><identifier>" + BOOK
				+ "</identifier></obj0><obj1><id>3</id><x>490</x>" + task + "<name>Pay</name><identifier>" + PAY + "</identifier></obj1>"
				+ "<obj2><id>4</id><w>50</w><h>50</h><x>490</x><y>380</y><type>305</type><name>End</name></obj2>"
				+ "<pline0><o1>2</o1><o2>3</o2>" + link + "</pline0><pline1><o1>1</o1><o2>3</o2>" + link + "</pline1>"
				+ "<dline0><o1>3</o1><o2>4</o2></dline0><dline1><o1>1</o1><o2>2</o2></dline1><proc><title>Trip</title></proc></sws_designer>");
		designer.createProcView(sws.getPath());
		// createProcView appends a tab, so the last tab belongs to this design; it is kept so the
		// teardown can select it.
		tab = designer.getTab().getItem(designer.getTab().getItemCount() - 1);
		designer.loadDesigner(sws.getPath());
		view = designer.getActiveView();
		proc = view.getProcObj();
		// A task whose identifier equals BOOK becomes book; any other task becomes pay, which
		// relies on the design holding just these two tasks.
		for (Object o : view.proc.getShemaObjects())
			if (o instanceof awfTaskObj)
				if (BOOK.equals(((awfTaskObj) o).getWSMOidentifier())) book = (awfTaskObj) o; else pay = (awfTaskObj) o;
		for (Object l : view.proc.getPLineObjects())
			if (((awfPLine) l).o1 == book) pl = (awfPLine) l; else beginPl = (awfPLine) l;
		for (Object l : view.proc.getDLineObjects())
			if (((awfDLine) l).o1 == pay) dl = (awfDLine) l; else beginDl = (awfDLine) l;
		// Non-null services show that both task identifiers were matched against the services
		// parsed above.
		assertNotNull(book.getWS());
		assertNotNull(pay.getWS());
	}

	@AfterClass
	public static void closeDesign() throws Exception {
		// The tab is selected before the menu item fires, so the item acts on this design's tab
		// and not on whichever tab is active.
		designer.getTab().setSelection(tab);
		designer.getTab().getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
		Tree tree = (Tree) field(awfWSMOClass.class, wsmo, "wsmoTree");
		// removeWSMOObject takes no argument, so each item added since openDesign is selected
		// before it is removed.
		for (TreeItem item : tree.getItems())
			if (!roots.contains(item)) {
				tree.setSelection(item);
				wsmo.removeWSMOObject();
			}
		awfWSMOClass.allAttributes.keySet().retainAll(attributes);
		// Relists the properties of whatever view is active once this design's tab is gone.
		awfPropertiesClass.openObjProperties(designer.getActiveView().getProcObj());
		sws.delete();
	}

	@Before
	public void remember() {
		before = shells();
		messages.clear();
	}

	@After
	public void close() {
		closeNewShells(before);
	}

	/** C0: clicking a task or the empty canvas lists its properties; text rows edit name and title, other rows refuse; code goes to the condition listed. */
	@Test
	public void propertiesListAndEdit() {
		click(book.getCenter());
		// Selecting a task lists one table row per entry in its property map.
		assertEquals(book.getProperties().size(), props.getItemCount());
		edit("Name", "Reserve");
		assertEquals("Reserve", book.getProperty("Name").get("value"));
		// Row 1 is the Name row, and the edit shows in its value column at once.
		assertEquals("Reserve", props.getItem(1).getText(1));
		// The id and Capability rows open no editor; each one adds the same refusal message,
		// giving two entries.
		row("id");
		row("Capability");
		assertEquals(List.of("You can't edit this property, at this time!", "You can't edit this property, at this time!"), messages);
		click(EMPTY);
		// A click on empty canvas clears the selection, so the table falls back to the process's
		// properties.
		assertEquals(0, view.proc.getSelectionCount());
		assertEquals(proc.getProperties().size(), props.getItemCount());
		assertEquals("Trip", props.getItem(0).getText(1));
		edit("Title", "Journey");
		assertEquals("Journey", proc.getProperty("Title").get("value"));
		// The task's name is set back directly so that later tests see the name from the file.
		book.editProperty("Name", "value", "Book");
		// Adding type 303 at (700, 560) returns a condition object, as the cast shows. It is kept
		// in the try block so that it is always taken out of the schema list.
		awfConditionObj cond = (awfConditionObj) view.proc.addDrawObject(700, 560, 303);
		try {
			click(cond.getCenter());
			Shell code = open(() -> row("Code"));
			controls(code, StyledText.class).get(0).setText("false");
			// The canvas selection changes before OK is pressed. The assertion below therefore
			// shows that the code is still written to the condition the dialog was opened for.
			click(EMPTY);
			press(code, "OK");
			assertEquals("false", cond.getProperty("Code").get("value"));
		} finally {
			view.proc.getShemaObjects().remove(cond);
		}
	}

	/** C1: the process's non-functional properties: add, refuse an empty field, edit, refuse an IRI the model rejects. */
	@Test
	public void nonFunctionalProperties() throws Exception {
		click(EMPTY);
		// The Add dialog is opened from the non-functional properties dialog, which stays open
		// behind it.
		Shell nfp = open(() -> row("Non-functional properties")), add = open(() -> press(nfp, "Add"));
		// Text field 1 is the IRI field and starts with a prefilled scheme; field 0, the value, is
		// empty, so OK is refused.
		assertEquals("http://", text(add, 1).getText());
		press(add, "OK");
		assertEquals(List.of("Please fill in all fields."), messages);
		text(add, 0).setText("Alice");
		text(add, 1).setText("http://purl.org/dc/elements/1.1#creator");
		press(add, "OK");
		assertTrue(add.isDisposed());
		Table table = controls(nfp, Table.class).get(0);
		// Column 0 of the list holds the IRI and column 1 holds the value.
		assertEquals("http://purl.org/dc/elements/1.1#creator", table.getItem(0).getText(0));
		table.setSelection(0);
		Shell edit = open(() -> press(nfp, "Edit"));
		assertTrue(text(edit, 0).getText().contains("Alice"));
		text(edit, 0).setText("Bob");
		press(edit, "OK");
		// Editing replaces the entry in place, so the list still has one row and the process holds
		// only the new value.
		assertEquals(1, table.getItemCount());
		assertTrue(table.getItem(0).getText(1).contains("Bob"));
		String nfps = proc.getNFPs().toString();
		assertTrue(nfps, nfps.contains("Bob") && !nfps.contains("Alice"));
		table.setSelection(0);
		Shell bad = open(() -> press(nfp, "Edit"));
		// The quote makes the IRI invalid. The dialog stays open, the message at index 1 reports
		// it, and the stored value is unchanged.
		text(bad, 1).setText("http://purl.org/dc/elements/1.1#\"creator");
		press(bad, "OK");
		assertFalse(bad.isDisposed());
		assertTrue(messages.get(1), messages.get(1).contains("invalid IRI"));
		assertTrue(proc.getNFPs().toString().contains("Bob"));
		press(bad, "Cancel");
		// Both the property and its IRI in the custom list are removed, so later tests see no
		// added non-functional property.
		proc.removeNFP("http://purl.org/dc/elements/1.1#creator");
		proc.removeCustomNFPIRI("http://purl.org/dc/elements/1.1#creator");
	}

	/** C2: process conditions, also with only END selected: add, refuse a broken definition, edit, remove a custom one, refuse an original; a task's read-only. */
	@Test
	public void conditionsEditor() {
		// With only End selected, the Postconditions row still belongs to the process, so its tree
		// lists the postconditions of both services.
		selectEnd();
		Shell end = open(() -> row("Postconditions"));
		assertEquals(Set.of(BOOK + "bookPost", PAY + "payPost"), texts(controls(end, Tree.class).get(0).getItem(0).getItems()));
		click(EMPTY);
		Shell ed = open(() -> row("Preconditions"));
		TreeItem root = controls(ed, Tree.class).get(0).getItem(0);
		assertEquals(Set.of(BOOK + "bookPre", PAY + "payPre"), texts(root.getItems()));
		// Item 0 is a service axiom, so Remove refuses it and adds the first message.
		root.getParent().setSelection(root.getItem(0));
		press(ed, "Remove");
		assertEquals(List.of("This item comes from the web service and cannot be removed."), messages);
		addAxiom(ed, "http://x.org#good", "?t memberOf tr#Trip .");
		Shell bad = open(() -> press(ed, "Add"));
		text(bad, 0).setText("http://x.org#bad");
		// The unclosed bracket makes the definition fail to parse. The dialog stays open and no
		// axiom is stored.
		text(bad, 1).setText("?t[tr#destination hasValue ?d memberOf tr#Trip .");
		press(bad, "OK");
		assertFalse(bad.isDisposed());
		assertNull(axiom(proc.getPreAxioms(), "http://x.org#bad"));
		// An empty definition is accepted and stores an axiom with no definitions.
		text(bad, 1).setText("");
		press(bad, "OK");
		assertTrue(bad.isDisposed());
		// The listed definition no longer has the trailing " ." typed in the Add dialog.
		assertEquals("[?t memberOf tr#Trip]", axiom(proc.getPreAxioms(), "http://x.org#good").listDefinitions().toString());
		assertTrue(axiom(proc.getPreAxioms(), "http://x.org#bad").listDefinitions().isEmpty());
		assertEquals(List.of("http://x.org#good", "http://x.org#bad"), proc.getCustomPre());
		// Items 0 and 1 are the service axioms, 2 is good and 3 is bad, in the order they were
		// added.
		root.getParent().setSelection(root.getItem(2));
		Shell edit = open(() -> press(ed, "Edit"));
		// The name cannot be changed while editing; only the definition can.
		assertFalse(text(edit, 0).getEnabled());
		assertEquals("?t memberOf tr#Trip\n", text(edit, 1).getText());
		text(edit, 1).setText("?t[tr#destination hasValue ?d memberOf tr#Trip .");
		press(edit, "OK");
		assertFalse(edit.isDisposed());
		assertEquals("[?t memberOf tr#Trip]", axiom(proc.getPreAxioms(), "http://x.org#good").listDefinitions().toString());
		// The failed edit adds the third message, after the Remove refusal and the failed Add, and
		// keeps the old definition.
		assertEquals(3, messages.size());
		text(edit, 1).setText("?t memberOf tr#Ticket");
		press(edit, "OK");
		assertEquals("[?t memberOf tr#Ticket]", axiom(proc.getPreAxioms(), "http://x.org#good").listDefinitions().toString());
		// There are four preconditions: two from the services plus good and bad.
		assertEquals(4, proc.getPreAxioms().size());
		root.getParent().setSelection(root.getItem(3));
		press(ed, "Remove");
		assertNull(axiom(proc.getPreAxioms(), "http://x.org#bad"));
		assertEquals(3, root.getItemCount());
		// The axiom is removed and the custom list is emptied by hand, so later tests start with
		// the service axioms only.
		proc.removePreAxiom("http://x.org#good");
		proc.getCustomPre().clear();
		click(book.getCenter());
		Shell task = open(() -> row("Postconditions"));
		// A task's tree holds only its own service's postconditions, and its Add button is
		// disabled.
		assertEquals(Set.of(BOOK + "bookPost"), texts(controls(task, Tree.class).get(0).getItem(0).getItems()));
		assertFalse(buttons(task, "Add").get(0).getEnabled());
	}

	/** C2 rules: checkAllConditions keeps custom and service axioms (the unnamed assumption by its "cap:ass_#" name), drops others. */
	@Test
	public void conditionsSurviveCheckAllConditions() {
		click(EMPTY);
		addAxiom(open(() -> row("Assumptions")), "http://x.org#mine", "?t memberOf tr#Trip .");
		// An effect placed in the effects set without being listed as custom, to see whether
		// checkAllConditions keeps it.
		proc.getEffects().add(new AxiomImpl(new IRIImpl("http://x.org#stale")));
		proc.checkAllConditions();
		// After the check, the assumptions are the service's unnamed one plus the custom one, and
		// the preconditions still come from the services only.
		assertEquals(Set.of("BookTicketCapability:ass_#", "http://x.org#mine"), ids(proc.getAssumptions()));
		assertEquals(Set.of(BOOK + "bookPre", PAY + "payPre"), ids(proc.getPreAxioms()));
		Shell effects = open(() -> row("Effects"));
		// The effects tree shows only Book's service effect, so the stale axiom was dropped.
		assertEquals(Set.of(BOOK + "bookEffect"), texts(controls(effects, Tree.class).get(0).getItem(0).getItems()));
		proc.removeAssumption("http://x.org#mine");
		proc.getCustomAssumptions().clear();
	}

	/** C3: the process's choreography rules, also with only END selected: add if/forall/choose, edit (kept until OK), remove (not the root); a task's rules read-only. */
	@Test
	public void choreographyEditor() {
		selectEnd();
		Shell ed = open(() -> row("Choreography"));
		// The process's editor is enabled even though only End is selected.
		assertTrue(buttons(ed, "Add if").get(0).getEnabled());
		TreeItem root = controls(ed, Tree.class).get(0).getItem(0);
		// The two rules under the root come from the services before anything is added.
		assertEquals(2, root.getItemCount());
		root.getParent().setSelection(root);
		// Pressing Remove with the root selected, and again with nothing selected, must leave both
		// rules in place.
		strict(() -> press(ed, "Remove selected"));
		root.getParent().deselectAll();
		strict(() -> press(ed, "Remove selected"));
		assertEquals(2, root.getItemCount());
		// The expected texts of the generated rules: the fields are joined with newlines around
		// the if/then, forall/with/do and their end keywords.
		String ifRule = "if(?t memberOf tr#Trip)\n then \nadd(?t)\n endif", forRule = "forall ?t\n with \n?t memberOf tr#Trip\n do \nadd(?t)\n endForall";
		addRule(ed, "Add if", "?t memberOf tr#Trip", "add(?t)");
		addRule(ed, "Add forall", "?t", "?t memberOf tr#Trip", "add(?t)");
		addRule(ed, "Add choose", "?t", "?t memberOf tr#Trip", "delete(?t)");
		String chooseRule = "choose ?t\n with \n?t memberOf tr#Trip\n do \ndelete(?t)\n endChoose";
		assertEquals(List.of(ifRule, forRule, chooseRule), proc.getCustomChorRules());
		assertTrue(proc.getChorRules().containsAll(proc.getCustomChorRules()));
		root = controls(ed, Tree.class).get(0).getItem(0);
		// Two service rules plus the three added ones make five; the tree is fetched again because
		// its items are rebuilt.
		assertEquals(5, root.getItemCount());
		root.getParent().setSelection(item(root, ifRule));
		// Closing the edit dialog without OK must leave the rule text and the count unchanged.
		open(() -> press(ed, "Edit rule")).close();
		assertTrue(proc.getChorRules().contains(ifRule));
		assertEquals(5, root.getItemCount());
		Shell edit = open(() -> press(ed, "Edit rule"));
		controls(edit, StyledText.class).get(0).setText("update(?t)");
		press(edit, "OK");
		root = controls(ed, Tree.class).get(0).getItem(0);
		root.getParent().setSelection(item(root, chooseRule));
		press(ed, "Remove selected");
		// The edited rule moves to the end of the custom list. The list goes from if, forall,
		// choose to forall, choose, update(?t), and then loses choose when choose is removed.
		assertEquals(List.of(forRule, "update(?t)"), proc.getCustomChorRules());
		// Two service rules plus the two remaining custom ones make four.
		assertEquals(4, proc.getChorRules().size());
		// The custom list is copied before the loop, because removeChorRule may change it while it
		// is being iterated.
		for (Object r : List.copyOf(proc.getCustomChorRules()))
			proc.removeChorRule(r.toString());
		proc.getCustomChorRules().clear();
		click(pay.getCenter());
		Shell task = open(() -> row("Choreography"));
		TreeItem[] rules = controls(task, Tree.class).get(0).getItem(0).getItems();
		assertEquals(1, rules.length);
		// Pay's service has one rule, an if rule, and the task's editor is read-only.
		assertTrue(rules[0].getData().toString().endsWith("endIf"));
		assertFalse(buttons(task, "Add if").get(0).getEnabled());
	}

	/** C4: the orchestration viewer lists the rules of the control-flow lines. */
	@Test
	public void orchestrationsViewer() {
		String rule = "if (?x) then\nuseservice(_#[END])\n endIf";
		// The rule is put on dl before the viewer opens, so the viewer has one entry; the finally
		// block removes it again.
		dl.addOrchRule(rule);
		try {
			click(EMPTY);
			Shell v = open(() -> row("Orchestration"));
			Tree tree = controls(v, Tree.class).get(0);
			assertEquals(1, tree.getItemCount());
			tree.setSelection(tree.getItem(0));
			// setSelection alone sends no Selection event in SWT, so the event is fired by hand to
			// make the viewer fill its text field.
			tree.notifyListeners(SWT.Selection, new Event());
			assertEquals(rule, text(v, 0).getText());
		} finally {
			dl.removeOrchRule(rule);
		}
	}

	/** C5/C6: shared variables and imported ontologies of the process: >> and <<; a task's read-only; with only END selected, the process's (C5-C8). */
	@Test
	public void variablesEditor() {
		click(EMPTY);
		// For these two dialogs the entry added to the custom list is the shown text itself.
		moveAcross(open(() -> row("Shared variables")), "?trip", proc.getCustomSharedVariables(), "?trip");
		moveAcross(open(() -> row("Imported ontologies")), TRAVEL, proc.getCustomImportsOntology(), TRAVEL);
		click(book.getCenter());
		Shell task = open(() -> row("Shared variables"));
		// Book's right-hand tree holds ?trip from its service, and >> is disabled there.
		assertEquals(Set.of("?trip"), texts(controls(task, Tree.class).get(1).getItems()));
		assertFalse(buttons(task, ">>").get(0).getEnabled());
		selectEnd();
		// With only End selected, all six dialogs belong to the process and their >> buttons are
		// enabled.
		for (String r : List.of("Shared variables", "Imported ontologies", "In", "Out", "Controlled", "Shared"))
			assertTrue(r, buttons(open(() -> row(r)), ">>").get(0).getEnabled());
	}

	/** C7: in/out modes of the process: >>, <<, the grounding shown (none for an ungrounded mode), "To Shared Mode" and its refusal; a task's read-only. */
	@Test
	public void inOutModes() throws Exception {
		click(EMPTY);
		Shell in = open(() -> row("In"));
		// With a null shown value, the custom list holds the item's data object. moveAcross
		// returns it, and here it is an in mode.
		InRI trip = (InRI) moveAcross(in, TR + "Trip", proc.getCustomInModes(), null);
		assertEquals(TR + "Trip withGrounding  http://example.org/book.wsdl#trip", text(in, 0).getText());
		// To Shared Mode builds a shared mode with the same concept and grounding as the selected
		// in mode. It is removed from both lists afterwards.
		press(in, "To Shared Mode");
		assertEquals(List.of("Added to Shared Modes"), messages);
		assertEquals(1, proc.getCustomSharedModes().size());
		SharedRI shared = (SharedRI) proc.getCustomSharedModes().get(0);
		assertEquals(TR + "Trip", shared.getConcept().getIdentifier().toString());
		assertEquals(trip.getGrounding(), shared.getGrounding());
		assertTrue(proc.getAllSharedModes().remove(shared));
		proc.getCustomSharedModes().clear();
		controls(in, Tree.class).get(0).deselectAll();
		// With nothing selected the conversion is refused, which is the second message.
		press(in, "To Shared Mode");
		assertEquals("Couldn't not be added to Shared Modes", messages.get(1));
		moveAcross(open(() -> row("Out")), TR + "Invoice", proc.getCustomOutModes(), null);
		// An in mode whose grounding always throws NotGroundedException, so the dialog's display
		// of an ungrounded mode can be checked.
		InRI seat = new InRI(new ConceptImpl(new IRIImpl(TR + "Seat"), null), null) {
			public Set<Grounding> getGrounding() throws NotGroundedException {
				throw new NotGroundedException();
			}
		};
		// The mode is added to all in modes so that the dialog lists it; the finally block removes
		// it from both lists.
		proc.getAllInModes().add(seat);
		try {
			Shell ungrounded = open(() -> row("In"));
			moveAcross(ungrounded, TR + "Seat", proc.getCustomInModes(), null);
			// With no grounding, the text ends right after "withGrounding ".
			assertEquals(TR + "Seat withGrounding ", text(ungrounded, 0).getText());
			// Seat goes back to the right tree and the field is cleared, so the text that follows
			// can only come from the right tree's Selection listener.
			press(ungrounded, ">>");
			Tree mine = controls(ungrounded, Tree.class).get(1);
			text(ungrounded, 0).setText("");
			mine.setSelection(mine.getItem(0));
			mine.notifyListeners(SWT.Selection, new Event());
			assertEquals(TR + "Seat withGrounding ", text(ungrounded, 0).getText());
		} finally {
			proc.getAllInModes().remove(seat);
			proc.getCustomInModes().remove(seat);
		}
		click(pay.getCenter());
		Shell task = open(() -> row("Out"));
		// Pay's service supplies the Invoice out mode; a task cannot convert it to a shared mode.
		assertEquals(Set.of(TR + "Invoice"), texts(controls(task, Tree.class).get(1).getItems()));
		assertFalse(buttons(task, "To Shared Mode").get(0).getEnabled());
	}

	/** C8: controlled and shared modes of the process: >> and <<, with the mode shown; a task's read-only. */
	@Test
	public void controlledModes() {
		click(EMPTY);
		Shell c = open(() -> row("Controlled"));
		moveAcross(c, TR + "Invoice", proc.getCustomControlledModes(), null);
		// A controlled mode is shown as its concept alone, with no grounding part.
		assertEquals(TR + "Invoice", text(c, 0).getText());
		Shell s = open(() -> row("Shared"));
		moveAcross(s, TR + "Trip", proc.getCustomSharedModes(), null);
		// Shared modes show their grounding, here the one from Pay's service.
		assertEquals(TR + "Trip withGrounding  http://example.org/pay.wsdl#trip", text(s, 0).getText());
		click(pay.getCenter());
		Shell task = open(() -> row("Shared"));
		assertEquals(Set.of(TR + "Trip"), texts(controls(task, Tree.class).get(1).getItems()));
		assertFalse(buttons(task, ">>").get(0).getEnabled());
	}

	/** B6: double-click a data-flow line: link a post to a pre, map attributes picked from the ontology, OK writes them; begin refused. */
	@Test
	public void conditionsLinker() {
		Shell ln = open(() -> doubleClick(pl));
		// Table 0 lists the source task's postconditions and table 1 the attribute mappings.
		Table posts = controls(ln, Table.class).get(0);
		assertEquals(BOOK + "bookPost", posts.getItem(0).getText(0));
		posts.setSelection(0);
		// The cell bounds are only usable once column 1 has been laid out with a width, so the
		// test waits up to two seconds for that.
		waitUntil(() -> posts.getColumn(1).getWidth() > 0, 2000);
		Rectangle r = posts.getItem(0).getBounds(1);
		// A MouseDown in the value cell opens a combo as an editor inside the table.
		mouse(posts, SWT.MouseDown, r.x + 2, r.y + 2);
		Combo combo = controls(posts, Combo.class).get(0);
		// The combo offers an empty entry and then the preconditions of the target task.
		assertEquals(List.of("", PAY + "payPre"), List.of(combo.getItems()));
		// text typed in that names no precondition is kept, and leaving the combo closes it
		combo.setText("typed");
		combo.notifyListeners(SWT.FocusOut, new Event());
		assertTrue(combo.isDisposed());
		assertEquals("typed", posts.getItem(0).getText(1));
		mouse(posts, SWT.MouseDown, r.x + 2, r.y + 2);
		combo = controls(posts, Combo.class).get(0);
		combo.select(1);
		// Return commits the chosen entry to the cell.
		traverse(combo);
		assertEquals(PAY + "payPre", posts.getItem(0).getText(1));
		Shell map = open(() -> press(ln, "Add"));
		// typed names that are no known attribute are refused, so no row maps nothing
		text(map, 0).setText("forTrip");
		text(map, 1).setText("forTicket");
		press(map, "Add");
		assertEquals(List.of("Please, pick FROM and TO attributes!"), messages);
		// After the refusal the mapping table is still empty.
		assertEquals(0, controls(ln, Table.class).get(1).getItemCount());
		messages.clear();
		pick(map, 0, TR + "forTrip");
		pick(map, 1, TR + "forTicket");
		press(map, "Add");
		assertTrue(map.isDisposed());
		assertEquals(TR + "forTicket", controls(ln, Table.class).get(1).getItem(0).getText(1));
		press(ln, "OK");
		assertTrue(ln.isDisposed());
		// OK stores the link keyed by postcondition, and the mapping keyed by the attribute
		// objects held in allAttributes.
		assertEquals(PAY + "payPre", pl.getProperties().get(BOOK + "bookPost"));
		assertNotNull(awfWSMOClass.allAttributes.get(TR + "forTicket"));
		assertEquals(awfWSMOClass.allAttributes.get(TR + "forTicket"), pl.getMappings().get(awfWSMOClass.allAttributes.get(TR + "forTrip")));
		Shell again = open(() -> doubleClick(pl));
		assertEquals(PAY + "payPre", controls(again, Table.class).get(0).getItem(0).getText(1));
		Table mappings = controls(again, Table.class).get(1);
		assertEquals(TR + "forTrip", mappings.getItem(0).getText(0));
		mappings.setSelection(0);
		press(again, "Remove");
		press(again, "OK");
		assertTrue(pl.getMappings().isEmpty());
		pl.getProperties().clear();
		// For the line from object 1 no dialog opens, so open returns null, and a refusal is
		// recorded instead.
		assertNull(open(() -> doubleClick(beginPl)));
		assertEquals(List.of("You can't link conditions between these objects!"), messages);
	}

	/** B7: double-click a control-flow line: the source task's rule added as useservice of the target, refused twice, removed; begin refused; a bare update refused. */
	@Test
	public void orchestrationEditor() {
		Shell ed = open(() -> doubleClick(dl));
		Tree rules = controls(ed, Tree.class).get(0), list = controls(ed, Tree.class).get(1);
		// The source tree is labelled with the source task's name.
		assertEquals("Rules from Pay", rules.getItem(0).getText());
		press(ed, "Add rule");
		assertEquals(List.of("Select rule first!"), messages);
		rules.setSelection(rules.getItem(0).getItem(0));
		press(ed, "Add rule");
		String rule = dl.getOrchRules().iterator().next().toString();
		// The chosen rule is rewritten: its if condition is kept and its body is replaced by a
		// useservice line.
		assertEquals("if (?ticket memberOf tr#Ticket) then\nuseservice(_#[END])\n endIf", rule);
		assertEquals(rule, list.getItem(0).getData());
		press(ed, "Add rule");
		assertEquals("This item is already in the list", messages.get(1));
		// The rule stays on the line after the dialog closes, so a fresh dialog lists it and can
		// remove it.
		ed.close();
		Shell again = open(() -> doubleClick(dl));
		list = controls(again, Tree.class).get(1);
		list.setSelection(list.getItem(0));
		press(again, "Remove rule");
		assertTrue(dl.getOrchRules().isEmpty());
		assertEquals(0, list.getItemCount());
		assertNull(open(() -> doubleClick(beginDl)));
		assertEquals("You can't add transition rules here!", messages.get(2));
		// A bare update is added to Pay's rules to check the refusal, and it is removed again in
		// the finally block.
		pay.getChorRules().add("add(?ticket)");
		try {
			Shell bare = open(() -> doubleClick(dl));
			rules = controls(bare, Tree.class).get(0);
			rules.setSelection(item(rules.getItem(0), "add(?ticket)"));
			press(bare, "Add rule");
			assertEquals("Only if, forall and choose rules can be added!", messages.get(3));
			assertTrue(dl.getOrchRules().isEmpty());
		} finally {
			pay.getChorRules().remove("add(?ticket)");
		}
	}

	// ---- helpers

	static Object field(Class<?> c, Object o, String name) throws Exception {
		// The field is looked up on the given class only, and a null object reads a static field.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Runs action and returns the newest shell it opened, or null. */
	static Shell open(Runnable action) {
		Shell[] b = shells();
		action.run();
		List<Shell> opened = newShells(b);
		// When the action opens several shells, the last one in the new-shell list is returned.
		return opened.isEmpty() ? null : opened.get(opened.size() - 1);
	}

	static void mouse(Control c, int type, int x, int y) {
		Event e = new Event();
		// Button 1 is set because the listeners look at which button was pressed.
		e.button = 1;
		e.x = x;
		e.y = y;
		c.notifyListeners(type, e);
	}

	static void click(Point p) {
		mouse(view.canvas, SWT.MouseDown, p.x, p.y);
		mouse(view.canvas, SWT.MouseUp, p.x, p.y);
	}

	static void doubleClick(awfDirectLine l) {
		Point a = l.o1.getCenter(), b = l.o2.getCenter();
		// A line is hit at the midpoint of its ends' centers, moved by its divider on both axes.
		// For example, centers (100, 50) and (300, 150) with a divider of 10 give (210, 110).
		mouse(view.canvas, SWT.MouseDoubleClick, (a.x + b.x) / 2 + l.devider, (a.y + b.y) / 2 + l.devider);
	}

	/** A rubber band around the END object selects it alone; the process's properties stay listed. */
	static void selectEnd() {
		for (Object o : view.proc.getShemaObjects())
			if (((awfDrawRectObj) o).objectType == 305) {
				Point c = ((awfDrawRectObj) o).getCenter();
				// A drag from 40 pixels above and to the left of End's center to 40 below and to
				// the right encloses the 50-by-50 object.
				mouse(view.canvas, SWT.MouseDown, c.x - 40, c.y - 40);
				Event e = new Event();
				// BUTTON1 in the state mask makes the move count as a drag, which draws the rubber
				// band.
				e.stateMask = SWT.BUTTON1;
				e.x = c.x + 40;
				e.y = c.y + 40;
				view.canvas.notifyListeners(SWT.MouseMove, e);
				mouse(view.canvas, SWT.MouseUp, c.x + 40, c.y + 40);
			}
		assertEquals(1, view.proc.getSelectionCount());
	}

	static void traverse(Control c) {
		Event e = new Event();
		// Return commits in-place editors in the table, the combo and the property text.
		e.detail = SWT.TRAVERSE_RETURN;
		c.notifyListeners(SWT.Traverse, e);
	}

	/** Selects the property row and clicks its value cell, as the view's MouseDown listener expects. */
	static TableItem row(String name) {
		for (TableItem item : props.getItems())
			if (item.getText(0).equals(name)) {
				props.setSelection(item);
				Rectangle r = item.getBounds(1);
				mouse(props, SWT.MouseDown, r.x + 2, r.y + 2);
				return item;
			}
		throw new AssertionError("no row " + name);
	}

	static void edit(String name, String value) {
		row(name);
		// The in-place editor is the first Text control in the table.
		Text text = controls(props, Text.class).get(0);
		text.setText(value);
		traverse(text);
		// A disposed editor shows that Return committed the value and closed the editor.
		assertTrue(text.isDisposed());
	}

	static Text text(Composite c, int n) {
		return controls(c, Text.class).get(n);
	}

	static List<Button> buttons(Composite c, String text) {
		// A list is returned because labels can repeat; the mapping dialog has two Pick buttons.
		return controls(c, Button.class).stream().filter(b -> b.getText().equals(text)).toList();
	}

	static Set<String> texts(TreeItem[] items) {
		// A set is returned, so the tree's order does not matter to the assertions.
		return Arrays.stream(items).map(TreeItem::getText).collect(Collectors.toSet());
	}

	static TreeItem item(TreeItem parent, Object data) {
		for (TreeItem i : parent.getItems())
			if (data.equals(i.getData()))
				return i;
		// An AssertionError makes a missing item fail the test with the data that was looked for.
		throw new AssertionError("no item " + data);
	}

	static Axiom axiom(Set<?> set, String id) {
		// Returns null when no axiom in the set has that identifier.
		return (Axiom) set.stream().filter(a -> ((Axiom) a).getIdentifier().toString().equals(id)).findFirst().orElse(null);
	}

	static Set<String> ids(Set<?> axioms) {
		return axioms.stream().map(a -> ((Axiom) a).getIdentifier().toString()).collect(Collectors.toSet());
	}

	static void addAxiom(Shell editor, String name, String definition) {
		Shell a = open(() -> press(editor, "Add"));
		text(a, 0).setText(name);
		text(a, 1).setText(definition);
		press(a, "OK");
		// A disposed dialog means the axiom was accepted.
		assertTrue(a.isDisposed());
	}

	static void addRule(Shell editor, String kind, String... fields) {
		Shell a = open(() -> press(editor, kind));
		// The fields fill the dialog's Text controls in order, for example variable, condition and
		// action for a forall rule.
		for (int i = 0; i < fields.length; i++)
			text(a, i).setText(fields[i]);
		press(a, "Create");
		assertTrue(a.isDisposed());
	}

	/** Two-tree dialogs: text from the left tree >> (twice, no duplicate) into custom (as shown, or the item's data), then <<. */
	static Object moveAcross(Shell d, String text, List<?> custom, String shown) {
		Tree all = controls(d, Tree.class).get(0), mine = controls(d, Tree.class).get(1);
		TreeItem left = null;
		// If several items share the text, the last one wins.
		for (TreeItem i : all.getItems())
			if (i.getText().equals(text))
				left = i;
		assertNotNull(text, left);
		all.setSelection(left);
		// The Selection event is fired by hand because the dialog acts on it and setSelection does
		// not send it.
		all.notifyListeners(SWT.Selection, new Event());
		press(d, ">>");
		// Pressing >> twice must still leave one item, so a repeat adds no duplicate.
		press(d, ">>");
		assertEquals(1, mine.getItemCount());
		assertEquals(List.of(shown != null ? shown : left.getData()), custom);
		mine.setSelection(mine.getItem(0));
		press(d, "<<");
		assertEquals(0, mine.getItemCount());
		assertTrue(custom.isEmpty());
		// The data of the left item is returned so that callers can check the mode object itself.
		return left.getData();
	}

	/** Mapping dialog: Pick number n, then the attribute's leaf in the ontology/concept/attribute tree. */
	static void pick(Shell map, int n, String attribute) {
		Shell tree = open(() -> buttons(map, "Pick").get(n).notifyListeners(SWT.Selection, new Event()));
		Tree t = controls(tree, Tree.class).get(0);
		// Leaves sit three levels down, under ontology and concept, and the one whose data equals
		// the attribute is selected.
		for (TreeItem o : t.getItems())
			for (TreeItem c : o.getItems())
				for (TreeItem a : c.getItems())
					if (attribute.equals(a.getData()))
						t.setSelection(a);
		press(tree, "OK");
		assertTrue(tree.isDisposed());
		// OK copies the chosen attribute into the Text field with the same index as the Pick
		// button.
		assertEquals(attribute, text(map, n).getText());
	}
}
