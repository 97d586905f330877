/*
 * Opens a dialog for viewing and changing one group of WSMO axioms (preconditions, postconditions,
 * assumptions or effects) of the process open in the designer view. The group is chosen by
 * matching conditionsType against four localized strings. The constructor takes the process object
 * and builds a tree of axioms on the left and an NFP table plus a read-only definition field on
 * the right; fillTree fills the tree and tags each item "original" or "custom". Add and Edit open
 * axiomEditor, a modal dialog whose NFP rows are edited through nfpEditor. Its OK builds a fresh
 * AxiomImpl, stores it in the process object, updates the tree and refreshes the right panel
 * through showAxiomInfo.
 */
package sws.awfArchitect;

import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.ontology.AxiomImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.Factory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.wsml.ParserException;

import sws.awfDesigner.awfDrawShema;
import sws.awfDesigner.awfProcObj;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

public class awfConditionsEditor {

	/**
	 * Process object whose axiom sets and custom-name lists are read and changed; it is fetched
	 * once from the designer view's active view in the constructor.
	 */
	private awfProcObj procHandle;
	private Tree tree;
	/**
	 * Localized label of the axiom group; every add, remove and lookup branches on which of the
	 * four property strings it equals, and it is also the root item's text.
	 */
	private String conditionsType;
	private Table nfpTable;
	private Text axiomText;
	
	/**
	 * Replaced by each axiomEditor call; nfpEditor writes its rows into whichever table the latest
	 * editor created.
	 */
	private Table nfpEditorTable;
	
	private Composite leftPanel;
	private Composite rightPanel;
	
	/**
	 * Root of the tree; it carries no "axiom" or "type" data, which is how the selection checks
	 * tell it apart from axiom items.
	 */
	private TreeItem mainItem;

	private SelectionListener listener_btnAdd;
	private SelectionListener listener_btnEdit;
	private SelectionListener listener_btnRemove;
	
