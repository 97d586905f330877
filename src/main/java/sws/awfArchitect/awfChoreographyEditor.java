/*
 * Opens a window that lists choreography rules in a tree and lets the user add "if", "forall" and
 * "choose" rules, edit or remove a rule, and store a composition entry. The constructor takes the
 * process object from the active designer view and checks whether a task is selected there, in
 * which case every editing control is disabled. It then builds the shared listeners, creates the
 * window through createInterface and attaches a popup menu to the tree. Each dialog writes its
 * rule text into both rule sets of procHandle and then calls fillTree, which clears the tree and
 * rebuilds it from the current rules.
 */
package sws.awfArchitect;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.wsmo.service.WebService;

import sws.awfDesigner.awfProcObj;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

public class awfChoreographyEditor {
	private WebService webService = null;

	// for storing variables
	private awfProcObj procHandle;
	/**
	 * Rebuilt in place by fillTree after each add, edit or composition OK; the listeners read the
	 * data of its first selected item as the rule string.
	 */
	private Tree tree;
	private Composite leftPanel;
	private Composite rightPanel;
	/**
	 * Root of the tree; each rule item is created as its child, so a rebuild only has to recreate
	 * this one item and its children.
	 */
	private TreeItem mainItem;
	/**
	 * Right-hand panel that shows the full rule text of the selection, since tree labels are cut
	 * to 25 characters.
	 */
	private Text infoText;

	// Listeners
	private SelectionListener listener_addIF;
	private SelectionListener listener_edit;
	private SelectionListener listener_addFOR;
	private SelectionListener listener_addCHOOSE;
	private SelectionListener listener_addCompositeState;
	private SelectionListener listener_deleteSelected;
	public static Composite controlHandle;
	private Table compositeTable; // Table shown in the composition browser
	private Text txt_one = null; // First text field of the rule dialog
	private Text txt_two = null; // Second text field of the rule dialog
	private Text txt_three = null; // Third text field of the rule dialog
	/**
	 * True when the designer has a task selected; then every add, edit and remove control is
	 * disabled and fillTree reads the task's rules instead of the process's.
	 */
	private boolean isTask = false;
	

