/*
 * Builds one designer tab with a toolbar and a scrolling canvas, on which process diagrams of
 * shapes and two kinds of connecting lines are drawn and edited with mouse and keyboard. A single
 * toolbar adapter sets the current tool, zoom and grid snapping. Canvas events go to key and mouse
 * handlers that edit the awfDrawShema model in proc and then request repaints. Event coordinates
 * become model coordinates by subtracting the scroll offsets scx and scy, which the scroll
 * handlers keep in step with the scroll bars. Each paint renders the model into an off-screen
 * image, draws it at the scroll offset and refreshes a scaled copy on the shared preview canvas.
 */
package sws.awfDesigner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

import sws.awfArchitect.awfOrchestrationEditor;
import sws.awfArchitect.awfPreviewClass;
import sws.awfArchitect.awfPropertiesClass;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

public class awfDrawView {
	private boolean drawSizeWin = true;
	private boolean drawGrid = true;
	private Menu designerMenu = null;
	/**
	 * Tools chosen through the toolbar; doMouseDown, doMouseDoubleClick and doMouseMoveCursor
	 * branch on the current one.
	 */
	public static enum _t_awfTools {
		HAND_TOOL, TASK_TOOL, CONDITION_TOOL, BEGIN_TOOL, END_TOOL, DLINE_TOOL, PLINE_TOOL
	};

	/**
	 * Starts as HAND_TOOL to match the hand item that createCoolBar preselects.
	 */
	private _t_awfTools cur_tool = _t_awfTools.HAND_TOOL;
	public awfDrawShema proc = new awfDrawShema();
	private CoolBar coolBar;
	/**
	 * Line being dragged out from object o with the control-flow or data-flow tool; it is non-null
	 * only between a press on an object and the next mouse up, and is painted above the diagram
	 * meanwhile.
	 */
	private awfDLine tmp_d_line = null;
	private awfPLine tmp_p_line = null;
	/**
	 * Rubber-band rectangle in model coordinates, started by a hand-tool press on empty space and
	 * applied to the selection on mouse up.
	 */
	private awfSelectionRect selectionRect = null;
	/**
	 * Object under the pointer at the last press, right click or double click, or null; it anchors
	 * line drawing and resizing and is the reference object passed to alignSelection.
	 */
	private awfDrawRectObj o = null;

	/**
	 * Screen position of the previous drag step; move and resize deltas are measured from it.
	 */
	private int oldX = 0;
	private int oldY = 0;
	private int mlt1 = 0;
	private int mlt2 = 0;

	/**
	 * begindrag, resizeleft and resizebottom are set by a hand-tool press on a selected object and
	 * cleared on mouse up; doMouseMove acts on whichever is set while button 1 is held.
	 */
	private boolean begindrag = false;
	private boolean resizeleft = false;
	private boolean resizebottom = false;
	/**
	 * Set by the scroll-bar handlers and centerPoint, which have already scrolled, so the next
	 * paint skips recomputing offsets and bar sizes; redraw clears it.
	 */
	private boolean scrol_redraw = false;
	private boolean KEY_CONTROLD_DOWN = false;

	private boolean moveToGrid = false;

	/**
	 * Size of the scrollable drawing area; each paint resets them to the larger of the client area
	 * and the model's extent.
	 */
	private int maxX = 2000;
	private int maxY = 2000;
	/**
	 * Scroll offsets holding the negated scroll-bar selection; a model coordinate is the event
	 * coordinate minus these, and the buffered image is drawn at them.
	 */
	private int scx, scy;
	public Canvas canvas;

	/**
	 * Zoom factor passed to proc and to each new temporary line; the toolbar changes it in steps
	 * of 0.1.
	 */
	protected double zoomLevel = 1.0;
	protected int gridSize = 10;
	protected Color backColor = new Color(null, 236, 242, 253);
	protected Color gridColor = new Color(null, 148, 182, 245);
	protected Color selectionRectColor = new Color(null, 216, 228, 252);
	protected Color sizeWinColor = new Color(null, 164, 192, 247);

	/**
	 * Resolved during field initialization, before the constructor body runs, so a view can only
	 * be built while the workbench has an active window; the pop-up menu is parented to this
	 * shell.
	 */
	private Shell shellHandle = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	/**
	 * Shared by every toolbar item and the align-to-grid menu item; createCoolBar creates it, and
	 * it must exist before attachCanvasListeners adds it to the menu.
	 */
	private SelectionAdapter adapter;
	private awfProcObj procObj = new awfProcObj();

	public awfDrawView(TabFolder mainTab, String name) {
		createPartControl(mainTab, name);
	}

	public awfProcObj getProcObj() {
		return procObj;
	}

