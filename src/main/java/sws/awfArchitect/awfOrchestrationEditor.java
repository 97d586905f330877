package sws.awfArchitect;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import sws.awfDesigner.awfBeginEndObj;
import sws.awfDesigner.awfDLine;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/**
 * This class implements the logical design of the interface for the Orchestration Editor. It is this interface where 
 * rules of the first activity of a d-line are added as orchestration rules of that d-line.
 */
public class awfOrchestrationEditor {
	
	/**
	 * The tree that holds the rule names of the first activity
	 * of the d-line
	 */
	private Tree tree;
	
	/**
	 * The composite that holds the tree with the Orchestration list
	 * to copy
	 */
	private Composite leftPanel;
	
	/**
	 * The Composite that holds the interface elements to demonstrate
	 * the text of the rule copied and to add and remove a rule to copy
	 */
	private Composite rightPanel;
	
	/**
	 * Root node of the left tree. Its data is "" so the add listener rejects it as a rule.
	 */
	private TreeItem mainItem;
	
	/**
	 * This Text where the rule to copy will be displayed
	 */
	private Text infoText;
	
	/**
	 * This set holds the rule list of the first activity in order to
	 * create the tree with the names of the left panel
	 */
	private Set chorRules = new HashSet();
	
	/**
	 * The tree that will hold the rules that will be added
	 * into the Orchestration of the d-line. 
	 */
	private Tree list;
	
	/**
	 * Listener that adds an orchestration rule into the 
	 * list of rules to be added
	 */
	private SelectionListener listener_btnAddRule;
	
	/**
	 * Listener that removes an orchestration rule from the
	 * list of rules to be added
	 */
	private SelectionListener listener_btnRemoveRule;
	
	/**
	 * The first object name participating on the d-line
	 */
	private String o1Name;
	
	/**
	 * The second objects name participating on the d-line
	 */
	private String o2Name;
	
	/**
	 * Replaced by the d-line's own set in the constructor and used only to prefill the list of
	 * rules to be added.
	 */
	private Set orchRules = new HashSet();

	/**
	 * Constructor of the class.
	 * @param parent
	 * @param ln
	 */
	public awfOrchestrationEditor(final Composite parent, final awfDLine ln) {
			// if the first object is an object other than the begin/end then all
			// is fine
		if (!(ln.o1 instanceof awfBeginEndObj)) {
			// When the first object is a begin/end object, only an error is shown. No window is
			// built, and the listeners and names stay null. Otherwise the first object is taken to
			// be an awfTaskObj.
			orchRules = ln.getOrchRules();
				
			listener_btnAddRule = new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						// Only the first selected item is used. The root and any item whose data
						// is "" are refused.
						if (tree.getSelectionCount() > 0 && !tree.getSelection()[0].getData().toString().equals("")){
							String rule_old = tree.getSelection()[0].getData().toString();
							String rule_new = "";
							
							if (rule_old.contains("endIf")) {
								// Keeps the text up to the first word "then" and replaces the body with
								// a call to the second object. For example, with o2Name "B", "if
								// (x) then\nfoo\n endIf" becomes "if (x) then\nuseservice(_#[B])\n
								// endIf". endIf is tested before endForall and endChoose.
								rule_new = rule_old.split("\\bthen\\b", 2)[0]+"then\nuseservice(_#["+o2Name+"])\n endIf";
							}
							else {
								if (rule_old.contains("endForall")) {
									rule_new = rule_old.split("\\bdo\\b", 2)[0] + "do\nuseservice(_#["+o2Name+"])\n endForall";
								}
								else {
									if (rule_old.contains("endChoose")) {
										rule_new = rule_old.split("\\bdo\\b", 2)[0] + "do\nuseservice(_#["+o2Name+"])\n endChoose";
									}
								}
							}
							
							// A rule that is none of these blocks, such as a bare update, has no body
							// to replace.
							if (rule_new.equals("")) {
								awfStringRepository.showError("Only if, forall and choose rules can be added!");
								return;
							}
							
							// check if the rule is already in the list
							for (int i=0; i<list.getItemCount(); i++) {
								// Duplicates are detected on the full rewritten text stored as
								// data, not on the shortened label.
								if (list.getItem(i).getData().toString().equals(rule_new)) {
									awfStringRepository.showError("This item is already in the list");
									return;
								}
							}
							
							// add this to the list
							TreeItem item = new TreeItem(list, SWT.NULL);
							// Labels are cut at 70 characters; a 100-character rule shows its
							// first 70 followed by "...". The full text stays in the item's data.
							if (rule_new.length() > 70) {
								item.setText(rule_new.substring(0, 70)+"...");
							}
							else {
								item.setText(rule_new);
							}
							item.setData(rule_new);
							item.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
							
							// add it into the d-line object
							ln.addOrchRule(rule_new);
						}
						else {
							awfStringRepository.showError("Select rule first!");
						}
					}
					
					public void widgetDefaultSelected(SelectionEvent e) {}
				};
				
