package sws.awfTests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sws.awfTests.awfTestSupport.controls;
import static sws.awfTests.awfTestSupport.press;
import static sws.awfTests.awfWSMOViewTest.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.wsmo.common.Entity;
import org.wsmo.service.Interface;
import org.wsmo.service.choreography.Choreography;

import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.common.NamespaceImpl;

import sws.awfArchitect.awfWSMOClass;
import sws.awfDesigner.awfDrawView;
import sws.awfDesigner.awfPLine;
import sws.awfDesigner.awfProcObj;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/** Binding services to tasks and the WSMO menu: generate web service or goal, preview (jobs D5, A3-A5). */
public class awfWSMOMenuTest {

	static List<TreeItem> loaded, services;
	static Set<Object> attributesBefore;
	static Shell[] before;
	static int tabCount;
	static awfTaskObj book, pay;
	static File dir;

	@BeforeClass
	public static void load() throws Exception {
		awfTestSupport.install();
		loaded = Arrays.asList(tree().getItems());
		attributesBefore = new HashSet<>(awfWSMOClass.allAttributes.keySet());
		open(awfTestSupport.data("Travel.wsml"));
		wsmo().parseWSMO(text("BookTicket.wsml"));
		wsmo().parseWSMO(text("PayTicket.wsml"));
		services = Arrays.asList(tree().getItems());
	}

	@AfterClass
	public static void unload() throws Exception {
		cleanUp(before, tabCount, loaded);
		awfWSMOClass.allAttributes.keySet().retainAll(attributesBefore);
	}

	/** A new process with two tasks bound to BookTicket and PayTicket and a data-flow line mapping Ticket.forTrip to Invoice.forTicket. */
	@Before
	public void design() throws Exception {
		awfTestSupport.install();
		before = awfTestSupport.shells();
		tabCount = designer().getTab().getItemCount();
		dir = Files.createTempDirectory("awf").toFile();
		select(designer().getTab().getMenu(), awfStringRepository.getString("DESIGNER.NEW_PROCESS"));
		// GTK places the new page a moment later: wait until the canvas stays put
		Point[] last = { null };
		int[] same = { 0 };
		awfTestSupport.waitUntil(() -> {
			Point origin = view().canvas.toDisplay(0, 0);
			same[0] = origin.equals(last[0]) ? same[0] + 1 : 0;
			last[0] = origin;
			return same[0] > 20;
		}, 3000);
		book = (awfTaskObj) view().proc.addDrawObject(120, 100, 300);
		pay = (awfTaskObj) view().proc.addDrawObject(360, 100, 300);
		drop(book, BOOK);
		drop(pay, PAY);
		awfPLine line = view().proc.addPLine(book, pay);
		line.getMappings().put(awfWSMOClass.allAttributes.get(TRAVEL + "#forTrip"), awfWSMOClass.allAttributes.get(TRAVEL + "#forTicket"));
		// what the process's In, Out and Imports ontology editors move to its own lists
		proc().getCustomInModes().addAll(proc().getAllInModes());
		proc().getCustomOutModes().addAll(proc().getAllOutModes());
		proc().addCustomImportsOntology(TRAVEL);
	}

	@After
	public void close() throws Exception {
		cleanUp(before, tabCount, services);
		for (File file : dir.listFiles())
			file.delete();
		dir.delete();
	}

	static awfDrawView view() {
		return designer().getActiveView();
	}

	static awfProcObj proc() {
		return view().getProcObj();
	}

	static void title(String title) {
		proc().editProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE"), "value", title);
	}

	/** Selects WSMO > MENU.WSMO.key in the Architect menu bar. */
	static void wsmoMenu(String key) {
		for (MenuItem cascade : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems())
			if (cascade.getText().equals(awfStringRepository.getString("MENU.WSMO.MENU_CAPTION")))
				select(cascade.getMenu(), awfStringRepository.getString("MENU.WSMO." + key));
	}