	/**
	 * Hit-tests the drop position with the same scroll-offset translation the mouse handlers use;
	 * yields null when no object is there.
	 */
	public awfDrawRectObj getDropObj(DropTargetEvent event) {

		return proc.getObjectAt(event.x - scx, event.y - scy);
	}

	/**
	 * The tab's control is a one-column grid with the cool bar on top and, below it, a bordered
	 * panel that holds the canvas.
	 */
	public void createPartControl(TabFolder mainTab, String name) {

		TabItem tabItem1 = new TabItem(mainTab, SWT.NONE);
		tabItem1.setText(name);

		Composite mainPanel = new Composite(mainTab, SWT.NONE);
		GridLayout debugLayout = new GridLayout();
		debugLayout.makeColumnsEqualWidth = true;
		debugLayout.numColumns = 1;
		debugLayout.horizontalSpacing = 0;
		debugLayout.verticalSpacing = 0;
		mainPanel.setLayout(debugLayout);

		coolBar = new CoolBar(mainPanel, SWT.FLAT);
		// createCoolBar also creates adapter, which attachCanvasListeners below registers on a
		// menu item, so this call has to come first.
		createCoolBar(mainTab);

		Composite drawPanel = new Composite(mainPanel, SWT.BORDER);
		drawPanel.setLayout(new FillLayout());

		// With NO_BACKGROUND the canvas is not erased before painting; redraw covers the visible
		// area itself from an off-screen image.
		canvas = new Canvas(drawPanel, SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_BACKGROUND);
		canvas.setSize(maxX, maxY);
		tabItem1.setControl(mainPanel);

		procObj.initObject();

		Listener resizeListener = new Listener() {
			public void handleEvent(Event e) {
				// Sizes the draw panel to the tab's client area minus the cool bar height, less 20
				// pixels each way; an 800x600 client area with a 30-pixel cool bar gives 780x550.
				drawPanel.setLayoutData(new GridData(mainPanel.getClientArea().width - 20, mainPanel.getClientArea().height
						- coolBar.getSize().y - 20));
			}
		};

		mainPanel.addListener(SWT.Resize, resizeListener);

		attachCanvasListeners();
	}