				listener_btnRemoveRule = new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						if (list.getSelectionCount() > 0) {
							// remove it
							ln.removeOrchRule(list.getSelection()[0].getData().toString());
							list.getSelection()[0].dispose();
						}
						else {
							awfStringRepository.showError("Select a rule to remove");
						}
					}
					
					public void widgetDefaultSelected(SelectionEvent e) {}
				};
				
				// get the chorRules of the first object
				chorRules = ((awfTaskObj)ln.o1).getChorRules();
				// The name comes from the "value" entry of the task's name property.
				o1Name = ((awfTaskObj)ln.o1).getProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME")).get("value").toString();
				if (!(ln.o2 instanceof awfBeginEndObj)) {
					// When the second object is a begin/end object, "END" is used instead, and it
					// appears inside the generated useservice call.
					o2Name = ((awfTaskObj)ln.o2).getProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME")).get("value").toString();
				}
				else 
					o2Name = "END";
				
				createInterface(parent);
			}
			else {
				awfStringRepository.showError("You can't add transition rules here!");
			}
		}
	
	/**
	 * Method that generates the design of the Orchestration Editor 
	 * window and sets the behavior of the various user interface
	 * objects.
	 * @param parent
	 */
	private void createInterface(final Composite parent) {
		// create the shell
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		// Position is derived from the new dialog's own client area before pack, giving one third
		// of its initial width and height.
		shell.setLocation(new Point((shell.getShell().getClientArea().width)/3, (shell.getShell().getClientArea().height)/3));
		shell.setText(awfStringRepository.getTitle("WSMO_ORCHESTRATION_EDITOR"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_ORCHESTRATION"));
		
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 2;
		shellLayout.type = SWT.HORIZONTAL;
		
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 1;
		
		GridLayout bottomPanelLayout = new GridLayout();
		bottomPanelLayout.makeColumnsEqualWidth = false;
		bottomPanelLayout.numColumns = 5;
		
		GridData buttonSize = new GridData(80, 30);
		
		// set the properties of the shell
		shell.setLayout(shellLayout);
		
		Composite bottomPanel;
		Button btn;
		
		// create the main interface panels
		// left panel
		leftPanel = new Composite(shell, SWT.FLAT);
		leftPanel.setLayout(mainPanelLayout);
		
		// right panel
		rightPanel = new Composite(shell, SWT.FLAT);
		rightPanel.setLayout(mainPanelLayout);
		
		// tree to hold the rule names of the Activity Rules
		tree = new Tree(leftPanel, SWT.FLAT);
		tree.setLayoutData(new GridData(200, 350));	
		
		// right panel
		infoText = new Text(rightPanel, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		infoText.setLayoutData(new GridData(400, 150));
		new Label(rightPanel, SWT.FLAT).setText("Rules to be added into the Orchestration:");
		
		// list to keep the rules that will be added to the other orchestrations
		list = new Tree(rightPanel, SWT.FLAT);
		list.setLayoutData(new GridData(410, 135));
		
		// fill the list that holds the rules 
		if (!orchRules.isEmpty()) {
			Iterator iter1 = orchRules.iterator();
			
			while (iter1.hasNext()) {
				String rule = iter1.next().toString();
				
				// create the item to hold the value
				TreeItem item = new TreeItem(list, SWT.PUSH);
				
				if (rule.length() > 70) {
					item.setText(rule.substring(0, 70) + "...");
				}
				else {
					item.setText(rule);
				}
				item.setData(rule);
				item.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
			}
		}
		
		// fill the tree 
		fillTree();
	
		// create the menu and the menu entries that are displayed when
	    // right clicking on the tree
		Menu treeMenu = new Menu (tree);
	    
		// add rule menu item
	    MenuItem item = new MenuItem(treeMenu, SWT.PUSH);
	    item.setText(awfStringRepository.getString("WSMO_VIEW.ADD_SELECTED_RULE"));
	    // The same listener serves both the popup entry and the "add rule" button, so both behave
	    // identically.
	    item.addSelectionListener(listener_btnAddRule);
	    item.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
	    
	    tree.setMenu(treeMenu);
	    
	    // create the menu and the menu entries that are displayed when
	    // right clicking on the list that holds the rules to be removed
	    Menu listMenu = new Menu(list);
	    
	    // remove rule menu item
	    item = new MenuItem(listMenu, SWT.PUSH);
	    item.setText(awfStringRepository.getString("WSMO_VIEW.REMOVE_SELECTED_RULE"));
	    item.addSelectionListener(listener_btnRemoveRule);
	    item.setImage(awfImageRepository.getIcon("ICONS.DELETE_SELECTED"));
	    
	    list.setMenu(listMenu);
	    
	    // add buttons at the bottom
	    bottomPanel = new Composite(rightPanel, SWT.FLAT);
	    bottomPanel.setLayout(bottomPanelLayout);
	    
	    // "add rule" button
	    btn = new Button(bottomPanel, SWT.FLAT);
	    btn.setText(awfStringRepository.getString("BUTTONS.ADD_RULE"));
	    btn.setLayoutData(buttonSize);
	    btn.addSelectionListener(listener_btnAddRule);
	    
		// "remove rule" button
	    btn = new Button(bottomPanel, SWT.FLAT);
	    btn.setText(awfStringRepository.getString("BUTTONS.REMOVE_RULE"));
	    btn.setLayoutData(buttonSize);
	    btn.addSelectionListener(listener_btnRemoveRule);
	    
	    // "close" button
	    btn = new Button(bottomPanel, SWT.FLAT);
	    btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
	    btn.setLayoutData(buttonSize);
	    btn.addSelectionListener(new SelectionListener() {
	    	public void widgetSelected(SelectionEvent e) {
	    		shell.dispose();
	    	}
	    	
	    	public void widgetDefaultSelected(SelectionEvent e) {}
	    });
		
		// pack sizes the dialog from the fixed GridData sizes before it is shown.
		shell.pack();
		shell.open();
	}
	
	/**
	 * Creates the tree structure that is displayed in the left most part of the
	 * user interface. This part contains the rule names that were inserted in the
	 * Activity Editor window.
	 */
	private void fillTree() {
		// refresh the tree 
		tree.removeAll();
		
		// removeAll makes refilling idempotent for the tree's items.
		mainItem = new TreeItem(tree, SWT.NULL);
		mainItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
		mainItem.setText(awfStringRepository.getString("WSMO_VIEW.RULES")+" from "+o1Name);
		mainItem.setData("");
		
		Iterator iter1 = chorRules.iterator();
		
		while (iter1.hasNext()) {
			String rule = iter1.next().toString();
			TreeItem t = new TreeItem(mainItem, SWT.NULL);
			
			// Labels show at most 25 characters of the trimmed rule, followed by "..." when cut.
			if (rule.trim().length() > 25)
				t.setText(rule.trim().substring(0,25)+"...");
			else
				t.setText(rule.trim());
			t.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
			
			// The data holds the full trimmed rule, so the rewrite in the add listener works on
			// trimmed text.
			t.setData(rule.toString().trim());
		}
		
		mainItem.setExpanded(true);
		
		// set the listener that will display the selected rule in the Text.
		tree.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
					// Shows the full data of the first selected item; selecting the root clears
					// the text.
					infoText.setText(tree.getSelection()[0].getData().toString());
			}
				
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}
}