	static DropTargetListener dropListener() {
		return ((DropTarget) designer().getTab().getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
	}

	/** The event the designer's drop target gets for the pointer over the canvas point (x, y) of the active process. */
	static DropTargetEvent dropEvent(int x, int y, String data) throws Exception {
		Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DND.class.getClassLoader());
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = (DropTarget) designer().getTab().getData(DND.DROP_TARGET_KEY);
		Point point = view().canvas.toDisplay(x, y);
		event.x = point.x;
		event.y = point.y;
		DropTargetEvent drop = (DropTargetEvent) DropTargetEvent.class.getConstructor(type).newInstance(event);
		drop.data = data;
		drop.detail = DND.DROP_MOVE;
		return drop;
	}

	/** Drags the service root id from the WSMO tree (its first mouse-down arms drag and drop) and drops it on the middle of task. */
	static void drop(awfTaskObj task, String id) throws Exception {
		tree().setSelection(root(id));
		tree().notifyListeners(SWT.MouseDown, new Event());
		dropListener().drop(dropEvent(task.drawRect.x + task.drawRect.width / 2, task.drawRect.y + task.drawRect.height / 2, id));
	}

	static Set<String> ids(Set<?> set) {
		Set<String> ids = new HashSet<>();
		for (Object o : set)
			ids.add(o instanceof Entity ? ((Entity) o).getIdentifier().toString() : o.toString());
		return ids;
	}

	static Set<String> set(String... strings) {
		return new HashSet<>(Arrays.asList(strings));
	}

	static String generate(String key, String name) throws Exception {
		title("Journey");
		answerFileDialog(dir + "/" + name, false);
		wsmoMenu(key);
		File wsml = new File(dir, name + ".wsml");
		assertTrue(new File(wsml + ".sws").exists());
		return new String(Files.readAllBytes(wsml.toPath()));
	}