	private void attachCanvasListeners() {
		// One listener serves every canvas input event; a mouse move first updates the cursor and
		// then applies any drag in progress.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.KeyDown: {
					doKeyDown(event);
					break;
				}
				case SWT.KeyUp: {
					doKeyUp(event);
					break;
				}
				case SWT.MouseDown: {
					doMouseDown(event);
					break;
				}
				case SWT.MouseUp: {
					doMouseUp(event);
					break;
				}
				case SWT.MouseMove: {
					doMouseMoveCursor(event);
					doMouseMove(event);
					break;
				}
				case SWT.MouseDoubleClick: {
					doMouseDoubleClick(event);
					break;
				}
				case SWT.FocusOut: {
					// A modifier released while another control has the focus sends this canvas no
					// KeyUp.
					KEY_CONTROLD_DOWN = false;
					break;
				}
				}
			}
		};

		ScrollBar bar = canvas.getHorizontalBar();
		if (bar != null) {
			bar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					scrollHorizontal((ScrollBar) event.widget);
					// Marks the next paint as scroll-driven so redraw keeps the offset this
					// handler has just applied.
					scrol_redraw = true;
					canvas.redraw();
				}
			});
		}
		bar = canvas.getVerticalBar();
		if (bar != null) {
			bar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					scrollVertical((ScrollBar) event.widget);
					scrol_redraw = true;
					canvas.redraw();
				}
			});
		}

		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				redraw(event);
			}
		});

		canvas.addListener(SWT.MouseDoubleClick, listener);
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseMove, listener);
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.KeyDown, listener);
		canvas.addListener(SWT.KeyUp, listener);
		canvas.addListener(SWT.FocusOut, listener);

		// Item positions matter: doMenu enables items by index, 0 to 3 align, 5 align to grid, 7
		// select all and 8 delete, with separators at 4, 6 and 9, so inserting or reordering items
		// here shifts those indices.
		designerMenu = new Menu(shellHandle, SWT.POP_UP);

		designerMenu.addMenuListener(new MenuListener() {
			public void menuShown(MenuEvent e) {

			}

			public void menuHidden(MenuEvent e) {
			}
		});

		MenuItem tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.ALIGN_LEFT"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_L"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Aligns the selection against o, the object that was under the pointer when the
				// menu was opened.
				proc.alignSelection(o, awfDrawShema._t_awfAlign.ALIGN_LEFT);
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.ALIGN_RIGHT"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_R"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				proc.alignSelection(o, awfDrawShema._t_awfAlign.ALIGN_RIGHT);
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.ALIGN_TOP"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_T"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				proc.alignSelection(o, awfDrawShema._t_awfAlign.ALIGN_TOP);
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.ALIGN_BOTTOM"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_B"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				proc.alignSelection(o, awfDrawShema._t_awfAlign.ALIGN_BOTTOM);
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new MenuItem(designerMenu, SWT.SEPARATOR);

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.ALIGN_TO_GRID"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_G"));
		tmpMenuItem.setData("AGRID");
		// Reuses the toolbar adapter, which handles the "AGRID" data the same way as the toolbar
		// button.
		tmpMenuItem.addSelectionListener(adapter);

		new MenuItem(designerMenu, SWT.SEPARATOR);

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.SELECT_ALL"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.SELECT_ALL"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				proc.selectAll();
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.DELETE_SELECTED"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.DELETE_SELECTED"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				proc.deleteSelection();
				canvas.redraw();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new MenuItem(designerMenu, SWT.SEPARATOR);

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		// Items 10 and 11 toggle paint options and doMenu never disables them.
		tmpMenuItem.setText("Draw size win");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.DRAW_SIZE_WIN"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				drawSizeWin = !drawSizeWin;
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tmpMenuItem = new MenuItem(designerMenu, SWT.PUSH);
		tmpMenuItem.setText("Draw grid");
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.GRID"));
		tmpMenuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				drawGrid = !drawGrid;
				canvas.redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void createCoolBar(Composite parent) {

		ToolBar toolBar = new ToolBar(coolBar, SWT.FLAT);

		// Items are told apart by their data string compared with ==, which matches because
		// setData below stores the same string literals and Java interns literals; a data string
		// built at run time would not match.
		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (event.widget.getData() == "HAND")
					cur_tool = _t_awfTools.HAND_TOOL;
				if (event.widget.getData() == "RECT")
					cur_tool = _t_awfTools.TASK_TOOL;
				if (event.widget.getData() == "IF")
					cur_tool = _t_awfTools.CONDITION_TOOL;
				if (event.widget.getData() == "BEGIN")
					cur_tool = _t_awfTools.BEGIN_TOOL;
				if (event.widget.getData() == "LINE")
					cur_tool = _t_awfTools.DLINE_TOOL;
				if (event.widget.getData() == "PLINE")
					cur_tool = _t_awfTools.PLINE_TOOL;
				if (event.widget.getData() == "END")
					cur_tool = _t_awfTools.END_TOOL;

				// The bound is tested before the 0.1 step is applied, and the new level is pushed
				// to proc before repainting.
				if (event.widget.getData() == "ZOOMOUT" && zoomLevel > 0.3) {
					zoomLevel -= 0.1;
					proc.setZoom(zoomLevel);
					canvas.redraw();
				}

				if (event.widget.getData() == "ZOOMIN" && zoomLevel < 2) {
					zoomLevel += 0.1;
					proc.setZoom(zoomLevel);
					canvas.redraw();
				}

				// Toggles snapping in the model; doMouseUp then snaps the selection after each
				// move drag while proc.shemaMoveToGrid is set.
				if (event.widget.getData() == "MOVEGRID") {
					moveToGrid = !moveToGrid;
					proc.setMoveToGrid(gridSize, moveToGrid);
					canvas.redraw();
				}

				if (event.widget.getData() == "AGRID") {
					proc.snapToGrid(gridSize);
					canvas.redraw();
				}
			}
		};

		ToolItem itemTemp;

		// Only the hand item is preselected, matching the initial cur_tool.
		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setWidth(50);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.HAND_TOOL"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ARROW"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ARROW_S"));
		itemTemp.setData("HAND");
		itemTemp.addSelectionListener(adapter);
		itemTemp.setSelection(true);

		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.TASK_TOOL"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_TASK"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_TASK_S"));
		itemTemp.setData("RECT");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.BEGIN_TOOL"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_BEGIN"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_BEGIN_S"));
		itemTemp.setData("BEGIN");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.END_TOOL"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_END"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_END_S"));
		itemTemp.setData("END");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setToolTipText("Data Flow Line");
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_PLINE"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_PLINE_S"));
		itemTemp.setData("PLINE");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.RADIO);
		itemTemp.setToolTipText("Control Flow Line");
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_DLINE"));
		itemTemp.setHotImage(awfImageRepository.getIcon("ICONS.TOOLBAR_DLINE_S"));
		itemTemp.setData("LINE");
		itemTemp.addSelectionListener(adapter);

		new ToolItem(toolBar, SWT.SEPARATOR);

		itemTemp = new ToolItem(toolBar, SWT.PUSH | SWT.SEPARATOR);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.ALIGN_SELECTION_TO_GRID"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ALIGN_G"));
		itemTemp.setData("AGRID");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.PUSH | SWT.SEPARATOR);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.MOVE_SELECTION_TO_GRID"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_MOVE_G"));
		itemTemp.setData("MOVEGRID");
		itemTemp.addSelectionListener(adapter);

		new ToolItem(toolBar, SWT.SEPARATOR);

		itemTemp = new ToolItem(toolBar, SWT.PUSH | SWT.SEPARATOR);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.ZOOM_IN"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ZOOM_IN"));
		itemTemp.setData("ZOOMIN");
		itemTemp.addSelectionListener(adapter);

		itemTemp = new ToolItem(toolBar, SWT.PUSH | SWT.SEPARATOR);
		itemTemp.setToolTipText(awfStringRepository.getString("TOOLTIPS.DESIGNER.ZOOM_OUT"));
		itemTemp.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ZOOM_OUT"));
		itemTemp.setData("ZOOMOUT");
		itemTemp.addSelectionListener(adapter);

		// The cool item is sized to a 600-pixel width at the toolbar's preferred height.
		CoolItem coolItem = new CoolItem(coolBar, SWT.NONE);
		coolItem.setControl(toolBar);
		Point size = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point coolSize = coolItem.computeSize(600, size.y);
		coolItem.setSize(coolSize);

	}

	/**
	 * x is the negated selection, clamped so the right end of the maxX-wide area never leaves a
	 * gap in the client area; with maxX 2000, width 800 and selection 1300, x is -1300, and since
	 * -1300 + 2000 < 800 it becomes -1200.
	 */
	void scrollHorizontal(ScrollBar scrollBar) {

		Rectangle bounds = canvas.getClientArea(); // window size
		int x = -scrollBar.getSelection();

		if (x + maxX < bounds.width) {
			x = bounds.width - maxX;
		}

		// Moves the already painted pixels from the old offset to the new one; scx must still hold
		// the old value here, so it is updated only afterwards.
		canvas.scroll(x, scy, scx, scy, maxX, maxY, false);

		scx = x;
	}

	/**
	 * Same clamping as scrollHorizontal, on the vertical axis against maxY and the client height.
	 */
	void scrollVertical(ScrollBar scrollBar) {
		Rectangle bounds = canvas.getClientArea();
		int y = -scrollBar.getSelection();
		if (y + maxY < bounds.height) {
			y = bounds.height - maxY;
		}

		canvas.scroll(scx, y, scx, scy, maxX, maxY, false);
		scy = y;

	}

	/**
	 * The bar range is the whole drawing area and the thumb and page step equal the visible size,
	 * so the largest selection is maxX minus the client width.
	 */
	void resizeScrollBars() {
		Rectangle clientArea = canvas.getClientArea(); // window size
		ScrollBar bar = canvas.getHorizontalBar();

		if (bar != null) {
			bar.setMaximum(maxX); // bar length
			bar.setThumb(clientArea.width); // thumb size
			bar.setPageIncrement(clientArea.width); // page increment
		}

		bar = canvas.getVerticalBar();
		if (bar != null) {
			bar.setMaximum(maxY);
			bar.setThumb(clientArea.height);
			bar.setPageIncrement(clientArea.height);
		}
	}

	/**
	 * With the hand tool, a selected object shows resize cursors over its handles and a hand
	 * elsewhere. Over a line, with the hand or control-flow tool, the line cursor shows; over
	 * empty space the arrow. Over an object with any other tool the cursor is left unchanged.
	 */
	private void doMouseMoveCursor(Event event) {

		awfDrawRectObj mmto = proc.getObjectAt(event.x - scx, event.y - scy);
		if (mmto != null) {
			if (cur_tool == _t_awfTools.HAND_TOOL) {
				if (mmto.isSelected()) {
					// RECT_RIGHT gets the east-west cursor and RECT_BOTTOM the north-south one;
					// doMouseDown uses the same two codes.
					if (mmto.isInResizer(event.x - scx, event.y - scy) == awfDrawRectObj.RECT_RIGHT)
						canvas.setCursor(awfImageRepository.getCursor("RESIZE_EW"));
					else if (mmto.isInResizer(event.x - scx, event.y - scy) == awfDrawRectObj.RECT_BOTTOM)
						canvas.setCursor(awfImageRepository.getCursor("RESIZE_NS"));
					else
						canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

				} else
					canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
			}
		} else {

			if (cur_tool == _t_awfTools.DLINE_TOOL || cur_tool == _t_awfTools.HAND_TOOL) {
				awfDirectLine mmtl = proc.getLineAt(event.x - scx, event.y - scy);
				if (mmtl != null) {
					canvas.setCursor(awfImageRepository.getCursor("SELECT_LINE"));
				}

				else
					canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));

			} else
				canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));

		}
	}

	/**
	 * The 'a' test looks at the key code only, with no modifier check, so a plain a also selects
	 * all.
	 */
	private void doKeyDown(Event event) {

		// 'a' selects all
		if (event.keyCode == 'a') {
			proc.selectAll();
			canvas.redraw();
		}
		if (event.keyCode == SWT.DEL) {
			proc.deleteSelection();
			canvas.redraw();
		}

		// Ctrl and Shift both set the same modifier flag. It is tracked by key events and is cleared
		// by a matching KeyUp on this canvas or when the canvas loses the focus.
		if (event.keyCode == SWT.CTRL || event.keyCode == SWT.SHIFT)
			KEY_CONTROLD_DOWN = true;
	}

	private void doKeyUp(Event event) {

		if (event.keyCode == SWT.CTRL || event.keyCode == SWT.SHIFT)
			KEY_CONTROLD_DOWN = false;
	}

	/**
	 * Ends whatever gesture doMouseDown started: clears the resize and drag flags, finishes a
	 * temporary line or applies the rubber-band rectangle.
	 */
	private void doMouseUp(Event event) {

		if (resizebottom) {
			resizebottom = false;
		}

		if (resizeleft) {
			resizeleft = false;
		}

		if (begindrag) {

			begindrag = false;
			// Snapping follows a move drag only, not a resize.
			if (proc.shemaMoveToGrid)
				proc.snapToGrid(gridSize);

			canvas.redraw();
		}

		if (tmp_d_line != null) {
			// o is the object the line started on; the line is added only when released over a
			// different object, so a release over empty space or over the start object just
			// discards it.
			awfDrawRectObj o2 = proc.getObjectAt(event.x - scx, event.y - scy);

			if (o2 != null && !o.equals(o2)) {
				proc.addLine(o, o2);
			}
			tmp_d_line = null;

			canvas.redraw();
		}

		if (tmp_p_line != null) {
			awfDrawRectObj o2 = proc.getObjectAt(event.x - scx, event.y - scy);

			if (o2 != null && !o.equals(o2)) {
				proc.addPLine(o, o2);
			}
			tmp_p_line = null;

			canvas.redraw();
		}

		if (selectionRect != null) {
			// With Ctrl or Shift held the rectangle removes objects from the selection, otherwise
			// it adds them; doMouseDown already cleared the selection unless a modifier was held.
			if (KEY_CONTROLD_DOWN)
				proc.unselectObjects(selectionRect.getRect());
			else
				proc.selectObjects(selectionRect.getRect());
			selectionRect = null;
			canvas.redraw();
		}
	}

	/**
	 * Align items need more than one selected object and an object under the pointer,
	 * align-to-grid and delete need a selection, and select all needs any object. With three
	 * objects, two selected and a right click on empty space, o is null, so items 0 to 3 are
	 * disabled and items 5, 7 and 8 are enabled.
	 */
	private void doMenu() {

		if (proc.getObjectsCount() == 0) {
			designerMenu.getItem(0).setEnabled(false);
			designerMenu.getItem(1).setEnabled(false);
			designerMenu.getItem(2).setEnabled(false);
			designerMenu.getItem(3).setEnabled(false);

			designerMenu.getItem(5).setEnabled(false);

			designerMenu.getItem(7).setEnabled(false);
			designerMenu.getItem(8).setEnabled(false);
		}

		if (proc.getObjectsCount() > 0) {
			designerMenu.getItem(7).setEnabled(true);

			if (proc.getSelectionCount() > 0) {
				designerMenu.getItem(8).setEnabled(true);
				designerMenu.getItem(5).setEnabled(true);

				if (proc.getSelectionCount() > 1 && o != null) {
					designerMenu.getItem(0).setEnabled(true);
					designerMenu.getItem(1).setEnabled(true);
					designerMenu.getItem(2).setEnabled(true);
					designerMenu.getItem(3).setEnabled(true);
				} else {
					designerMenu.getItem(0).setEnabled(false);
					designerMenu.getItem(1).setEnabled(false);
					designerMenu.getItem(2).setEnabled(false);
					designerMenu.getItem(3).setEnabled(false);
				}

			} else {

				designerMenu.getItem(0).setEnabled(false);
				designerMenu.getItem(1).setEnabled(false);
				designerMenu.getItem(2).setEnabled(false);
				designerMenu.getItem(3).setEnabled(false);

				designerMenu.getItem(5).setEnabled(false);
				designerMenu.getItem(8).setEnabled(false);
			}

		}
	}

	/**
	 * A hand-tool double click on a line with no object under it selects the line as a single
	 * click does, then opens the conditions linker for a data-flow line or the orchestration
	 * editor for a control-flow line; on an object it only sets o.
	 */
	private void doMouseDoubleClick(Event event) {

		if (cur_tool == _t_awfTools.HAND_TOOL) {
			o = proc.getObjectAt(event.x - scx, event.y - scy);

			if (o == null) {
				awfDirectLine pln = proc.getLineAt(event.x - scx, event.y - scy);
				if (pln != null && pln instanceof awfPLine) {
					if (!KEY_CONTROLD_DOWN)
						proc.clearSelecion();
					if (!pln.isSelected())
						proc.selectLine(pln);
					else if (KEY_CONTROLD_DOWN)
						proc.unselectObject(pln);
					canvas.redraw();

					// Open link editor
					new awfConditionsLinker((awfPLine) pln, canvas.getParent());

				} else if (pln != null && pln instanceof awfDLine) {
					if (!KEY_CONTROLD_DOWN)
						proc.clearSelecion();
					if (!pln.isSelected())
						proc.selectLine(pln);
					else if (KEY_CONTROLD_DOWN)
						proc.unselectObject(pln);
					canvas.redraw();

					// Open orchestration editor
					new awfOrchestrationEditor(canvas.getParent(), (awfDLine) pln);
				}

			}
		} // end if handtool

	}

	private void doMouseDown(Event event) {

		// The object under the pointer is recorded before doMenu runs, since the align items
		// depend on o.
		if (event.button == 3) {
			o = proc.getObjectAt(event.x - scx, event.y - scy);
			doMenu();
			designerMenu.setVisible(true);
		}

		if (event.button == 1) {
			if (cur_tool == _t_awfTools.HAND_TOOL) {
				o = proc.getObjectAt(event.x - scx, event.y - scy);

				// Objects are hit-tested before lines; a press on empty space opens the process
				// properties and, unless a rectangle is already in progress, starts a rubber-band
				// selection.
				if (o == null) {
					awfDirectLine ln = proc.getLineAt(event.x - scx, event.y - scy);

					if (ln != null) {
						// Without a modifier the click selects only this line; with a modifier it
						// toggles the line in the selection.
						if (!KEY_CONTROLD_DOWN)
							proc.clearSelecion();
						if (!ln.isSelected())
							proc.selectLine(ln);
						else if (KEY_CONTROLD_DOWN)
							proc.unselectObject(ln);
						canvas.redraw();

						// Exceptions from the properties panel are ignored so the selection change
						// still stands.
						try {
							sws.awfArchitect.awfPropertiesClass.openObjProperties((awfIObjData) ln);
						} catch (Exception e) {
						}

					} else {

						try {
							sws.awfArchitect.awfPropertiesClass.openObjProperties(procObj);
						} catch (Exception e) {
						}

						if (selectionRect == null) {
							if (!KEY_CONTROLD_DOWN)
								proc.clearSelecion();
							selectionRect = new awfSelectionRect(event.x - scx, event.y - scy);
						}
					}
				} else {
					// On an already selected object a modifier click deselects it; otherwise the
					// press starts a resize from the right handle, a resize from the bottom handle
					// or a move, depending on what isInResizer reports.
					if (o.isSelected()) {
						if (KEY_CONTROLD_DOWN) {
							proc.unselectObject(o);
							canvas.redraw();
						} else {

							if (o.isInResizer(event.x - scx, event.y - scy) == awfDrawRectObj.RECT_RIGHT) {
								oldX = event.x;
								oldY = event.y;
								resizeleft = true;
							} else if (o.isInResizer(event.x - scx, event.y - scy) == awfDrawRectObj.RECT_BOTTOM) {
								oldX = event.x;
								oldY = event.y;
								resizebottom = true;
							} else {
								oldX = event.x;
								oldY = event.y;
								begindrag = true;
							}
						}

					} else {

						// Pressing an unselected object selects it, adding it to the selection
						// when a modifier is held, and starts a move at once.
						oldX = event.x;
						oldY = event.y;
						begindrag = true;

						if (!KEY_CONTROLD_DOWN)
							proc.clearSelecion();
						proc.selectObject(o);

						try {
							sws.awfArchitect.awfPropertiesClass.openObjProperties((awfIObjData) o);
						} catch (Exception e) {
						}

						canvas.redraw();

					}
				}

			} // end if handtool

			if (cur_tool == _t_awfTools.DLINE_TOOL) {

				o = proc.getObjectAt(event.x - scx, event.y - scy);

				// The temporary line starts and ends at the object's center and doMouseMove then
				// drags its end; a press on a line instead selects it as the hand tool does.
				if (o != null)
					tmp_d_line = new awfDLine(o.getCenter().x, o.getCenter().y, o.getCenter().x, o.getCenter().y, zoomLevel);
				else {
					awfDirectLine ln = proc.getLineAt(event.x - scx, event.y - scy);

					if (ln != null) {
						if (!KEY_CONTROLD_DOWN)
							proc.clearSelecion();
						if (!ln.isSelected())
							proc.selectLine(ln);
						else if (KEY_CONTROLD_DOWN)
							proc.unselectObject(ln);
						canvas.redraw();
					}
				}
			}

			if (cur_tool == _t_awfTools.PLINE_TOOL) {
				o = proc.getObjectAt(event.x - scx, event.y - scy);
				if (o != null)
					tmp_p_line = new awfPLine(o.getCenter().x, o.getCenter().y, o.getCenter().x, o.getCenter().y, zoomLevel);
				else {
					awfDirectLine pln = proc.getLineAt(event.x - scx, event.y - scy);
					if (pln != null) {
						if (!KEY_CONTROLD_DOWN)
							proc.clearSelecion();
						if (!pln.isSelected())
							proc.selectLine(pln);
						else if (KEY_CONTROLD_DOWN)
							proc.unselectObject(pln);
						canvas.redraw();
					}
				}
			}

			if (cur_tool == _t_awfTools.TASK_TOOL) {
				// Creation tools add a new object at the model position of each left click.
				awfDrawRectObj tmp_o = proc.addDrawObject(event.x - scx, event.y - scy, awfDrawRectObj.TYPE_RECTANGLE);

				tmp_o.setImage(awfImageRepository.getIcon("ICONS.TOOLBAR_ZOOM_OUT"));
				canvas.redraw();
			}
			if (cur_tool == _t_awfTools.CONDITION_TOOL) {
				proc.addDrawObject(event.x - scx, event.y - scy, awfDrawRectObj.TYPE_RHOMB);
				canvas.redraw();
			}
			if (cur_tool == _t_awfTools.BEGIN_TOOL) {
				proc.addDrawObject(event.x - scx, event.y - scy, awfDrawRectObj.TYPE_OVAL_BEGIN);
				canvas.redraw();
			}
			if (cur_tool == _t_awfTools.END_TOOL) {
				proc.addDrawObject(event.x - scx, event.y - scy, awfDrawRectObj.TYPE_OVAL_END);
				canvas.redraw();
			}

		} // if (event.button == 1)
	}

	private void doMouseMove(Event event) {

		if ((event.stateMask & SWT.BUTTON1) == SWT.BUTTON1) {
			// The guard adds the raw screen delta to the size, while the applied step divides it
			// by zoomLevel, so at zoom 0.5 a 10-pixel move grows the width by 20. When a step is
			// refused, oldX and oldY stay put and the movement keeps adding up.
			if (resizeleft && o.getSize().x + (event.x - oldX) > o.defaultWidth) {
				int dx = (int) ((event.x - oldX) / zoomLevel);
				o.setSize(o.getSize().x + dx, o.getSize().y);
				oldX = event.x;
				oldY = event.y;

				canvas.redraw();
			}
			if (resizebottom && o.getSize().y + (event.y - oldY) > o.defaultHeight) {
				int dy = (int) ((event.y - oldY) / zoomLevel);
				o.setSize(o.getSize().x, o.getSize().y + dy);
				oldX = event.x;
				oldY = event.y;

				canvas.redraw();
			}
			if (begindrag) {
				// moveSelection receives the raw screen delta; advancing oldX and oldY after each
				// step keeps every delta relative to the previous event.
				proc.moveSelection(event.x - oldX, event.y - oldY);
				oldX = event.x;
				oldY = event.y;
				canvas.redraw();
			}
			if (selectionRect != null) {
				// The rectangle corner and the temporary line ends follow the pointer in model
				// coordinates.
				selectionRect.expandTo(event.x - scx, event.y - scy);
				canvas.redraw();
			}
			if (tmp_d_line != null) {
				tmp_d_line.setEnd(event.x - scx, event.y - scy);
				canvas.redraw();
			}
			if (tmp_p_line != null) {
				tmp_p_line.setEnd(event.x - scx, event.y - scy);
				canvas.redraw();
			}
		}
	}

	/**
	 * Paint handler. The drawing area grows to cover the model; with an 800-wide client area and
	 * bounds at x 100 with width 1200, maxX becomes 1300.
	 */
	protected void redraw(PaintEvent event) {

		Rectangle size = canvas.getClientArea();

		if (proc.getBounds().x + proc.getBounds().width > size.width) {
			size.width = proc.getBounds().x + proc.getBounds().width;
		}

		if (proc.getBounds().y + proc.getBounds().height > size.height) {
			size.height = proc.getBounds().y + proc.getBounds().height;
		}

		maxX = size.width;
		maxY = size.height;

		// After a scroll-bar event the offsets are already current, so only other repaints
		// re-clamp them and resize the bars to the new maxX and maxY.
		if (!scrol_redraw) {
			scrollHorizontal(canvas.getHorizontalBar());
			scrollVertical(canvas.getVerticalBar());
			resizeScrollBars();
		} else {
			scrol_redraw = false;
		}

		// Visible part of the drawing area in image coordinates; with scx -300 and scy -100 it
		// starts at (300, 100).
		Rectangle refreshRect = new Rectangle(-scx, -scy, canvas.getClientArea().width, canvas.getClientArea().height);

		// The whole area is buffered but only refreshRect is cleared; drawing the image at the
		// scroll offset puts refreshRect at the canvas origin, and the image and its GC are
		// discarded on every paint.
		Image image = new Image(canvas.getDisplay(), maxX, maxY);
		GC gcImage = new GC(image);

		gcImage.setBackground(backColor);
		gcImage.fillRectangle(refreshRect);

		if (drawSizeWin) {
			gcImage.setForeground(sizeWinColor);
			gcImage.fillGradientRectangle(proc.getDrawBounds().x, proc.getDrawBounds().y, proc.getDrawBounds().width,
					proc.getDrawBounds().height, true);
		}

		if (drawGrid) {
			gcImage.setForeground(gridColor);
			proc.drawGrid(gcImage, gridSize, refreshRect);
		}

		proc.drawShema(gcImage, refreshRect);

		if (selectionRect != null) {
			gcImage.setForeground(selectionRectColor);
			gcImage.setLineWidth(2);
			gcImage.setLineStyle(SWT.LINE_DASHDOT);
			gcImage.drawRectangle(selectionRect.getRect());
		}

		if (tmp_d_line != null)
			tmp_d_line.draw(gcImage);
		if (tmp_p_line != null)
			tmp_p_line.draw(gcImage);

		event.gc.drawImage(image, 0 + scx, 0 + scy);
		image.dispose();
		gcImage.dispose();

		try {
			// The preview image is drawn only when its canvas is larger than 8 pixels each way, and
			// the preview canvas paints it. Any exception is swallowed, for example when the preview
			// canvas is missing, so the main canvas still paints.
			if (!awfPreviewClass.small_canvas.isDisposed() && awfPreviewClass.small_canvas.getBounds().width > 8
					&& awfPreviewClass.small_canvas.getBounds().height > 8) {
				Image small_image;
				small_image = new Image(awfPreviewClass.small_canvas.getDisplay(), awfPreviewClass.small_canvas.getSize().x,
						awfPreviewClass.small_canvas.getSize().y);
				GC gcSmallImage = new GC(small_image);
				gcSmallImage.setBackground(backColor);
				gcSmallImage.fillRectangle(awfPreviewClass.small_canvas.getBounds());

				// The scale fits the model's true bounds into the preview less a 4-pixel margin,
				// taking the smaller ratio to keep proportions; a 204x104 preview and 1000x400
				// bounds give 0.2 and 0.25, so 0.2 is used.
				double pzoom_x = (double) (awfPreviewClass.small_canvas.getBounds().width - 4) / proc.getTrueBounds().width;
				double pzoom_y = (double) (awfPreviewClass.small_canvas.getBounds().height - 4) / proc.getTrueBounds().height;

				if (pzoom_x > 0 && pzoom_y > 0)
					proc.drawShemaPreview(gcSmallImage, refreshRect, pzoom_x >= pzoom_y ? pzoom_y : pzoom_x);

				gcSmallImage.dispose();
				// The image is handed to awfPreviewClass and is not disposed here; it is set even
				// when a non-positive ratio skipped the drawing.
				awfPreviewClass.setImage(small_image);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Converts a point from preview scale (proc.pzoom) to zoomed canvas coordinates and subtracts
	 * half the client area so the point lands mid-view; point (100, 50) with pzoom 0.1, zoom 1 and
	 * an 800x600 client area gives (600, 200).
	 */
	public boolean centerPoint(Point point) {
		Point ap = new Point((int) (point.x / proc.pzoom * zoomLevel - canvas.getClientArea().width / 2),
				(int) (point.y / proc.pzoom * zoomLevel - canvas.getClientArea().height / 2));

		// Negative results, near the top or left edge, are replaced by 1.
		if (ap.x < 0)
			ap.x = 1;
		if (ap.y < 0)
			ap.y = 1;

		// The bounds are stretched back to the origin, so any target from 0 up to the model's
		// right and bottom edges is accepted.
		Rectangle rect = proc.getBounds();
		rect.width += rect.x;
		rect.height += rect.y;
		rect.x = 0;
		rect.y = 0;

		// Only a target inside that area scrolls the view and returns true; otherwise nothing
		// changes and the result is false.
		if (rect.contains(ap)) {
			ScrollBar hbar = canvas.getHorizontalBar();
			ScrollBar vbar = canvas.getVerticalBar();
			hbar.setSelection(ap.x);
			vbar.setSelection(ap.y);

			scrollHorizontal(hbar);
			scrollVertical(vbar);
			// The offsets are already applied, so the following paint must not recompute them.
			scrol_redraw = true;
			canvas.redraw();

			return true;
		} else
			return false;
	}

}
