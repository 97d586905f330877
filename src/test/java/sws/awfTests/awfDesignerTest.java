package sws.awfTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omwg.ontology.Attribute;

import sws.awfArchitect.awfDesignerClass;
import sws.awfArchitect.awfPreviewClass;
import sws.awfArchitect.awfPropertiesClass;
import sws.awfArchitect.awfWSMOClass;
import sws.awfDesigner.awfDLine;
import sws.awfDesigner.awfDrawRectObj;
import sws.awfDesigner.awfDrawView;
import sws.awfDesigner.awfIObjData;
import sws.awfDesigner.awfPLine;
import sws.awfRepositories.awfRepositoriesHandler;
import sws.awfRepositories.awfStringRepository;

/** The Designer view's jobs (jobs.md §B1-B5, §C9-C10), driven through its tabs, tool bar, canvas and menus. */
public class awfDesignerTest {

	static final String NAME = awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME");
	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	awfDesignerClass designer = (awfDesignerClass) page.findView("sws.awfArchitect.awfDesignerView");
	int tabs;

	@Before
	public void setUp() throws Exception {
		awfTestSupport.install();
		// the views and the shown tab get their sizes from the event loop
		assertTrue(awfTestSupport.waitUntil(() -> awfPreviewClass.small_canvas.getSize().x > 8 && designer.getTab().getClientArea().width > 8, 5000));
		tabs = designer.getTab().getItemCount();
	}

	@After
	public void tearDown() {
		TabFolder tab = designer.getTab();
		while (tab.getItemCount() > tabs) {
			tab.setSelection(tab.getItemCount() - 1);
			tabMenu(1);
		}
		awfPropertiesClass.openObjProperties(designer.getActiveView().getProcObj());
	}

	void tabMenu(int item) {
		designer.getTab().getMenu().getItem(item).notifyListeners(SWT.Selection, new Event());
	}

	awfDrawView newTab() {
		tabMenu(0);
		return designer.getActiveView();
	}

	static void tool(awfDrawView v, String data) {
		ToolBar bar = (ToolBar) ((CoolBar) v.canvas.getParent().getParent().getChildren()[0]).getItem(0).getControl();
		for (ToolItem item : bar.getItems())
			if (data.equals(item.getData()))
				item.notifyListeners(SWT.Selection, new Event());
	}

	static void mouse(Canvas canvas, int type, int button, int x, int y, int state) {
		Event e = new Event();
		e.button = button;
		e.x = x;
		e.y = y;
		e.stateMask = state;
		canvas.notifyListeners(type, e);
	}

	/** Press at from, drag by (dx, dy) with button 1 held, release. */
	static void drag(awfDrawView v, Point from, int dx, int dy) {
		mouse(v.canvas, SWT.MouseDown, 1, from.x, from.y, 0);
		mouse(v.canvas, SWT.MouseMove, 0, from.x + dx, from.y + dy, SWT.BUTTON1);
		mouse(v.canvas, SWT.MouseUp, 1, from.x + dx, from.y + dy, SWT.BUTTON1);
	}

	static void click(awfDrawView v, Point at) {
		drag(v, at, 0, 0);
	}

	static void key(awfDrawView v, int type, int code) {
		Event e = new Event();
		e.keyCode = code;
		v.canvas.notifyListeners(type, e);
	}

	/** Places an object with the tool (RECT, BEGIN, END) and returns the last object of the process. */
	static awfDrawRectObj put(awfDrawView v, String tool, int x, int y) {
		tool(v, tool);
		click(v, new Point(x, y));
		tool(v, "HAND");
		return obj(v, v.proc.getObjectsCount() - 1);
	}

	static awfDrawRectObj obj(awfDrawView v, int i) {
		return (awfDrawRectObj) v.proc.getShemaObjects().get(i);
	}

	/** Draws a line with the tool (LINE or PLINE) from the centre of a to the centre of b. */
	static void line(awfDrawView v, String tool, awfDrawRectObj a, awfDrawRectObj b) {
		tool(v, tool);
		drag(v, a.getCenter(), b.getCenter().x - a.getCenter().x, b.getCenter().y - a.getCenter().y);
		tool(v, "HAND");
	}

	static String name(awfDrawRectObj o) {
		return ((awfIObjData) o).getProperty(NAME).get("value").toString();
	}

	/** The canvas menu, after a right click at p (the menu is hidden again before it pops up). */
	static Menu rightClick(awfDrawView v, Point p) throws Exception {
		mouse(v.canvas, SWT.MouseDown, 3, p.x, p.y, 0);
		Field field = awfDrawView.class.getDeclaredField("designerMenu");
		field.setAccessible(true);
		Menu menu = (Menu) field.get(v);
		menu.setVisible(false);
		return menu;
	}