	/**
	 * Set by fillTree when a single task's axioms are shown; Add, Edit and Remove are then
	 * disabled, so the task's axioms are read-only here.
	 */
	private boolean isTask = false;
	
	
	public awfConditionsEditor(Composite parent, String conditionsType) {
		
	     // Looks up the designer view by its id and takes the process object of its active view;
	     // this assumes the view is open and has an active view.
	     procHandle = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj();
		 this.conditionsType = conditionsType;
		 
		 Shell shell = new Shell(parent.getShell(), SWT.TITLE | SWT.BORDER | SWT.CLOSE);
		 shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
		 shell.setText(awfStringRepository.getTitle("WSMO_EDIT_CONDITIONS"));
		 shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));
		 
		 RowLayout shellLayout = new RowLayout();
		 shellLayout.spacing = 2;
		 shellLayout.type = SWT.HORIZONTAL;
		 
		 GridLayout mainPanelLayout = new GridLayout();
		 mainPanelLayout.makeColumnsEqualWidth = false;
		 mainPanelLayout.numColumns = 1;
		 
		 GridLayout bottomPanelLayout = new GridLayout();
		 bottomPanelLayout.makeColumnsEqualWidth = false;
		 bottomPanelLayout.numColumns = 5;
			
		 GridData buttonSize = new GridData(70,30);
		 
		 shell.setLayout(shellLayout);
		 leftPanel = new Composite(shell,SWT.FLAT);
	  	 leftPanel.setLayout(mainPanelLayout);
	  	 rightPanel = new Composite(shell,SWT.FLAT);
	  	 rightPanel.setLayout(mainPanelLayout);
		 
	  	 tree = new Tree(leftPanel,SWT.FLAT);	
	  	 tree.setLayoutData(new GridData(200, 550));
		 
	  	 // listeners for buttons and menu
	  	 listener_btnAdd = new SelectionListener() {
	  		public void widgetDefaultSelected(SelectionEvent e) {} 
	  		public void widgetSelected(SelectionEvent e) {
	  			axiomEditor(false,parent);
	  		}
	  	 };
	  		 
	  	 listener_btnEdit = new SelectionListener() {
		  		public void widgetDefaultSelected(SelectionEvent e) {} 
		  		public void widgetSelected(SelectionEvent e) {
		  			// Edit needs an axiom item selected: the root has no "type" data, so selecting
		  			// it reports that nothing is selected.
		  			if (tree.getSelectionCount()>0&&
		  				tree.getSelection()!=null&&
		  				tree.getSelection()[0]!=null&&
		  				tree.getSelection()[0].getData("type")!=null) {
		  				axiomEditor(true,parent);
		  			}
		  			else {
		  				awfStringRepository.showError(awfStringRepository.getError("WSMO.NOTHING_IS_SELECTED"));
		  			}
		  		}
			 };	  
		 
		 listener_btnRemove = new SelectionListener() {
	  		public void widgetDefaultSelected(SelectionEvent e) {} 
	  		public void widgetSelected(SelectionEvent e) {
	  			if (tree.getSelectionCount()>0&&
		  				tree.getSelection()!=null&&
		  				tree.getSelection()[0]!=null&&
		  				tree.getSelection()[0].getData("type")!=null) {
	  				
	  				// Axioms not listed among the process's custom names are tagged "original" and
	  				// cannot be removed here; only those added through this dialog can.
	  				if (tree.getSelection()[0].getData("type").equals("original")) {
		  				awfStringRepository.showError(awfStringRepository.getError("WSMO.YOU_CANT_REMOVE_THIS"));
		  			}
	  				else {
	  				
	  					if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INPUT_PARAMS"))) {
	  						procHandle.removePreAxiom(((AxiomImpl)tree.getSelection()[0].getData("axiom")).getIdentifier().toString());
	  					}
	  					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.OUTPUT_PARAMS"))) {
	  						procHandle.removePostAxiom(((AxiomImpl)tree.getSelection()[0].getData("axiom")).getIdentifier().toString());
	  					}	
	  					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ASSUMPTIONS"))) {
	  						procHandle.removeAssumption(((AxiomImpl)tree.getSelection()[0].getData("axiom")).getIdentifier().toString());
	  					}
	  					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.EFFECTS"))) {
	  						procHandle.removeEffect(((AxiomImpl)tree.getSelection()[0].getData("axiom")).getIdentifier().toString());
	  					}
	  				
	  					// After the model is updated, the tree item is disposed and both
	  					// right-hand panels are cleared, because they may still show the removed
	  					// axiom.
	  					tree.getSelection()[0].dispose();
	  					axiomText.setText("");
	  					nfpTable.removeAll();
	  				}
		  		}
	  			else {
	  				awfStringRepository.showError(awfStringRepository.getError("WSMO.NOTHING_IS_SELECTED"));	
	  			}
	  		}
		 };  		 
		 
		 
	  	// Must run before the buttons below are created, since it sets isTask, which decides
	  	// whether Add, Edit and Remove are enabled. The listeners it registers touch nfpTable and
	  	// axiomText only on events, so those can be created afterwards.
	  	fillTree(); 
	  	
	  	new Label(rightPanel, SWT.CENTER|SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.NFP"));
	  	
	    createNFPTable(rightPanel);
	  	 
	  	new Label(rightPanel, SWT.CENTER|SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.AXIOM"));	    
	  	axiomText = new Text(rightPanel, SWT.BORDER|SWT.WRAP|SWT.V_SCROLL );
		 axiomText.setEditable(false);
		 axiomText.setLayoutData(new GridData(600, 300));
		 // The color and font are created here, so they belong to this dialog rather than to the
		 // display.
		 final Color background = new Color(parent.getDisplay(),255,255,255);
		 final Font font = new   Font(null,   "Arial",   12,   SWT.NORMAL);
		 axiomText.setBackground(background);
		 axiomText.setFont(font);
		 // Both are released with the dialog.
		 shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				background.dispose();
				font.dispose();
			}
		 });
		 
		 Composite bottomPanel = new Composite(rightPanel,SWT.FLAT);
		 bottomPanel.setLayout(bottomPanelLayout);
		 
		 Button btn;
		 
		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.ADD"));
		 btn.setLayoutData(buttonSize);
		 // Uses the isTask value that fillTree has just set.
		 btn.setEnabled(!isTask);
		 btn.addSelectionListener(listener_btnAdd);
		 
		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.EDIT"));
		 btn.setLayoutData(buttonSize);
		 btn.setEnabled(!isTask);
		 btn.addSelectionListener(listener_btnEdit);
		 
		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.REMOVE"));
		 btn.setLayoutData(buttonSize);
		 btn.setEnabled(!isTask);
		 btn.addSelectionListener(listener_btnRemove);
		 
		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.OK"));		 
		 btn.setLayoutData(buttonSize);
		 btn.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// Closing the shell disposes it, which fires the dispose listener that frees the
				// color and font.
				shell.close();
			}			 
		 });
		 
		 shell.pack();
		 shell.open(); 	 
	}
	
	
	/**
	 * Rebuilds the tree from the process model. The root gets the group's label, and each axiom
	 * child holds the AxiomImpl under "axiom" and its origin under "type". It also attaches the
	 * mouse listeners and the context menu that mirrors the buttons.
	 */
	private void fillTree() {
		
		tree.removeAll();
		
		mainItem = new TreeItem(tree,SWT.NULL);
	  	mainItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));
	  	mainItem.setText(conditionsType);
	  	
		Set <AxiomImpl> conditions = new HashSet<AxiomImpl>();
		ArrayList<String> custom_cond = new ArrayList<String>();
		TreeItem item;
		
		// The drawing schema of the active view tells whether a single task is selected; only the
		// pre- and postcondition groups look at it.
		awfDrawShema schema = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc;
		
		if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INPUT_PARAMS"))) {
			
			// Exactly one selected object that is not a task also shows the process's axioms.
			if (!schema.isTaskSelected()) { // if not only task is selected show axioms for the highest objective node
				conditions = procHandle.getPreAxioms();
				custom_cond = procHandle.getCustomPre();
				isTask = false;
			} else {
				if (schema.getSelected() instanceof awfTaskObj){ // if only task is selected - show axioms for this task
				    conditions = ((awfTaskObj) schema.getSelected()).getPreAxioms();
				    // The custom-name list stays empty for a task, so every one of its axioms is
				    // tagged "original".
				    isTask = true;
				}
			}
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.OUTPUT_PARAMS"))) {
			if (!schema.isTaskSelected()) { // if not only task is selected show axioms for the highest objective node
				conditions = procHandle.getPostAxioms();
				custom_cond = procHandle.getCustomPost();
				isTask = false;
			} else {
				if (schema.getSelected() instanceof awfTaskObj){ // if only task is selected - show axioms for this task
				    conditions = ((awfTaskObj) schema.getSelected()).getPostAxioms();
				    isTask = true;
				}
			}

		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ASSUMPTIONS"))) {
			// Assumptions and effects are always read from the process object, whatever is
			// selected in the schema.
			conditions = procHandle.getAssumptions();
			custom_cond = procHandle.getCustomAssumptions();
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.EFFECTS"))) {
			conditions = procHandle.getEffects();
			custom_cond = procHandle.getCustomEffects();
		}
		
		for( Iterator iter = conditions.iterator(); iter.hasNext(); ){
			
		  item = new TreeItem(mainItem,SWT.NULL);
		  item.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));
		  AxiomImpl axiom = (AxiomImpl)iter.next();
		  item.setText(axiom.getIdentifier().toString());
		  item.setData("axiom",axiom);
		  
		    if (custom_cond.contains(axiom.getIdentifier().toString())) {
			  item.setData("type","custom");
		    }
		    else {
		  	  item.setData("type","original");
		    }
		}
		
		tree.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// A mouse press while the root is selected, or with nothing selected, clears the
				// selection and both right-hand panels.
				if (tree.getSelectionCount()==0||
					tree.getSelection()==null||
					tree.getSelection()[0]==null||
					tree.getSelection()[0].getData("axiom")==null) {
					nfpTable.removeAll();
					tree.deselectAll();
					axiomText.setText("");
				}
			}
		});	
		
		// Double-clicking an axiom item fills the NFP table and definition field; any other target
		// clears them as on a mouse press.
		tree.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				if (tree.getSelectionCount()>0&&
				tree.getSelection()!=null&&
				tree.getSelection()[0]!=null&&
				tree.getSelection()[0].getData("axiom")!=null) {
					TreeItem item = tree.getSelection()[0];
					AxiomImpl axiom = (AxiomImpl)item.getData("axiom");
					showAxiomInfo(axiom);
				}
				else {
					nfpTable.removeAll();
					tree.deselectAll();
					axiomText.setText("");
				}
			}
		});	
		
		
	    mainItem.setExpanded(true);
		
	    // A failure while building the context menu is only printed, so the dialog still opens,
	    // just without the menu.
	    try {
	     Menu treeMenu = new Menu(tree);
		 MenuItem mItem = null;
		 mItem = new MenuItem(treeMenu,SWT.PUSH);
		 mItem.setText(awfStringRepository.getString("BUTTONS.ADD"));
		 mItem.addSelectionListener(listener_btnAdd);
		 // Menu items follow the same isTask rule as the buttons.
		 mItem.setEnabled(!isTask);
		 mItem = new MenuItem(treeMenu,SWT.PUSH);
		 mItem.setText(awfStringRepository.getString("BUTTONS.EDIT"));
		 mItem.addSelectionListener(listener_btnEdit);
		 mItem.setEnabled(!isTask);
		 mItem = new MenuItem(treeMenu,SWT.PUSH);
		 mItem.setText(awfStringRepository.getString("BUTTONS.REMOVE"));
		 mItem.addSelectionListener(listener_btnRemove);
		 mItem.setEnabled(!isTask);
			
		 tree.setMenu(treeMenu);
	    } catch (Exception e) {
	    System.out.println("Exception in awfConditionsEditor.fillTree():"+e);
	    }
		
	}
	
	
	/**
	 * Shows one axiom on the right: each NFP entry becomes a row of key and value, and the
	 * definitions go into the read-only text field.
	 */
	private void showAxiomInfo (AxiomImpl axiom) {
		
		Map map = axiom.listNFPValues();
		TableItem item;
		// Old rows are removed first so that consecutive double-clicks do not pile up rows from
		// several axioms.
		nfpTable.removeAll();
		
		for(Iterator iter2 = map.entrySet().iterator();iter2.hasNext();){
		try{
			Map.Entry entry = (Map.Entry) iter2.next();
			item = new TableItem(nfpTable,SWT.NULL);
			item.setText(0,entry.getKey().toString());
			// Square brackets are stripped from the printed value, so a value printed as "[abc]"
			// shows as "abc".
			String value = entry.getValue().toString().replace("[","").replace("]","");
			item.setText(1,value);
		}
		catch (Exception e) {
			
		}
		}
		
		// Text is shown only when the printed definitions are longer than three characters; an
		// empty collection printed as "[]" clears the field instead.
		if (axiom.listDefinitions().toString().length()>3) {
			axiomText.setText(axiom.listDefinitions().toString());
		}
		else {
			axiomText.setText("");
		}
		
	}	
	
	/**
	 * Builds the two-column read-only NFP table of the main dialog.
	 */
	private void createNFPTable(Composite parent) {
		
		nfpTable = new Table(parent,SWT.BORDER);
		nfpTable.setLayoutData(new GridData(600, 150));
		
		TableColumn column;
		
		column = new TableColumn(nfpTable, SWT.CENTER);
		column.setText(awfStringRepository.getString("PROPERTIES_VIEW.IRI"));
		
		column = new TableColumn(nfpTable, SWT.CENTER);
		column.setText(awfStringRepository.getString("PROPERTIES_VIEW.VALUE"));
		
		// Columns are packed to their headers and then fixed at 250 and 350 pixels, together the
		// 600-pixel width of the table's layout data.
		nfpTable.getColumn(0).pack();
		nfpTable.getColumn(1).pack();
		nfpTable.setHeaderVisible(true);
		nfpTable.setLinesVisible(true);		
		nfpTable.getColumn(0).setWidth(250);
		nfpTable.getColumn(1).setWidth(350);
	}	
		
	
	/**
	 * Opens a modal dialog for a new axiom, or for the selected one when edit is true. Nothing
	 * changes in the process object until OK. OK then builds a new AxiomImpl from the name,
	 * definition text and NFP rows and files it under the current group.
	 */
	private void axiomEditor(boolean edit, final Composite parent) {
		
		// Application-modal, so the tree selection cannot change while the editor is open; the
		// edit path relies on that when it reads tree.getSelection()[0] on OK.
		final Shell shell = new Shell(parent.getShell(), SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.CLOSE);
		 shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
		 shell.setText(awfStringRepository.getTitle("AXIOM_EDITOR"));
		 shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_AXIOM"));
		 
		 RowLayout shellLayout = new RowLayout();
		 shellLayout.spacing = 2;
		 shellLayout.type = SWT.HORIZONTAL;
		 
		 GridLayout mainPanelLayout = new GridLayout();
		 mainPanelLayout.makeColumnsEqualWidth = false;
		 mainPanelLayout.numColumns = 1;
		 
		 GridLayout bottomPanelLayout = new GridLayout();
		 bottomPanelLayout.makeColumnsEqualWidth = false;
		 bottomPanelLayout.numColumns = 5;
		 
		 shell.setLayout(shellLayout);
		 
		 Composite mainPanel = new Composite (shell,SWT.FLAT);		
		 mainPanel.setLayout(mainPanelLayout);
		 
		 new Label(mainPanel, SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.AXIOM_NAME"));
		 final Text txtName= new Text(mainPanel,SWT.BORDER);
		 txtName.setLayoutData(new GridData(310, 15));
		 txtName.setText("http://");
		 txtName.setSelection(txtName.getText().length());
		 if (edit) {
		 // On edit the name is locked, because it is the key used to remove the stored axiom and
		 // to file its replacement.
		 txtName.setEnabled(false);
		 }
		
		 /* NFP table with context menu */
		 new Label(mainPanel, SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.AXIOM_NFP"));
		 // Rows here are a working copy; they become NFP values only when OK builds the axiom.
		 nfpEditorTable = new Table(mainPanel,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION);
		 nfpEditorTable.setLayoutData(new GridData(300, 150));
		 
		 TableColumn column;
		 
		 column = new TableColumn(nfpEditorTable, SWT.CENTER);
		 column.setText(awfStringRepository.getString("PROPERTIES_VIEW.IRI"));
		
		 column = new TableColumn(nfpEditorTable, SWT.CENTER);
		 column.setText(awfStringRepository.getString("PROPERTIES_VIEW.VALUE"));
		
		 nfpEditorTable.getColumn(0).pack();
		 nfpEditorTable.getColumn(1).pack();
		 nfpEditorTable.setHeaderVisible(true);
		 nfpEditorTable.setLinesVisible(true);		
		 nfpEditorTable.getColumn(0).setWidth(200);
		 nfpEditorTable.getColumn(1).setWidth(100);
		 
		 nfpEditorTable.addListener(SWT.MouseDoubleClick,new Listener() {
			public void handleEvent(Event event) {
				if (nfpEditorTable.getSelectionCount()>0) {
					// The value text (column 1) goes in as nfpEditor's identifier argument and the
					// IRI (column 0) as its iri argument; with both non-empty, nfpEditor edits
					// this row in place.
					nfpEditor(parent,nfpEditorTable.getSelection()[0].getText(1),nfpEditorTable.getSelection()[0].getText(0));
				}				
			}
		 });
 
		 nfpEditorTable.addListener(SWT.KeyDown, new Listener() {
				public void handleEvent(Event event) {
			      // The Delete key takes the row out of this dialog's table only, and
			      // nothing is stored until OK.
			      if (event.keyCode==SWT.DEL) {
			    	if (nfpEditorTable.getSelectionCount()>0) {
			    		 nfpEditorTable.remove(nfpEditorTable.getSelectionIndex());
			    	}
			      }
			    
				}
			 });
		 
		 Menu menu = new Menu(nfpEditorTable);
		 MenuItem menuItem = new MenuItem(menu,SWT.PUSH);
		 menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_ADD"));
		 menuItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				// Null arguments make nfpEditor append a new row instead of changing the selected
				// one.
				nfpEditor(parent,null,null);
			}
		 });		 
		 menuItem = new MenuItem(menu,SWT.PUSH);
		 menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_EDIT"));
		 menuItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				if (nfpEditorTable.getSelectionCount()>0) {
					nfpEditor(parent,nfpEditorTable.getSelection()[0].getText(1),nfpEditorTable.getSelection()[0].getText(0));
				}
			}
		 });	
		 menuItem = new MenuItem(menu,SWT.PUSH);
		 menuItem.setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.MENU_REMOVE"));
		 menuItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				if (nfpEditorTable.getSelectionCount()>0) {
					nfpEditorTable.remove(nfpEditorTable.getSelectionIndex());
				}
			}
		 });	 	 
		 nfpEditorTable.setMenu(menu);
		 
		 new Label(mainPanel, SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.CONDITIONS.AXIOM_DEF"));
		 
		 final Text txtAxiomDef = new Text(mainPanel,SWT.BORDER|SWT.WRAP|SWT.V_SCROLL );
		 txtAxiomDef.setLayoutData(new GridData(300, 100));
		 
		 Composite bottomPanel = new Composite(mainPanel,SWT.FLAT);
		 bottomPanel.setLayout(bottomPanelLayout);
		 
		 Button btn;
		 
		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.OK"));
		 btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				if (txtName.getText().length()>0) {
					
					try {
					 WsmoFactory factory = null;
					 LogicalExpressionFactory leFactory = null;
					 DataFactory dataFactory = null;
					 // Factories are built with null parameters and are used only to create the
					 // expression, the NFP keys and the string values below.
					 factory = Factory.createWsmoFactory(null);
					 leFactory = Factory.createLogicalExpressionFactory(null);
					 dataFactory = Factory.createDataFactory(null);
					 
				    // A new axiom is always built, even on edit; the old object stays in the
				    // process object until the removal step further down.
				    AxiomImpl axiom = new AxiomImpl(new IRIImpl(txtName.getText()));
				    System.out.println("nfp count= "+axiom.listNFPValues().size());
				    
				    if (txtAxiomDef.getText().length()>0) { //add axiom definition
				    	try {
							// A definition that fails to parse is shown as an error and the dialog
							// stays open, so nothing is saved.
							axiom.addDefinition(leFactory.createLogicalExpression(txtAxiomDef.getText().toString(),procHandle.getWS()));
						} catch (ParserException e2) {
							awfStringRepository.showError(e2.toString());
							return;
						}
				    }
				    
				    if (nfpEditorTable.getItemCount()>0) { //add NFP values	
				     for (int i=0;i<nfpEditorTable.getItemCount();i++) {
				   	  
				   	  try {
				   			// A row whose IRI or value cannot be turned into an NFP is refused like
				   			// a definition that fails to parse.
				   			axiom.addNFPValue(factory.createIRI(nfpEditorTable.getItem(i).getText(0).toString()),
				   		     dataFactory.createWsmlString(nfpEditorTable.getItem(i).getText(1).toString()));
				   	  }
				   	  catch (Exception e2) {
				   		  awfStringRepository.showError(e2.toString());
				   		  return;
				   	  }
				    }
				    }
				    
					 // On edit the stored axiom is removed by name only once the new one is built,
					 // so a refused definition or NFP leaves it in place; the replacement is added
					 // below under the same identifier.
					 if (edit) {
				 	
						if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INPUT_PARAMS"))) {
							procHandle.removePreAxiom(txtName.getText());
						}
						else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.OUTPUT_PARAMS"))) {
							procHandle.removePostAxiom(txtName.getText());
						}	
						else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ASSUMPTIONS"))) {
							procHandle.removeAssumption(txtName.getText());
						}
						else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.EFFECTS"))) {
							procHandle.removeEffect(txtName.getText());
						}
					
					 }
					 
				    if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INPUT_PARAMS"))) {
						procHandle.addPreAxiom(axiom);
						// Only new axioms join the custom list; an edited one keeps the origin it
						// already had, since its identifier cannot change.
						if (edit==false) { //add axiom id to the custom axioms list
							procHandle.addCustomPre(txtName.getText());
						}
					}
					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.OUTPUT_PARAMS"))) {
						procHandle.addPostAxiom(axiom);
						if (edit==false) { //add axiom id to the custom axioms list
							procHandle.addCustomPost(txtName.getText());
						}
					}	
					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ASSUMPTIONS"))) {
						procHandle.addAssumption(axiom);
						if (edit==false) { //add axiom id to the custom axioms list
							procHandle.addCustomAssumption(txtName.getText());
						}
					}
					else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.EFFECTS"))) {
						procHandle.addEffect(axiom);
						if (edit==false) { //add axiom id to the custom axioms list
							procHandle.addCustomEffect(txtName.getText());
						}
					}
					
					TreeItem item;
				    // A new axiom gets a child item tagged "custom", which Remove will accept.
				    if (edit==false) {
				    	item = new TreeItem(mainItem,SWT.NULL);	
		  				item.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));
		  				item.setText(axiom.getIdentifier().toString());
		  				item.setData("axiom",axiom);
		  				item.setData("type","custom");
				    }
				    else {
				    	// On edit only the stored AxiomImpl is swapped; the item text stays valid
				    	// because the identifier is the same.
				    	tree.getSelection()[0].setData("axiom",axiom);
				    }
				    
				    // Refreshes the main dialog's right panel with the saved axiom before this
				    // editor closes.
				    showAxiomInfo(axiom);
				    shell.close();
				   
					}
					catch (Exception e1) {
						awfStringRepository.showError(e1.toString());
					}
				}
				else {
					awfStringRepository.showError(awfStringRepository.getError("PROPERTIES_VIEW.ENTER_NAME"));
				}
			}
		 });		 

		 btn = new Button(bottomPanel,SWT.FLAT);
		 btn.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
		 btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		 });
		 
		 if (edit) {
			 
		   // The edit listener already checked that the selection carries a "type", so this item
		   // is an axiom item with "axiom" data.
		   AxiomImpl a = (AxiomImpl)tree.getSelection()[0].getData("axiom");	
		   
		   if (a.getIdentifier()!=null) {
		     txtName.setText(a.getIdentifier().toString());
		   }
		  
		   if (!(a.listNFPValues().isEmpty())) {
		     Map m = a.listNFPValues();
		     TableItem item;
		     Iterator iter3 = m.entrySet().iterator();
		     for (;iter3.hasNext();) {
		    	try  {
		    		Map.Entry entry = (Map.Entry) iter3.next();
		    		item = new TableItem(nfpEditorTable,SWT.NULL);
		    		item.setText(0,entry.getKey().toString());
		    		// Values are loaded with brackets stripped, the same way showAxiomInfo shows
		    		// them, so rows read the same in both places.
		    		String value = entry.getValue().toString().replace("[","").replace("]","");
		    		item.setText(1,value);
		    	
		     }
		    	catch (Exception e) {
				
		    	}
		   }
		   }
		   	
		   
		   if (!(a.listDefinitions().isEmpty())) {
		     Set defs = a.listDefinitions();
		     String defStr = "";
		     for (Iterator iter = defs.iterator();iter.hasNext();) {
		    	 	// Each definition is printed on its own line; on OK the whole text is parsed
		    	 	// back as one expression.
		    	 	defStr = defStr+iter.next().toString()+"\n";
		     }
		     txtAxiomDef.setText(defStr);    
		   }
		 }
		 
		 shell.pack();
		 shell.open();	
		
	}
	
	/**
	 * Small modal form for one NFP row of nfpEditorTable. The identifier argument carries the
	 * value text and iri the IRI. With both non-empty it overwrites the selected row; otherwise it
	 * appends a row.
	 */
	private void nfpEditor(Composite parent, final String identifier, final String iri) {
		
		final Shell shell = new Shell(parent.getShell(), SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.CLOSE);
		 shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
		 shell.setText(awfStringRepository.getTitle("WSMO_EDIT_CONDITIONS"));
		 shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		 
		 RowLayout shellLayout = new RowLayout();
		 shellLayout.spacing = 0;
		 shellLayout.type = SWT.HORIZONTAL;
		 
		 GridLayout mainPanelLayout = new GridLayout();
		 mainPanelLayout.makeColumnsEqualWidth = false;
		 mainPanelLayout.numColumns = 2;
		 
		 shell.setLayout(shellLayout);
		 
		 Composite mainPanel = new Composite (shell,SWT.FLAT);		
		 mainPanel.setLayout(mainPanelLayout);
	
		 new Label(mainPanel, SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.VALUE"));
		 final Text txtIdentifier = new Text(mainPanel,SWT.BORDER);
		 txtIdentifier.setLayoutData(new GridData(200, 14));
		 // The value field is filled only for a non-empty value, so a new row starts blank.
		 if ((identifier!=null)&&identifier.length()>0) {
			 txtIdentifier.setText(identifier);
		 }
		 
		 
		 new Label(mainPanel, SWT.FLAT).setText(awfStringRepository.getString("PROPERTIES_VIEW.IRI"));
		 final Text txtIRI = new Text(mainPanel,SWT.BORDER);
		 txtIRI.setLayoutData(new GridData(200, 14));
		 if ((iri!=null)&&iri.length()>0) {
		 txtIRI.setText(iri);
		 }
		 else {
	     txtIRI.setText("http://");	 
		 }
		    
		 Button btnOK = new Button(mainPanel,SWT.FLAT);
		 btnOK.setText(awfStringRepository.getString("BUTTONS.OK"));
		 // As the default button, OK also runs when Enter is pressed in either field.
		 shell.setDefaultButton(btnOK);
		 btnOK.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				if (txtIdentifier.getText().length()!=0&&
				txtIRI.getText().length()!=0	) {
					// Replacing needs both original texts non-empty: a row opened with an empty
					// value is not replaced but gets a new row added beside it.
					if ((identifier!=null)&&(iri!=null)&&identifier.length()>0&&iri.length()>0) {
						// Writes into the row selected in the axiom editor, which cannot change
						// while this modal form is open.
						nfpEditorTable.getSelection()[0].setText(1,txtIdentifier.getText());
						nfpEditorTable.getSelection()[0].setText(0,txtIRI.getText());
					}
					else {
						TableItem item = new TableItem(nfpEditorTable,SWT.NULL);
						item.setText(1,txtIdentifier.getText());
						item.setText(0,txtIRI.getText());	
					}
					// Disposing the form leaves the axiom editor's table with the new or changed
					// row; nothing reaches the process object until the axiom editor's OK.
					shell.dispose();
				}
				else {
					awfStringRepository.showError(awfStringRepository.getError("PROPERTIES_VIEW.FILL_ALL_FIELDS"));
				}
			}
		 });		 
		 
		 Button btnCancel = new Button(mainPanel,SWT.FLAT);
		 btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
		 btnCancel.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {} 
			public void widgetSelected(SelectionEvent e) {
				// Cancel discards the form without touching the table.
				shell.dispose();
			}
		 });
		
		 shell.pack();
		 shell.open();	
		
	}	

}