	static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue(part + " in " + text, text.contains(part));
	}

	/** D5: a service dropped on a task binds it (identifier, name, icon); its capability, choreography, modes, variables, ontologies and NFPs join the process. */
	@Test
	public void dropBindsTheServiceToTheTask() throws Exception {
		assertEquals(BOOK, book.getWSMOidentifier());
		assertEquals(PAY, pay.getWSMOidentifier());
		assertEquals("[Book a train ticket]", book.getProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME")).get("value"));
		assertArrayEquals(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE").getImageData().data, book.getImage().getImageData().data);
		assertEquals(set(BOOK + "bookPre", PAY + "payPre"), ids(proc().getPreAxioms()));
		assertEquals(set("BookTicketCapability:ass_#"), ids(proc().getAssumptions()));
		assertEquals(2, proc().getChorRules().size());
		assertEquals("[?trip]", proc().getSharedVariables().toString());
		assertEquals(2, proc().getAllInModes().size());
		assertEquals(1, proc().getAllControlledModes().size());
		assertEquals(set(TRAVEL), proc().getImportsOntology());
		assertTrue(ids(proc().getNFPs().keySet()).contains("http://purl.org/dc/elements/1.1#title"));
		// a shared variable restored from a generated service stays while a task lists it
		proc().setSpecialSharedVariables(book.getSharedVariables());
		proc().checkAllConditions();
		assertEquals(Arrays.asList("?trip"), proc().getCustomSharedVariables());
		// a task bound to another service keeps none of the previous one's conditions
		drop(book, PAY);
		assertEquals(set(), ids(book.getAssumptions()));
		assertEquals(set(), ids(book.getEffects()));
		// an unnamed condition of a capability without a local name is named, and the rest still load
		String odd = "http://example.org/services/Odd#";
		wsmo().parseWSMO(new StringBuffer("wsmlVariant _\"http://www.wsmo.org/wsml/wsml-syntax/wsml-rule\"\nnamespace { _\"" + odd
				+ "\", tr _\"" + TRAVEL + "#\" }\nwebService _\"http://example.org/services/Odd\"\n\tcapability\n\t\tprecondition\n"
				+ "\t\t\tdefinedBy ?trip memberOf tr#Trip .\n\t\tprecondition oddPre\n\t\t\tdefinedBy ?ticket memberOf tr#Ticket .\n"));
		drop(pay, odd);
		assertEquals(set(":pre_#", odd + "oddPre"), ids(pay.getPreAxioms()));
	}

	/** D5: a first mouse-down in the tree while the designer is closed leaves drag and drop to the next one, after the designer is back. */
	@Test
	public void dragAndDropWaitsForTheDesigner() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.hideView(designer());
		page.hideView(wsmo());
		page.showView("sws.awfArchitect.awfWSMOView");
		tree().notifyListeners(SWT.MouseDown, new Event());
		page.showView("sws.awfArchitect.awfDesignerView");
		tree().notifyListeners(SWT.MouseDown, new Event());
		assertTrue(tree().getData(DND.DRAG_SOURCE_KEY) != null && designer().getTab().getData(DND.DROP_TARGET_KEY) != null);
		// the views are new: load the services again for the other tests
		open(awfTestSupport.data("Travel.wsml"));
		wsmo().parseWSMO(text("BookTicket.wsml"));
		wsmo().parseWSMO(text("PayTicket.wsml"));
		services = Arrays.asList(tree().getItems());
	}

	/** A3 (issue 3): WSMO > Generate web service is refused under the default title; with a title it writes the WSML and the .sws. */
	@Test
	public void generateWebServiceWritesWsmlAndDesign() throws Exception {
		wsmoMenu("GENERATE_WS");
		assertEquals(Arrays.asList(awfStringRepository.getError("WSMO.ENTER_WS_NAME")), awfTestSupport.messages);
		// an In mode without grounding is written without withGrounding
		proc().getCustomInModes().add(0, new InRI(((ControlledRI) proc().getAllControlledModes().iterator().next()).getConcept(), null));
		// and a namespace that does not end in '#' does not stop generation
		proc().getNamespaces().add(new NamespaceImpl("foaf", new IRIImpl("http://xmlns.com/foaf/0.1/")));
		// and an NFP added through the process (issue 32) outlasts the rebuild of the service
		proc().addNFP("Library loans", "http://purl.org/dc/elements/1.1#subject");
		proc().addCustomNFPIRI("http://purl.org/dc/elements/1.1#subject");
		assertContains(generate("GENERATE_WS", "journey"), "_\"http://purl.org/dc/elements/1.1#subject\" hasValue \"Library loans\"", "tr#Invoice,\n", "foaf _\"http://xmlns.com/foaf/0.1/\"", "webService _\"http://www.sws-designer.example/sfs/webservices/", "/Journey\"",
				"tr _\"" + TRAVEL + "#\"", "Journey#JourneyCapability\"", "precondition _\"JourneyCapability:mainPre#\"", "tr#forTrip equivalent tr#forTicket",
				"precondition _\"" + BOOK + "bookPre\"", "?trip memberOf tr#Trip .", "assumption _\"BookTicketCapability:ass_#\"",
				"Journey#JourneyInterface\"", "choreography JourneyChoreography", "tr#Trip withGrounding _\"http://example.org/book.wsdl#trip\"",
				"endForall", "endIf", "update ( ?Invoice[tr#forTicket hasValue ?Trip] memberOf tr#Invoice)", "orchestration JourneyOrchestration");
	}

	/** A4: WSMO > Generate goal writes the design as a goal, without choreography, and its .sws; the goal parses back. */
	@Test
	public void generateGoalWritesAGoal() throws Exception {
		String text = generate("GENERATE_GOAL", "trip");
		assertContains(text, "goal _\"http://www.sws-designer.example/sfs/goals/", "Journey _\"http://www.sws-designer.example/sfs/goals/Journey#\"",
				"precondition _\"JourneyCapability:mainPre#\"", "postcondition _\"" + PAY + "payPost\"");
		assertFalse(text.contains("webService") || text.contains("choreography"));
		assertEquals(set("JourneyCapability:mainPre#", BOOK + "bookPre", PAY + "payPre"),
				ids(wsmo().parseWSMOGoal(new StringBuffer(text)).getCapability().listPreConditions()));
	}

	/** A5: WSMO > Preview web service writes the preview file and shows its tree; View code shows the text; Close deletes the file. */
	@Test
	public void previewShowsTheGeneratedService() throws Exception {
		title("Journey");
		wsmoMenu("PREVIEW_WS");
		File file = new File(awfStringRepository.WSMO_PREVIEW_FILENAME);
		Shell preview = awfTestSupport.newShells(before).get(0);
		assertEquals(awfStringRepository.getTitle("WSMO_WS_PREVIEW"), preview.getText());
		TreeItem capability = item(controls(preview, Tree.class).get(0).getItem(0), s("CAPABILITIES"), "JourneyCapability");
		assertEquals(set("JourneyCapability:mainPre#", BOOK + "bookPre", PAY + "payPre"), new HashSet<>(texts(item(capability, s("PRECONDITIONS")))));
		item(capability, s("EFFECTS"), BOOK + "bookEffect", "?ticket memberOf tr#Ticket");
		Shell[] open = awfTestSupport.shells();
		press(preview, "View code");
		assertEquals(new String(Files.readAllBytes(file.toPath())).trim(), controls(awfTestSupport.newShells(open).get(0), StyledText.class).get(0).getText().trim());
		press(preview, "Close");
		assertTrue(preview.isDisposed());
		assertFalse(file.exists());
	}

	/** D1 with A3: WSMO view > Open the generated .wsml adds the service with its modes and rules; its .sws restores the design in a new tab. */
	@Test
	public void openGeneratedServiceRestoresTheDesign() throws Exception {
		generate("GENERATE_WS", "journey");
		open(new File(dir, "journey.wsml"));
		TreeItem root = root("http://www.sws-designer.example/sfs/webservices/");
		assertEquals("ws", root.getData("type"));
		Interface face = (Interface) wsmo().getWebService(root.getData("wsmo_identifier").toString()).listInterfaces().iterator().next();
		Choreography choreography = (Choreography) face.getChoreography();
		assertEquals(2, choreography.getStateSignature().listInModes().size());
		assertEquals(2, choreography.getStateSignature().listOutModes().size());
		assertEquals(3, choreography.getRules().listRules().size());
		assertEquals(tabCount + 2, designer().getTab().getItemCount());
		assertEquals("Journey", designer().getTab().getSelection()[0].getText());
		Set<String> bound = new HashSet<>();
		for (Object o : view().proc.getShemaObjects())
			bound.add(o instanceof awfTaskObj ? ((awfTaskObj) o).getWSMOidentifier() : "");
		assertEquals(set("", BOOK, PAY), bound);
		awfPLine line = (awfPLine) view().proc.getPLineObjects().get(0);
		assertEquals(awfWSMOClass.allAttributes.get(TRAVEL + "#forTicket"), line.getMappings().get(awfWSMOClass.allAttributes.get(TRAVEL + "#forTrip")));
		assertTrue(proc().getCustomPre().contains("JourneyCapability:mainPre#"));
		assertTrue(proc().getCustomChorRules().get(0).toString().contains("?ControlState"));
	}

	/** D1: WSMO view > Open a goal without interface that has a design file restores the design and passes on the goal's capability. */
	@Test
	public void openGoalWithoutInterfaceRestoresTheDesign() throws Exception {
		File goal = new File(dir, "invoice.wsml");
		Files.write(goal.toPath(), text("GetInvoice.wsml").toString().replace("GetInvoiceCapability", "GetInvoiceCapability sharedVariables {?invoice}").getBytes());
		designer().saveDesigner(goal + ".sws");
		open(goal);
		assertEquals("g", root("http://example.org/goals/GetInvoice").getData("type"));
		assertEquals(tabCount + 2, designer().getTab().getItemCount());
		assertEquals(Arrays.asList("http://example.org/goals/GetInvoice#wanted"), proc().getCustomPost());
		assertEquals(Arrays.asList("?invoice"), proc().getCustomSharedVariables());
	}

	/** D5 rules: dragging over a task is accepted and over empty canvas refused; a drop there binds nothing. */
	@Test
	public void dropOnlyLandsOnATask() throws Exception {
		for (int y : new int[] { 25, 150 }) {
			DropTargetEvent over = dropEvent(pay.drawRect.x + 20, pay.drawRect.y + y, BOOK);
			dropListener().dragOver(over);
			assertEquals(y == 25 ? DND.DROP_MOVE : DND.DROP_NONE, over.detail);
		}
		tree().setSelection(root(BOOK));
		DropTargetEvent drop = dropEvent(pay.drawRect.x + 20, pay.drawRect.y + 150, BOOK);
		dropListener().drop(drop);
		assertEquals(DND.DROP_NONE, drop.detail);
		assertEquals(PAY, pay.getWSMOidentifier());
	}
}