	/** Paints the canvas into an image through its paint listener. */
	static ImageData paint(Canvas canvas) {
		Rectangle area = canvas.getClientArea();
		Image image = new Image(canvas.getDisplay(), area.width, area.height);
		GC gc = new GC(image);
		Event e = new Event();
		e.gc = gc;
		e.width = area.width;
		e.height = area.height;
		canvas.notifyListeners(SWT.Paint, e);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	/** B1: New process adds a selected tab holding a BEGIN; Close process removes the selected one, and the last tab is replaced, never removed. */
	@Test
	public void processTabs() {
		TabFolder tab = designer.getTab();
		awfDrawView v = newTab();
		assertEquals(tabs + 1, tab.getItemCount());
		assertEquals(tabs, tab.getSelectionIndex());
		assertSame(tab.getItem(tabs).getControl(), v.canvas.getParent().getParent());
		assertEquals(tab.getItem(0).getControl().getSize(), tab.getItem(tabs).getControl().getSize());
		assertTrue(tab.getItem(tabs).getText().startsWith(awfStringRepository.getString("DESIGNER.DEFAULT_TITLE") + " "));
		assertEquals(1, v.proc.getObjectsCount());
		assertEquals(302, obj(v, 0).objectType);
		tabMenu(1);
		assertEquals(tabs, tab.getItemCount());
		assertFalse(designer.getProcViews().contains(v));
		if (tab.getItemCount() == 1) {
			v = designer.getActiveView();
			Point size = tab.getItem(0).getControl().getSize();
			tabMenu(1);
			assertEquals(1, tab.getItemCount());
			assertEquals(1, designer.getProcViews().size());
			assertNotSame(v, designer.getActiveView());
			assertSame(tab.getItem(0).getControl(), designer.getActiveView().canvas.getParent().getParent());
			assertEquals(size, tab.getItem(0).getControl().getSize());
			assertEquals(302, obj(designer.getActiveView(), 0).objectType);
		}
	}

	/** B2: the tool bar's task, begin (only one), end and line tools draw objects and lines, and the canvas paints them all. */
	@Test
	public void drawWithTheToolBar() {
		awfDrawView v = newTab();
		awfDrawRectObj begin = obj(v, 0), a = put(v, "RECT", 300, 150), b = put(v, "RECT", 300, 300);
		awfDrawRectObj end = put(v, "END", 300, 450);
		put(v, "BEGIN", 600, 150);
		assertEquals(4, v.proc.getObjectsCount());
		assertEquals(Arrays.asList(302, 300, 300, 305), Arrays.asList(begin.objectType, a.objectType, b.objectType, end.objectType));
		line(v, "LINE", begin, a);
		line(v, "PLINE", a, b);
		line(v, "LINE", b, end);
		assertEquals(2, v.proc.getDLineObjects().size());
		awfPLine p = (awfPLine) v.proc.getPLineObjects().get(0);
		assertSame(a, p.o1);
		assertSame(b, p.o2);
		awfDLine d = (awfDLine) v.proc.getDLineObjects().get(1);
		assertSame(b, d.o1);
		assertSame(end, d.o2);
		assertEquals(new ArrayList<String>(), awfTestSupport.messages);
		// the BEGIN is painted first: with its name under another key (jobs.md §H2) the rest would not be
		RGB task = rgb(paint(v.canvas), a.drawRect.x + 10, a.drawRect.y + 35);
		assertTrue(task.toString(), task.red == task.green && task.green == task.blue);
	}

	/** B2: lines begin→end, into a begin, out of an end, duplicates and two-way pairs are refused with the code's messages. */
	@Test
	public void lineRefusals() {
		awfDrawView v = newTab();
		awfDrawRectObj begin = obj(v, 0), a = put(v, "RECT", 300, 150), b = put(v, "RECT", 300, 300);
		awfDrawRectObj end = put(v, "END", 300, 450);
		line(v, "PLINE", a, b);
		line(v, "LINE", begin, end);
		line(v, "PLINE", a, begin);
		line(v, "LINE", end, b);
		line(v, "PLINE", a, b);
		line(v, "PLINE", b, a);
		line(v, "LINE", b, a);
		assertEquals(1, v.proc.getPLineObjects().size());
		assertEquals(0, v.proc.getDLineObjects().size());
		line(v, "LINE", a, b);
		line(v, "LINE", a, b);
		assertEquals(1, v.proc.getDLineObjects().size());
		assertEquals(Arrays.asList("You can't have a line from BEGIN to END", "You can't add line TO a begin object!",
				"You can't return from an END object", "A Parameters line already exists between these two objects!",
				"You can't have two objects pointing to each other!", "You can't have two objects, pointing to each other!",
				"A Directions line already exists between these two objects!"), awfTestSupport.messages);
	}

	/** B3: the hand tool selects (click, Ctrl toggle, rubber band, 'a'), moves, resizes and deletes (Delete key and menu). */
	@Test
	public void handTool() throws Exception {
		awfDrawView v = newTab();
		awfDrawRectObj begin = obj(v, 0), a = put(v, "RECT", 300, 150), b = put(v, "RECT", 300, 300);
		awfDrawRectObj end = put(v, "END", 300, 450);
		line(v, "PLINE", a, b);
		line(v, "LINE", b, end);
		click(v, a.getCenter());
		assertEquals(1, v.proc.getSelectionCount());
		assertTrue(a.isSelected());
		key(v, SWT.KeyDown, SWT.CTRL);
		click(v, b.getCenter());
		click(v, a.getCenter());
		key(v, SWT.KeyUp, SWT.CTRL);
		assertEquals(Arrays.asList(false, true), Arrays.asList(a.isSelected(), b.isSelected()));
		drag(v, new Point(20, 120), 500, 220);
		assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(begin.isSelected(), a.isSelected(), b.isSelected(), end.isSelected()));
		// a band dragged left of its anchor and back to the right again spans anchor to pointer
		mouse(v.canvas, SWT.MouseDown, 1, 20, 120, 0);
		mouse(v.canvas, SWT.MouseMove, 0, -600, 340, SWT.BUTTON1);
		mouse(v.canvas, SWT.MouseMove, 0, 520, 340, SWT.BUTTON1);
		mouse(v.canvas, SWT.MouseUp, 1, 520, 340, SWT.BUTTON1);
		assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(begin.isSelected(), a.isSelected(), b.isSelected(), end.isSelected()));
		key(v, SWT.KeyDown, 'a');
		assertEquals(4, v.proc.getSelectionCount());
		Point pa = a.getPosition(), pe = end.getPosition();
		drag(v, a.getCenter(), 20, 10);
		assertEquals(new Point(pa.x + 20, pa.y + 10), a.getPosition());
		assertEquals(new Point(pe.x + 20, pe.y + 10), end.getPosition());
		click(v, new Point(20, 120));
		click(v, a.getCenter());
		drag(v, new Point(a.resizerBottom.x + 10, a.resizerBottom.y + 2), 30, 0);
		drag(v, new Point(a.resizerBottom.x + 2, a.resizerBottom.y + 10), 0, 20);
		assertEquals(new Point(210, 70), a.getSize());
		assertEquals(pa.x + 20, a.getPosition().x);
		click(v, b.getCenter());
		key(v, SWT.KeyDown, 127);
		assertEquals(Arrays.asList(begin, a, end), v.proc.getShemaObjects());
		assertEquals(0, v.proc.getPLineObjects().size() + v.proc.getDLineObjects().size());
		// Delete selected on the menu; with the BEGIN gone the begin tool places one again
		click(v, begin.getCenter());
		rightClick(v, begin.getCenter()).getItem(8).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(a, end), v.proc.getShemaObjects());
		assertEquals(302, put(v, "BEGIN", 600, 100).objectType);
	}

	/** B4: the canvas menu aligns to the right-clicked object and to the grid, toggles grid and size window; the tool bar snaps on move and zooms. */
	@Test
	public void layoutAids() throws Exception {
		awfDrawView v = newTab();
		awfDrawRectObj a = put(v, "RECT", 303, 157), b = put(v, "RECT", 600, 300), end = put(v, "END", 300, 450);
		click(v, a.getCenter());
		drag(v, new Point(a.resizerBottom.x + 2, a.resizerBottom.y + 10), 0, 30);
		// align to grid: a was placed at (213,132)
		rightClick(v, a.getCenter()).getItem(5).notifyListeners(SWT.Selection, new Event());
		assertEquals(new Point(210, 130), a.getPosition());
		Menu menu = rightClick(v, a.getCenter());
		assertFalse(menu.getItem(0).getEnabled());
		key(v, SWT.KeyDown, 'a');
		menu = rightClick(v, new Point(20, 600));
		assertFalse(menu.getItem(0).getEnabled());
		menu = rightClick(v, a.getCenter());
		assertTrue(menu.getItem(0).getEnabled() && menu.getItem(3).getEnabled());
		menu.getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(210, 210), Arrays.asList(b.getPosition().x, end.getPosition().x));
		menu.getItem(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(210, 340), Arrays.asList(b.getPosition().x, end.getPosition().x));
		menu.getItem(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(130, 130), Arrays.asList(b.getPosition().y, end.getPosition().y));
		menu.getItem(3).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList(160, 160), Arrays.asList(b.getPosition().y, end.getPosition().y));
		// Draw grid and Draw size win: (40,105) lies on a grid line, (45,105) in the size window
		RGB grid = new RGB(148, 182, 245), back = new RGB(236, 242, 253);
		ImageData image = paint(v.canvas);
		assertEquals(grid, rgb(image, 40, 105));
		assertFalse(back.equals(rgb(image, 45, 105)));
		menu.getItem(11).notifyListeners(SWT.Selection, new Event());
		menu.getItem(10).notifyListeners(SWT.Selection, new Event());
		image = paint(v.canvas);
		assertFalse(grid.equals(rgb(image, 40, 105)));
		assertEquals(back, rgb(image, 45, 105));
		// snap on move
		key(v, SWT.KeyDown, 'a');
		drag(v, a.getCenter(), 7, 3);
		assertEquals(new Point(217, 133), a.getPosition());
		tool(v, "MOVEGRID");
		assertEquals(new Point(220, 130), a.getPosition());
		drag(v, a.getCenter(), 7, 3);
		assertEquals(new Point(230, 130), a.getPosition());
		tool(v, "MOVEGRID");
		drag(v, a.getCenter(), 7, 3);
		assertEquals(new Point(237, 133), a.getPosition());
		// zoom
		tool(v, "ZOOMIN");
		assertEquals(new Rectangle(260, 146, 198, 88), a.drawRect);
		tool(v, "ZOOMOUT");
		tool(v, "ZOOMOUT");
		assertEquals(162, a.drawRect.width);
	}

	/** Whether the centre of o lies in the part of the canvas that its scroll bars show. */
	static boolean shown(awfDrawView v, awfDrawRectObj o) {
		Rectangle area = v.canvas.getClientArea();
		area.x = v.canvas.getHorizontalBar().getSelection();
		area.y = v.canvas.getVerticalBar().getSelection();
		return area.contains(o.getCenter());
	}

	/** B5: each designer paint draws the overview at a scale that fits the process, which the preview canvas paints; a click on it centres the designer there. */
	@Test
	public void previewNavigates() {
		awfDrawView v = newTab();
		Canvas small = awfPreviewClass.small_canvas;
		Rectangle size = small.getBounds();
		assertTrue(size.toString(), size.width > 8 && size.height > 8);
		paint(v.canvas);
		double near = v.proc.pzoom;
		ImageData before = paint(small);
		awfDrawRectObj far = put(v, "RECT", 1800, 1400);
		paint(v.canvas);
		Rectangle all = v.proc.getTrueBounds();
		assertEquals(Math.min((size.width - 4.0) / all.width, (size.height - 4.0) / all.height), v.proc.pzoom, 1e-9);
		assertTrue(v.proc.pzoom < near);
		Point p = far.getPreviewCenter();
		assertEquals(new RGB(236, 242, 253), rgb(before, p.x, p.y));
		assertEquals(far.curFillColor.getRGB(), rgb(paint(small), p.x, p.y));
		mouse(small, SWT.MouseDown, 1, p.x, p.y, 0);
		assertTrue(shown(v, far));
		assertFalse(shown(v, obj(v, 0)));
		p = obj(v, 0).getPreviewCenter();
		mouse(small, SWT.MouseDown, 1, p.x, p.y, 0);
		assertTrue(shown(v, obj(v, 0)));
		assertFalse(shown(v, far));
	}

	/** B5: the preview can be resized while the designer view is closed. */
	@Test
	public void previewResizesWithoutDesigner() throws Exception {
		page.hideView(designer);
		try {
			awfTestSupport.strict(() -> awfPreviewClass.small_canvas.notifyListeners(SWT.Resize, new Event()));
		} finally {
			designer = (awfDesignerClass) page.showView("sws.awfArchitect.awfDesignerView");
			tabs = designer.getTab().getItemCount();
		}
	}

	/** Objects with names and places, lines with their ends, links and mappings: what a .sws file keeps. */
	static String design(awfDrawView v) {
		TreeSet<String> s = new TreeSet<String>();
		for (Object o : v.proc.getShemaObjects())
			s.add(name((awfDrawRectObj) o) + " " + ((awfDrawRectObj) o).curRect);
		for (Object o : v.proc.getDLineObjects())
			s.add(name(((awfDLine) o).o1) + " -> " + name(((awfDLine) o).o2));
		for (Object o : v.proc.getPLineObjects()) {
			awfPLine l = (awfPLine) o;
			TreeMap<String, String> mappings = new TreeMap<String, String>();
			for (Object e : l.getMappings().entrySet())
				mappings.put(((Attribute) ((Map.Entry) e).getKey()).getIdentifier().toString(), ((Attribute) ((Map.Entry) e).getValue()).getIdentifier().toString());
			s.add(name(l.o1) + " => " + name(l.o2) + " " + new TreeMap(l.getProperties()) + " " + mappings);
		}
		return s.toString();
	}

	/** C9/C10: Save designer writes the process; Open designer shows it again in a new tab, Import designer in the selected one. */
	@Test
	public void saveOpenImport() throws Exception {
		awfWSMOClass wsmo = (awfWSMOClass) page.findView("sws.awfArchitect.awfWSMOView");
		Map<Object, Object> attributes = new HashMap<Object, Object>(awfWSMOClass.allAttributes);
		Method parse = awfWSMOClass.class.getDeclaredMethod("parseOntology", StringBuffer.class);
		parse.setAccessible(true);
		Field field = awfWSMOClass.class.getDeclaredField("wsmoTree");
		field.setAccessible(true);
		Tree tree = (Tree) field.get(wsmo);
		int roots = tree.getItemCount();
		File file = File.createTempFile("awfDesign", ".sws");
		try {
			assertTrue((Boolean) parse.invoke(wsmo, awfRepositoriesHandler.getStringBuffer(awfTestSupport.data("Travel.wsml").getPath())));
			String travel = "http://example.org/ontologies/Travel#";
			awfDrawView v = newTab();
			v.getProcObj().editProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE"), "value", "Trip");
			awfDrawRectObj begin = obj(v, 0), a = put(v, "RECT", 300, 150), b = put(v, "RECT", 300, 300);
			awfDrawRectObj c = put(v, "RECT", 700, 300), end = put(v, "END", 700, 450);
			click(v, c.getCenter());
			drag(v, new Point(c.resizerBottom.x + 10, c.resizerBottom.y + 2), 40, 0);
			((awfIObjData) a).editProperty(NAME, "value", "Book");
			((awfIObjData) b).editProperty(NAME, "value", "Pay");
			((awfIObjData) c).editProperty(NAME, "value", "Invoice");
			line(v, "LINE", begin, a);
			line(v, "PLINE", a, b);
			line(v, "PLINE", b, c);
			line(v, "LINE", c, end);
			awfPLine ab = (awfPLine) v.proc.getPLineObjects().get(0), bc = (awfPLine) v.proc.getPLineObjects().get(1);
			ab.addProperty("Book:pos_#1", "Pay:pre_#1");
			ab.addProperty("Book:pos_#2", "Pay:pre_#2");
			bc.addProperty("Pay:pos_#1", "Invoice:pre_#1");
			ab.getMappings().put(awfWSMOClass.allAttributes.get(travel + "destination"), awfWSMOClass.allAttributes.get(travel + "seat"));
			ab.getMappings().put(awfWSMOClass.allAttributes.get(travel + "forTrip"), awfWSMOClass.allAttributes.get(travel + "forTicket"));
			bc.getMappings().put(awfWSMOClass.allAttributes.get(travel + "forTicket"), awfWSMOClass.allAttributes.get(travel + "forTrip"));
			String saved = design(v);
			designer.saveDesigner(file.getPath());
			// Open...: FileDialog, then createProcView and loadDesigner
			designer.createProcView(file.getPath());
			designer.loadDesigner(file.getPath());
			TabFolder tab = designer.getTab();
			assertEquals(tabs + 2, tab.getItemCount());
			assertNotSame(v, designer.getActiveView());
			assertEquals("Trip", tab.getSelection()[0].getText());
			assertEquals("Trip", designer.getProcObj().getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value"));
			assertEquals(saved, design(designer.getActiveView()));
			// Import into this process...: FileDialog, then loadDesigner into the selected tab
			v = newTab();
			designer.loadDesigner(file.getPath());
			assertEquals(tabs + 3, tab.getItemCount());
			assertSame(v, designer.getActiveView());
			assertEquals(saved, design(v));
		} finally {
			file.delete();
			for (int i = tree.getItemCount() - 1; i >= roots; i--)
				tree.getItem(i).dispose();
			awfWSMOClass.allAttributes.clear();
			awfWSMOClass.allAttributes.putAll(attributes);
		}
	}
}