	/**
	 * The designer view must be open in the active page, since its lookup result is cast and
	 * dereferenced directly; the window is built and opened before this constructor returns.
	 */
	public awfChoreographyEditor(Composite parent) {
		// getting the process object from the active designer view
		procHandle = ((awfDesignerClass) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj();

		// a single selected task means the rules of that task are shown (read only)
		if (((awfDesignerClass) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.isTaskSelected())
			isTask = true;
		else
			isTask = false;
		
		// All six listeners are assigned before createInterface runs, because that method passes
		// these fields straight to the buttons' addSelectionListener calls.
		listener_addIF = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				addRuleDialog(parent, "if");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		// Edit opens the edit dialog with the selected rule. The rule stays in both rule sets
		// until OK in that dialog replaces it with the edited text.
		listener_edit = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				// Any failure here, such as getSelection()[0] throwing when nothing is selected,
				// is caught and printed to standard output, so the editor stays open.
				try {
					// Only items whose data is a non-empty rule string are edited.
					if (!tree.getSelection()[0].getData().toString().equals(""))
						add_edit(parent, tree.getSelection()[0].getData()
								.toString());

				} catch (Exception e1) {
					System.out.println("Error in EDIT: " + e1);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		listener_addFOR = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				addRuleDialog(parent, "forall");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		listener_addCHOOSE = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				addRuleDialog(parent, "choose");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		listener_addCompositeState = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Passes "composition" as rule_type; it becomes both the second column header of
				// the table and the exact string that OK stores as a rule.
				addDialog(parent, "composition");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		listener_deleteSelected = new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Only items whose data is a non-empty rule string are removed. The rule leaves
				// both rule sets before its tree item is disposed. It acts on the first selected
				// item only.
				if (tree.getSelectionCount() > 0 && !tree.getSelection()[0].getData().toString().equals("")) {
					procHandle.removeChorRule(tree.getSelection()[0].getData()
							.toString());
					procHandle.removeCustomChorRule(tree.getSelection()[0]
							.getData().toString());
					// Only this one tree item is disposed and fillTree is not called, so the
					// remaining items keep their order without a rebuild.
					tree.getSelection()[0].dispose();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		// create interface, fill the tree, etc...
		createInterface(parent);

		// add a popup menu
		Menu treeMenu = new Menu(tree);
		// The popup mirrors the remove and add buttons by reusing the same listener objects, so
		// both entry points behave alike; like the buttons, each item is disabled in task mode.
		final MenuItem menuItem = 
			new MenuItem(treeMenu, SWT.PUSH);
		menuItem.setText(awfStringRepository.getString("WSMO_VIEW.REMOVE_SELECTED"));
		menuItem.addSelectionListener(listener_deleteSelected);
		menuItem.setImage((awfImageRepository.getIcon("ICONS.DELETE_SELECTED")));
		menuItem.setEnabled(!isTask);

		final MenuItem menuItem2 = 
			new MenuItem(treeMenu, SWT.PUSH);
		menuItem2.setText(awfStringRepository.getString("WSMO_VIEW.ADD_IF_RULE"));
		menuItem2.addSelectionListener(listener_addIF);
		menuItem2.setImage((awfImageRepository.getIcon("ICONS.WSMO_RULE")));
		menuItem2.setEnabled(!isTask);
		final MenuItem menuItem3 = 
			new MenuItem(treeMenu, SWT.PUSH);
		menuItem3.setText(awfStringRepository.getString("WSMO_VIEW.ADD_FOR_RULE"));
		menuItem3.addSelectionListener(listener_addFOR);
		menuItem3.setImage((awfImageRepository.getIcon("ICONS.WSMO_RULE")));
		menuItem3.setEnabled(!isTask);
		final MenuItem menuItem4 = 
			new MenuItem(treeMenu, SWT.PUSH);
		menuItem4.setText(awfStringRepository.getString("WSMO_VIEW.ADD_CHOOSE_RULE"));
		menuItem4.addSelectionListener(listener_addCHOOSE);
		menuItem4.setImage((awfImageRepository.getIcon("ICONS.WSMO_RULE")));
		menuItem4.setEnabled(!isTask);

		tree.setMenu(treeMenu);

	}

	/** Interface */
	private void createInterface(Composite parent) {
		// The editor window is a child of the parent's shell and has no modal style, so the
		// workbench stays usable while it is open.
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		// The position is one third of the new shell's own client area in each direction; for a
		// 600 by 450 area it would open at (200, 150).
		shell.setLocation(new Point(
				shell.getShell().getClientArea().width / 3,
				shell.getShell().getClientArea().height / 3));
		shell.setText(awfStringRepository.getTitle("WSMO_CHOREOGRAPHY_EDITOR"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_CHOREOGRAPHY"));

		// shell layout: left and right panel side by side
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 2;
		// The horizontal row layout places leftPanel and rightPanel side by side, 2 pixels apart.
		shellLayout.type = SWT.HORIZONTAL;

		// One GridLayout instance serves both panels; with a single column each panel stacks its
		// children vertically.
		GridLayout mainPanelLayout = new GridLayout();

		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 1;

		// layout for the bottom panel
		GridLayout bottomPanelLayout = new GridLayout();
		bottomPanelLayout.makeColumnsEqualWidth = false;
		// Three columns put the six buttons added below into two rows of three.
		bottomPanelLayout.numColumns = 3;

		// layout data for buttons
		GridData buttonSize = new GridData(135, 27);

		// shell
		shell.setLayout(shellLayout);

		// left panel for the tree
		leftPanel = new Composite(shell, SWT.FLAT);
		leftPanel.setLayout(mainPanelLayout);
		rightPanel = new Composite(shell, SWT.FLAT);
		rightPanel.setLayout(mainPanelLayout);

		// make the tree
		tree = new Tree(leftPanel, SWT.FLAT);
		// Fixed 200 by 325 pixel size for the tree.
		tree.setLayoutData(new GridData(200, 325));
		// fillTree runs before infoText exists, which is fine because infoText is only read later,
		// when a selection event fires.
		fillTree();

		// text info browser
		infoText = new Text(rightPanel, SWT.BORDER | SWT.V_SCROLL
				| SWT.WRAP);
		infoText.setLayoutData(new GridData(400, 300));

		// convenience bottom panel
		Composite bottomPanel = new Composite(rightPanel, SWT.FLAT);
		bottomPanel.setLayout(bottomPanelLayout);

		// Buttons
		Button btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("WSMO_VIEW.ADD_IF"));
		// The same GridData object, 135 by 27 pixels, is set on each button in the bottom panel.
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(listener_addIF);
		btn.setEnabled(!isTask);
		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("WSMO_VIEW.ADD_FOR"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(listener_addFOR);
		btn.setEnabled(!isTask);

		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("WSMO_VIEW.ADD_CHOOSE"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(listener_addCHOOSE);
		btn.setEnabled(!isTask);

		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("WSMO_VIEW.REMOVE_SELECTED"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(listener_deleteSelected);
		btn.setEnabled(!isTask);

		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("EDIT"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(listener_edit);
		btn.setEnabled(!isTask);

		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Close disposes only the editor window; rules already stored in procHandle stay
				// where they are.
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The composition button sits in the left panel under the tree, 219 pixels wide.
		btn = new Button(leftPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("Composition"));
		btn.setLayoutData(new GridData(219, 27));
		btn.addSelectionListener(listener_addCompositeState);
		btn.setEnabled(!isTask);

		// Pack the shell
		shell.pack();
		// open returns at once, so the constructor goes on to add the tree's popup menu to a
		// window that is already visible.
		shell.open();

	}

	/** Tree building */
	private void fillTree() {
		// Clearing first lets every add, edit or composition OK rebuild from the current rule set
		// without duplicating items from earlier builds.
		tree.removeAll();

		mainItem = new TreeItem(tree, SWT.NONE);
		mainItem.setImage((awfImageRepository.getIcon("ICONS.WSMO_RULE")));
		mainItem.setText(awfStringRepository.getString("WSMO_VIEW.RULES"));
		// The root's data is "", so the edit and remove listeners reject it as a rule.
		mainItem.setData("");

		Set rules = null;

		// In task mode the rules come from the designer's selected object cast to awfTaskObj;
		// otherwise they come from the process object.
		if (!isTask) {
			rules = procHandle.getChorRules();
		} else {
			rules = ((awfTaskObj) ((awfDesignerClass) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().findView(
							"sws.awfArchitect.awfDesignerView"))
					.getActiveView().proc.getSelected()).getChorRules();
		}

		// get all the rules
		Iterator iter2 = rules.iterator();
		// Items are created in the set's iteration order, and that order decides the order of the
		// tree.
		while (iter2.hasNext()) {
			String rule = iter2.next().toString();
			TreeItem t = new TreeItem(mainItem, SWT.NONE);
			// A rule whose trimmed text is longer than 25 characters is cut: a 40-character rule
			// shows its first 25 characters plus "...", 28 in all.
			if (rule.trim().length() > 25)
				t.setText((rule.trim().substring(0, 25) + "..."));
			else
				t.setText(rule.trim());

			t.setImage((awfImageRepository.getIcon("ICONS.WSMO_RULE")));
			// The untrimmed rule is kept as the item's data; edit, remove and the info panel all
			// use this exact string, so removal matches the stored rule.
			t.setData(rule);
		}
		mainItem.setExpanded(true);

		// Shows the full untrimmed rule text of the selection in the info panel. The listener is
		// added by the first call only, as the tree itself outlives every rebuild.
		if (!tree.isListening(SWT.Selection))
			tree.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					infoText.setText(tree.getSelection()[0].getData().toString());
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
	}

	/**
	 * Modal dialog that composes one rule: "if" gets condition and then fields, while any other
	 * type gets variables, with and do fields, closed by an endForall or endChoose label for
	 * "forall" and "choose".
	 */
	private void addRuleDialog(Composite parent, final String rule_type) {
		// this the main shell
		final Shell shell = new Shell(parent.getShell(), SWT.APPLICATION_MODAL
				| SWT.DIALOG_TRIM);
		// Same one-third horizontal offset as the editor, but one quarter of the client area
		// vertically.
		shell.setLocation(new Point(
				shell.getShell().getClientArea().width / 3,
				shell.getShell().getClientArea().height / 4));
		shell.setText(awfStringRepository.getTitle("WSMO_ADD_RULE"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));

		// shell layout: rule panel above the button panel
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 2;
		shellLayout.type = SWT.VERTICAL;

		// layout for the main panel
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 1;

		// layout for the bottom panel
		GridLayout bottomPanelLayout = new GridLayout();
		bottomPanelLayout.makeColumnsEqualWidth = false;
		// Five columns are set, and the two buttons take the first two cells of the single row.
		bottomPanelLayout.numColumns = 5;

		// shell
		shell.setLayout(shellLayout);

		// panel for the rule text fields
		Composite mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);

		// txt_one, txt_two and txt_three are fields, so each new dialog replaces the widgets that
		// earlier dialogs left in them.
		if (rule_type.equals("if")) {
			Label lab_if = new Label(mainPanel, SWT.FLAT);
			lab_if.setText("if (");

			// if
			txt_one = new Text(mainPanel, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP);
			txt_one.setLayoutData(new GridData(350, 150));

			// then
			Label lab_then = new Label(mainPanel, SWT.FLAT);
			lab_then.setText(") then ");

			// then statement
			txt_two = new Text(mainPanel, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP);
			txt_two.setLayoutData(new GridData(350, 150));

			Label lab_endif = new Label(mainPanel, SWT.FLAT);
			lab_endif.setText("endif");

			// context menu inserting update commands
			Menu menu = new Menu(txt_two);
			// Each insert item appends at the end of the then field, not at the caret; choosing
			// "add" on a field holding "x" gives "xadd( )".
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_ADD"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_two.setText(txt_two.getText() + "add( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_DELETE"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_two.setText(txt_two.getText() + "delete( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_UPDATE"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_two.setText(txt_two.getText() + "update( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			txt_two.setMenu(menu);

		} else {
			Label lab_if = new Label(mainPanel, SWT.FLAT);
			// The label shows the rule type itself, for example "forall " or "choose ".
			lab_if.setText(rule_type + " ");

			// variables
			txt_one = new Text(mainPanel, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP);
			txt_one.setLayoutData(new GridData(350, 140));

			// with
			
			Label lab_then = new Label(mainPanel, SWT.FLAT);
			lab_then.setText("with ");

			// with statement
			txt_two = new Text(mainPanel, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP);
			txt_two.setLayoutData(new GridData(350, 140));

			Label lab_do = new Label(mainPanel, SWT.FLAT);
			lab_do.setText("do");

			// do statement
			txt_three = new Text(mainPanel, SWT.BORDER | SWT.V_SCROLL
					| SWT.WRAP);
			txt_three.setLayoutData(new GridData(350, 140));

			// A rule_type other than forall or choose gets no closing label here.
			if (rule_type.equals("forall")) {

				Label lab_endif2 = new Label(mainPanel, SWT.FLAT);
				lab_endif2.setText("endForall");

			} else if (rule_type.equals("choose")) {
				Label lab_endif2 = new Label(mainPanel, SWT.FLAT);
				lab_endif2.setText("endChoose");

			}

			// context menu inserting update commands
			Menu menu = new Menu(txt_three);
			// The insert menu sits on the do field here, whereas the if form puts it on the then
			// field.
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_ADD"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_three.setText(txt_three.getText() + "add( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_DELETE"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_three.setText(txt_three.getText() + "delete( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			item = new MenuItem(menu, SWT.PUSH);
			item.setText(awfStringRepository.getString("WSMO_VIEW.INSERT_UPDATE"));
			item.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					txt_three.setText(txt_three.getText() + "update( )");
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			txt_three.setMenu(menu);
		}

		// buttons on bottom panel
		Composite bottomPanel = new Composite(shell, SWT.FLAT);
		bottomPanel.setLayout(bottomPanelLayout);

		// Buttons
		
		
		// Save
		Button btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CREATE"));
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				String rule = "";
				if (rule_type.equals("if")) {
					// For condition "a" and then-part "b" the stored text is "if(a)", a newline, "
					// then ", a newline, "b", a newline and " endif".
					rule = "if(" + txt_one.getText() + ")\n then \n"
							+ txt_two.getText() + "\n endif";
				} else if (rule_type.equals("forall")) {
					// For variables "?x", with-part "c" and do-part "d" the text runs "forall ?x",
					// then the lines " with ", "c", " do ", "d" and " endForall"; choose below
					// follows the same shape.
					rule = "forall " + txt_one.getText() + "\n with \n"
							+ txt_two.getText() + "\n do \n"
							+ txt_three.getText() + "\n endForall";
				}

				else if (rule_type.equals("choose")) {
					rule = "choose " + txt_one.getText() + "\n with \n"
							+ txt_two.getText() + "\n do \n"
							+ txt_three.getText() + "\n endChoose";
				}

				// The rule is added to both rule sets before fillTree, which re-reads
				// getChorRules, so the new item appears in the rebuilt tree.
				procHandle.addChorRule(rule);
				procHandle.addCustomChorRule(rule);

				fillTree();

				// The dialog is disposed last, after the tree has been rebuilt.
				shell.dispose();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Cancel
		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel discards the typed text; nothing reaches procHandle.
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});


		// pack the shell
		shell.pack();
		shell.open();

	}

	/**
	 * Modal composition browser. Only its OK button writes anything, and what it writes is
	 * rule_type itself, not the contents of the table.
	 */
	private void addDialog(Composite parent, final String rule_type) {
		// this the main shell
		final Shell shell = new Shell(parent.getShell(), SWT.APPLICATION_MODAL
				| SWT.DIALOG_TRIM);
		shell.setLocation(new Point(
				shell.getShell().getClientArea().width / 3,
				shell.getShell().getClientArea().height / 3));
		shell.setText(awfStringRepository.getTitle("Composition Browser"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));

		// shell layout
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 0;
		shellLayout.type = SWT.HORIZONTAL;

		// layout for the main panel
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 1;

		// shell
		shell.setLayout(shellLayout);

		// panel for the composition table
		Composite mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);

		// Kept in a field so the key listener and menu listeners below can reach the table; single
		// selection means there is at most one selected row.
		compositeTable = new Table(mainPanel, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.BORDER);
		compositeTable.setLayoutData(new GridData(350, 150));

		TableColumn column = new TableColumn(compositeTable, SWT.CENTER);
		column.setText("Rules");
		column = new TableColumn(compositeTable, SWT.CENTER);
		column.setText("Order of Execution");

		compositeTable.getColumn(0).pack();
		compositeTable.getColumn(1).pack();
		compositeTable.setHeaderVisible(true);
		compositeTable.setLinesVisible(true);
		// These fixed widths, 200 and 150 pixels, override the sizes that pack just computed from
		// the header texts.
		compositeTable.getColumn(0).setWidth(200);
		compositeTable.getColumn(1).setWidth(150);
		// The second header, first set to "Order of Execution", is replaced by rule_type.
		compositeTable.getColumn(1).setText(rule_type);

		// the delete key removes the selected row
		compositeTable.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				// Delete removes the selected row from the table only; procHandle is not touched.
				if ((event.keyCode == SWT.DEL)
						&& compositeTable.getSelectionCount() > 0) {
					// remove from the table
					compositeTable.remove(compositeTable.getSelectionIndex());
				}
			}
		});

		// add contextual menu to the table
		Menu menu = new Menu(compositeTable);
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_ADD"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_EDIT"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (compositeTable.getSelectionCount() > 0) {

				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_REMOVE"));
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// With single selection, getSelectionIndex gives the one row to remove.
				if (compositeTable.getSelectionCount() > 0) {
					// remove from the table
					compositeTable.remove(compositeTable.getSelectionIndex());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		compositeTable.setMenu(menu);

		// Button for ok

		Button btnOK = new Button(mainPanel, SWT.FLAT);
		btnOK.setText(awfStringRepository.getString("BUTTONS.OK"));
		// As the default button, OK is triggered when Enter is pressed in the dialog.
		shell.setDefaultButton(btnOK);

		btnOK.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				// With "composition" as rule_type from listener_addCompositeState, the word
				// "composition" itself is stored as a rule in both sets and then shown in the
				// rebuilt tree.
				String ruleOption = rule_type;
				procHandle.addChorRule(ruleOption);
				procHandle.addCustomChorRule(ruleOption);
				fillTree();
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// close the window and dispose of it

		Button btnCancel = new Button(mainPanel, SWT.FLAT);
		btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
		btnCancel.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Cancel disposes the dialog and leaves the rule sets as they were.
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// pack the shell
		shell.pack();
		shell.open();

	}

	/**
	 * Non-modal editor for the rule text selected in the tree. old_rule receives that rule text,
	 * but the body reads the text again from the tree selection.
	 */
	private void add_edit(Composite parent, final String old_rule) {
		// this the main shell
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		shell.setLocation(new Point(
				shell.getShell().getClientArea().width / 3,
				shell.getShell().getClientArea().height / 3));
		shell.setText(awfStringRepository.getTitle("EDITOR"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));

		// shell layout
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 0;
		shellLayout.type = SWT.HORIZONTAL;

		// layout for the main panel
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		// Two columns: the OK button takes the first, and the same layout object also serves the
		// panel holding the text.
		mainPanelLayout.numColumns = 2;

		// shell
		shell.setLayout(shellLayout);

		// panel for the rule text
		Composite mainPanel = new Composite(shell, SWT.FLAT | SWT.NO_SCROLL);
		mainPanel.setLayout(mainPanelLayout);

		final StyledText text = new StyledText(mainPanel, SWT.BORDER | SWT.H_SCROLL | SWT.NO_SCROLL);
		
		// Fixed 500 by 200 pixel size hint for the text widget.
		text.setLayoutData(new GridData(500, 200));
		// The text is captured while the dialog opens; the selection may change while this
		// non-modal dialog is open.
		text.setText(tree.getSelection()[0].getData().toString());

		// Button for ok
		Composite bottomPanel = new Composite(shell, SWT.FLAT);
		bottomPanel.setLayout(mainPanelLayout);
		
		Button btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.OK"));

		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				String rule ="";
				// rule is the edited text exactly as typed, with no trimming; if the text is
				// unchanged, the same rule is removed and then added again.
				rule+=text.getText();
				
				// The edited text replaces old_rule in both rule sets.
				procHandle.removeChorRule(old_rule);
				procHandle.removeCustomChorRule(old_rule);
				procHandle.addChorRule(rule);
				procHandle.addCustomChorRule(rule);
				
				// The rebuilt tree shows the new text at the place the set's iteration order gives
				// it, which can differ from where the old rule stood.
				fillTree();
				
				// The dialog is disposed only after both rule sets and the tree hold the edited
				// rule.
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// pack the shell
		shell.pack();
		shell.open();

	}
}
