/*
 * Opens a dialog for a link between two task objects. Its upper table lists each postcondition
 * axiom of the source task, and clicking a row's second cell offers the target task's
 * preconditions in a combo box. Its lower table lists attribute-to-attribute mappings. Both tables
 * start from the link's stored properties and mappings, and changes are written back to the link
 * only when OK is pressed. Add opens a second dialog whose From and To fields are filled by a
 * modal tree picker over awfWSMOClass.allAttributes. Attributes travel as identifier strings and
 * are turned back into Attribute objects on OK by looking them up in that map.
 */
package sws.awfDesigner;

import com.ontotext.wsmo4j.ontology.AxiomImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;

import sws.awfArchitect.awfDesignerClass;
import sws.awfArchitect.awfWSMOClass;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/**
 * Dialog that links the postconditions of the source task
 * with the preconditions of the target task and maps attributes between them
 *
 */
public class awfConditionsLinker {

    /**
     * Upper table: column 0 holds a postcondition identifier of the source task and keeps its
     * Axiom under the data key "postAxiom"; column 1 holds the chosen precondition identifier as
     * plain text.
     */
    private Table table;
    private Composite mainPanel;
    private Composite middlePanel;
    /**
     * Link being edited; its o1 is treated as the source task and o2 as the target task, and both
     * are cast to awfTaskObj.
     */
    private awfPLine ln;
    /**
     * Left pane showing the definitions of the postcondition row currently selected.
     */
    private Text postAxiom;
    /**
     * Right pane showing the definitions of the precondition last committed through the combo's
     * FocusOut path.
     */
    private Text preAxiom;
    /**
     * Lower table: column 0 is the From and column 1 the To attribute identifier; OK resolves both
     * texts through awfWSMOClass.allAttributes.
     */
    private Table attributesTable;
    private awfProcObj procHandle;

    public static Composite controlHandle;

    public awfConditionsLinker(awfPLine ln, Composite parent) {
        // A link touching a begin or end object is refused: an error is shown and the constructor
        // returns before any widget is built, leaving every field null.
        if( (ln.o1 instanceof awfBeginEndObj) || (ln.o2 instanceof awfBeginEndObj) ){
            awfStringRepository.showError("You can't link conditions between these objects!");
            return;
        }
        this.ln = ln;
        procHandle =  ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj();

        // DIALOG_TRIM without a modal style, so the parent window stays usable while this dialog
        // is open.
        Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);

        shell.setLocation(new Point(  (shell.getShell().getClientArea().width/3), (shell.getShell().getClientArea().height/4))   );
        shell.setText(awfStringRepository.getTitle("WSMO_CONDITIONS_LINKER"));
        shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));

        // The shell stacks its four composites top to bottom: condition table, the two axiom
        // panes, attributes table, button row.
        RowLayout shellLayout = new RowLayout();
        shellLayout.spacing = 0;
        shellLayout.type = SWT.VERTICAL;
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        // One two-column grid instance is shared by mainPanel, middlePanel and attributesPanel; in
        // middlePanel it puts the post pane left of the pre pane.
        gridLayout.numColumns = 2;

        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.makeColumnsEqualWidth = false;
        // Five columns for a row of four buttons, so all buttons sit on a single row.
        gridLayout1.numColumns = 5;

        shell.setLayout(shellLayout);

        mainPanel = new Composite(shell, SWT.FLAT);
        mainPanel.setLayout(gridLayout);

        // middle
        middlePanel = new Composite(shell, SWT.FLAT);
        middlePanel.setLayout(gridLayout);

        postAxiom = new Text(middlePanel, SWT.FLAT | SWT.V_SCROLL | SWT.WRAP);
        preAxiom = new Text(middlePanel, SWT.FLAT | SWT.V_SCROLL | SWT.WRAP);
        postAxiom.setLayoutData(new GridData(300,150));
        preAxiom.setLayoutData(new GridData(300,150));

        Composite attributesPanel = new Composite(shell, SWT.FLAT);
        attributesPanel.setLayout(gridLayout);

        Composite rightPanel = new Composite(shell, SWT.FLAT);
        rightPanel.setLayout(gridLayout1);

        table = new Table(mainPanel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(620, 120));
        // Sizes both tables to mainPanel's client area and splits their columns around the middle
        // with a 40-pixel shift: a width of 620 gives 290 and 330. It reads attributesTable, which
        // is assigned further down, so mainPanel must not resize before that assignment.
        Listener listener = new Listener(){
            public void handleEvent(Event e){
                table.setLayoutData(new GridData(mainPanel.getClientArea().width, mainPanel.getClientArea().height) );
                table.getColumn(0).setWidth((mainPanel.getClientArea().width/2)-20);
                table.getColumn(1).setWidth((mainPanel.getClientArea().width/2)+20);
                
                attributesTable.setLayoutData(new GridData(mainPanel.getClientArea().width, mainPanel.getClientArea().height) );
                attributesTable.getColumn(0).setWidth((mainPanel.getClientArea().width/2)-20);
                attributesTable.getColumn(1).setWidth((mainPanel.getClientArea().width/2)+20);

            }
        };
        mainPanel.addListener(SWT.Resize,listener);
        TableColumn column;

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        column =  new TableColumn(table, SWT.CENTER);
        column.setText(awfStringRepository.getString("CONDITIONS_LINKER.TABLE_POST"));
        column = new TableColumn(table, SWT.CENTER);
        column.setText(awfStringRepository.getString("CONDITIONS_LINKER.TABLE_PRE"));

        // Packing fits the columns to their headers until the resize listener sets real widths.
        table.getColumn(0).pack();
        table.getColumn(1).pack();

        TableItem item;
        // fill in the postconditions from source
        Set postC = ((awfTaskObj)ln.o1).getPostAxioms();
        // Stored choices keyed by the displayed postcondition identifier; a row shows a stored
        // value only when its computed identifier matches a key exactly.
        HashMap prop = ln.getProperties();
        for (Iterator iter1 = postC.iterator(); iter1.hasNext(); ) {
            Axiom axiom =(Axiom)iter1.next();
            item = new TableItem(table, SWT.FLAT);

            String identifier = axiom.getIdentifier().toString();
             // An axiom whose identifier reads "_#" is shown as the capability identifier's part
             // after its first "#", an underscore, the first three letters of the localized
             // postconditions label in lower case, then "_#". Every such axiom of the task gets
             // the same text, which is also its key in the stored properties.
             if(identifier.equals("_#")){
                identifier = ((awfTaskObj)ln.o1).getWS().getCapability().getIdentifier().toString().split("#")[1]+"_"+ awfStringRepository.getString("WSMO_VIEW.POSTCONDITIONS").substring(0,3).toLowerCase()+identifier;
            }

            item.setText(0,identifier);
            if((prop.get(identifier))!=null)
                item.setText(1, prop.get(identifier).toString() );
            // The selection listener below reads this Axiom back to fill the left pane.
            item.setData("postAxiom", axiom);

        }
        // get the preconditions
        final Set preC = ((awfTaskObj)ln.o2).getPreAxioms();

        // The editor lays each new combo over the clicked cell, stretched to the cell's full
        // width.
        final TableEditor editor = new TableEditor(table);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        // The row edited is the table's current selection, and nothing happens when none is
        // selected. Only columns from index 1 are tested against the click point, so a click in
        // the postcondition column never opens an editor.
        table.addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event event) {
                Rectangle clientArea = table.getClientArea();
                Point pt = new Point(event.x, event.y);
                int index = table.getSelectionIndex();
                boolean visible = false;
                if (index < 0)
                    return;
                final TableItem item = table.getItem(index);
                for (int i = 1; i < table.getColumnCount(); i++) {
                    Rectangle rect = item.getBounds(i);
                    if (rect.contains(pt)) {
                        final int column = i;
                        // A fresh combo is built and filled on every qualifying click; the
                        // handlers below dispose it.
                        final Combo combo = fillPreConditionsCombo(preC, item);

                        // escape : KeyEvent.keyCode = SWT.ESC
                        // OK : KeyEvent.keyCode = SWT.CR
                        // click elsewhere : SWT.FocusOut
                        Listener listener = new Listener() {
                            public void handleEvent(final Event e) {
                                // FocusOut commits the text, refreshes the precondition pane and
                                // disposes the combo. Return commits and falls through to Escape,
                                // which disposes without committing; the Return path leaves the
                                // precondition pane unchanged.
                                switch (e.type) {
                                    case SWT.FocusOut:
                                        item.setText(column, combo.getText());
                                           // Text that is not one of the keys stored with setData
                                           // in fillPreConditionsCombo, such as an empty choice,
                                           // clears the precondition pane.
                                           if(combo.getData(combo.getText()) == null)
                                               preAxiom.setText("");
                                           else
                                                 preAxiom.setText( ((Axiom) combo.getData(combo.getText())).listDefinitions().toString() );
                                        combo.dispose();
                                        break;
                                    case SWT.Traverse:
                                        switch (e.detail) {
                                            case SWT.TRAVERSE_RETURN:
                                                item.setText(column, combo.getText());
                                            // FALL THROUGH
                                            case SWT.TRAVERSE_ESCAPE:
                                                combo.dispose();
                                                // Setting doit to false stops the key from also
                                                // moving focus or triggering the shell's default
                                                // button.
                                                e.doit = false;
                                        }
                                        break;
                                }
                            }
                        };
                        combo.addListener(SWT.FocusOut, listener);
                        combo.addListener(SWT.Traverse, listener);
                        // The text is set after the combo is placed, so a cell value that is not
                        // among the combo's items, which the select in fillPreConditionsCombo
                        // leaves unselected, is still shown.
                        editor.setEditor(combo, item, i);
                        combo.setText(item.getText(i));
                        // Focus is required so that clicking elsewhere raises FocusOut, which
                        // commits the choice and removes the combo.
                        combo.setFocus();
                        return;
                    }
                    if (!visible && rect.intersects(clientArea)) {
                        visible = true;
                    }
                }
            }
        });

        // No MULTI style, so at most one row is selected and Remove's first selected row is the
        // only one.
        attributesTable = new Table(attributesPanel, SWT.FLAT);
        attributesTable.setLayoutData(new GridData(620, 150));
        attributesTable.setHeaderVisible(true);
        attributesTable.setLinesVisible(true);

        column =  new TableColumn(attributesTable, SWT.CENTER);
        column.setText("From");
        column = new TableColumn(attributesTable, SWT.CENTER);
        column.setText("To");

        attributesTable.getColumn(0).pack();
        attributesTable.getColumn(1).pack();

        /**
        *
        * Previous attribute mappings
        */
        HashMap mappings = ln.getMappings();
        // Stored mappings pair Attribute keys with Attribute values; each row shows both
        // identifiers, the same strings OK later looks up in allAttributes.
        for (Iterator iter1 = mappings.entrySet().iterator(); iter1.hasNext(); ){
            // Any exception for one entry is swallowed so the remaining mappings still load. The
            // row is created only once both identifiers are read, so a failing entry adds no row.
            try{
                Map.Entry entry = (Map.Entry)iter1.next();
                String from = ((Attribute)entry.getKey()).getIdentifier().toString();
                String to = ((Attribute)entry.getValue()).getIdentifier().toString();
                item= new TableItem(attributesTable, SWT.FLAT);
                item.setText(0, from);
                item.setText(1, to);
                // The row also keeps the Attribute objects, but OK rebuilds the mappings from the
                // row text alone.
                item.setData("from",entry.getKey());
                item.setData("to",entry.getValue());
            }
            catch(Exception e){}
        }
        
        // One GridData instance sizes all four buttons at 85 by 25 pixels.
        GridData btnData = new GridData(85,25);

        Button btnAdd = new Button(rightPanel, SWT.FLAT);
        btnAdd.setText(awfStringRepository.getString("BUTTONS.ADD"));
        btnAdd.setLayoutData(btnData);
        btnAdd.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                openAttributesMappingDialog(parent);
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });

        Button btnRemove = new Button(rightPanel, SWT.FLAT);
        btnRemove.setText(awfStringRepository.getString("BUTTONS.REMOVE"));
        btnRemove.setLayoutData(btnData);
        btnRemove.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                // Removal only changes the table; the link's mappings change only when OK rebuilds
                // them.
                if( attributesTable.getSelectionCount()>0 ){
                    attributesTable.getSelection()[0].dispose();
                }
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });

        Button btnOK = new Button(rightPanel, SWT.FLAT);
        btnOK.setText(awfStringRepository.getString("CONDITIONS_LINKER.BTN_OK"));
        btnOK.setLayoutData(btnData);
        btnOK.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                // Each postcondition row's pair is passed to addProperty, including rows whose
                // second cell is empty.
                for( int i=0; i< table.getItemCount(); i++ ){
                    try{
                        ln.addProperty(table.getItem(i).getText(0), table.getItem(i).getText(1));
                    }
                    catch(Exception e1){
                        System.out.println("Exception 1 in awfConditionsListener():"+e1);
                    }
                }

                //-------------add the mappings

                ln.getMappings().clear();
                // Clearing first makes the link's mappings match the table exactly, so removed
                // rows disappear. A text missing from allAttributes at this moment gives null,
                // which the HashMap stores as that key or value.
                for(int j=0;j<attributesTable.getItemCount();j++){
                    ln.getMappings().put(awfWSMOClass.allAttributes.get(attributesTable.getItem(j).getText(0)), awfWSMOClass.allAttributes.get(attributesTable.getItem(j).getText(1)));
                }
                // Closing disposes the dialog and its widgets; Cancel closes the same way, so its
                // edits are simply dropped.
                shell.close();
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });

        Button btnCancel = new Button(rightPanel, SWT.FLAT);
        btnCancel.setText(awfStringRepository.getString("CONDITIONS_LINKER.BTN_CANCEL"));
        btnCancel.setLayoutData(btnData);
        btnCancel.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        // Pressing Enter anywhere in the dialog selects OK.
        shell.setDefaultButton(btnOK);

        //-----------------listener for the post-axiom table
        table.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if(table.getSelectionCount()>0){
                    Axiom ax = (Axiom)table.getSelection()[0].getData("postAxiom");
                    postAxiom.setText(ax.listDefinitions().toString());
                }
                else{
                    preAxiom.setText("");
                    postAxiom.setText("");
                }
            }
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
        });


        // open returns at once, since this constructor runs no event loop, so the constructor
        // returns while the dialog stays open.
        shell.pack();
        shell.open();
        
    }

    /**
     * Non-modal dialog that adds one row to attributesTable. The From and To fields can be typed
     * into or filled by openAttributesList, which writes an attribute identifier into the field
     * passed to it; Add checks both texts either way and closes only this dialog.
     */
    private void openAttributesMappingDialog( final Composite parent ){
        Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);

        shell.setLocation(new Point(  (shell.getShell().getClientArea().width/3), (shell.getShell().getClientArea().height/4))   );
        shell.setText("Link attributes");
        shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));

        RowLayout shellLayout = new RowLayout();
        shellLayout.spacing = 0;
        shellLayout.type = SWT.VERTICAL;
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        // Three columns give the rows: note label, message and a blank cell; From, field, Pick;
        // To, field, Pick; then Add and Cancel.
        gridLayout.numColumns = 3;

        shell.setLayout(shellLayout);

        Composite mainPanel = new Composite(shell, SWT.FLAT);
        mainPanel.setLayout(gridLayout);

        Label lb;
        lb = new Label(mainPanel, SWT.FLAT);
        lb.setText("Note:");
        lb = new Label(mainPanel, SWT.FLAT);
        lb.setText("Please, retrieve associated ontologies in WSMO-View before making the comparison!");
        // This empty label fills the third cell of the first row so that "From:" starts a new row.
        lb = new Label(mainPanel, SWT.FLAT);
        lb = new Label(mainPanel, SWT.FLAT);
        lb.setText("From:");

        final Text txtFrom = new Text(mainPanel, SWT.FLAT);
        txtFrom.setLayoutData(new GridData(400,15));

        Button btn = new Button(mainPanel, SWT.FLAT);
        btn.setText("Pick");
        btn.addSelectionListener( new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {

            }
            public void widgetSelected(SelectionEvent e) {
                openAttributesList(parent, txtFrom);
            }
        });
        lb = new Label(mainPanel, SWT.FLAT);
        lb.setText("To:");
        final Text txtTo = new Text(mainPanel, SWT.FLAT);
        txtTo.setLayoutData(new GridData(400,15));

        btn = new Button(mainPanel, SWT.FLAT);
        btn.setText("Pick");
        btn.addSelectionListener( new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {

            }
            public void widgetSelected(SelectionEvent e) {
                openAttributesList(parent, txtTo);
            }
        });
        
         Button btnAdd = new Button(mainPanel, SWT.FLAT);
         btnAdd.setText(awfStringRepository.getString("BUTTONS.ADD"));
         btnAdd.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                // Both fields must hold the identifier of a known attribute, as Pick writes it, so
                // OK can resolve the row by its text.
                if( awfWSMOClass.allAttributes.get(txtFrom.getText()) == null ||  awfWSMOClass.allAttributes.get(txtTo.getText()) == null )
                    awfStringRepository.showError("Please, pick FROM and TO attributes!");
                else{
                    // The new row carries text only; OK resolves it through allAttributes like any
                    // other row.
                    TableItem item = new TableItem(attributesTable, SWT.FLAT);
                    item.setText(0, txtFrom.getText());
                    item.setText(1, txtTo.getText());
                    shell.close();
                }

            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });

        Button btnCancel = new Button(mainPanel, SWT.FLAT);
        btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));

         btnCancel.addSelectionListener( new SelectionListener(){
            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
         
        shell.pack();
        shell.open();

    }

    /**
     * Builds a combo parented to the table. Its first entry is empty, so a choice can be cleared,
     * and one entry follows for each precondition axiom of the target task. Each entry's text is
     * also the data key for its axiom, so the FocusOut handler gets the axiom back from the chosen
     * text. Entries with equal text share one key, and the last axiom stored wins.
     */
    private Combo fillPreConditionsCombo(Set preC, TableItem item){
        Combo c = new Combo(table, SWT.NONE);
        c.add("");
        for( Iterator iter1 = preC.iterator(); iter1.hasNext(); ){
            // fill in the combobox
            AxiomImpl axiom = (AxiomImpl)iter1.next();
            // fill in the preconditions
            String identifier = axiom.getIdentifier().toString();
            if(identifier.equals("_#")){
                // Same naming rule as for postconditions, but with a colon instead of an
                // underscore after the capability part and the preconditions label in place of the
                // postconditions one.
                identifier = ((awfTaskObj)ln.o2).getWS().getCapability().getIdentifier().toString().split("#")[1]+":"+ awfStringRepository.getString("WSMO_VIEW.PRECONDITIONS").substring(0,3).toLowerCase()+identifier;
            }
            c.add(identifier);
            c.setData(identifier,axiom);

        }
        // indexOf gives -1 when the cell text is not an entry, and SWT ignores an out-of-range
        // select, so nothing is selected.
        if(item.getText(1)!=null)
            c.select(c.indexOf(item.getText(1).toString()));
        return c;
    }

    /**
     * Modal picker that lists allAttributes as an ontology, concept and attribute tree, in that
     * map's iteration order. A double-click or OK on an attribute item writes its full identifier
     * into txt and closes. Ontology and concept items carry no data, so choosing one of them does
     * nothing.
     */
    private void openAttributesList(Composite parent, final Text txt){
        Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

        shell.setLocation(new Point(  (shell.getShell().getClientArea().width/3), (shell.getShell().getClientArea().height/4))   );
        shell.setText("Select an Attribute");
        shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE"));

        RowLayout shellLayout = new RowLayout();
        shellLayout.spacing = 0;
        shellLayout.type = SWT.VERTICAL;
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.numColumns = 1;

        shell.setLayout(shellLayout);

        Composite mainPanel = new Composite(shell, SWT.FLAT);
        mainPanel.setLayout(gridLayout);

        Map.Entry attr;
        Attribute attribute;

        // Identifier strings mapped to tree items, so each ontology and concept node is created
        // once however many attributes share it.
        HashMap concept2treeitem = new HashMap();
        HashMap ontology2treeitem = new HashMap();

        final Tree attributesTree = new Tree (mainPanel, SWT.FLAT );
        attributesTree.setLayoutData(new GridData(250, 350));

        attributesTree.addListener(SWT.MouseDoubleClick, new Listener() {
              public void handleEvent(Event event) {
                  TreeItem[] selection = attributesTree.getSelection();
                  // only attribute items carry data
                  if (selection.length > 0 && selection[0].getData() != null) {
                      txt.setText(selection[0].getData().toString());
                      shell.close();
                  }
              }
        });

        TreeItem t;


        // build up the tree
        for (Iterator iter1 = awfWSMOClass.allAttributes.entrySet().iterator(); iter1.hasNext(); ){
            attr = (Map.Entry)(iter1.next());
            attribute = (Attribute)attr.getValue();

            // ontology
            if( ontology2treeitem.get(attribute.getConcept().getOntology().getIdentifier().toString()) == null ){
               t = new TreeItem(attributesTree, SWT.NONE);
               t.setText(attribute.getConcept().getOntology().getIdentifier().toString());
               t.setImage(awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
               ontology2treeitem.put(attribute.getConcept().getOntology().getIdentifier().toString(), t);
            }

            // concept
            if( concept2treeitem.get(attribute.getConcept().getIdentifier().toString()) == null ){
               t = new TreeItem( (TreeItem)ontology2treeitem.get(attribute.getConcept().getOntology().getIdentifier().toString()), SWT.NONE);
               t.setImage(awfImageRepository.getIcon("ICONS.WSMO_CONCEPT"));
               // The label is the text after the first "#", so "ns#Person" shows as "Person"; an
               // identifier without "#" makes indexOf return -1 and shows in full.
               t.setText(attribute.getConcept().getIdentifier().toString().substring( attribute.getConcept().getIdentifier().toString().indexOf("#")+1, attribute.getConcept().getIdentifier().toString().length() ));
               concept2treeitem.put(attribute.getConcept().getIdentifier().toString(), t);
            }

            // attribute
            t = new TreeItem( (TreeItem)concept2treeitem.get(attribute.getConcept().getIdentifier().toString()), SWT.NONE);
            t.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE"));
            t.setText(attribute.getIdentifier().toString().substring( attribute.getIdentifier().toString().indexOf("#")+1, attribute.getIdentifier().toString().length() ));
            // The full identifier is stored rather than the short label, since Add and OK look up
            // the field text in allAttributes.
            t.setData(attribute.getIdentifier().toString());
        }

        Button btnOK = new Button(mainPanel, SWT.FLAT);
        btnOK.setText(awfStringRepository.getString("BUTTONS.OK"));

         btnOK.addSelectionListener( new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) {}

            public void widgetSelected(SelectionEvent e) {
                TreeItem[] selection = attributesTree.getSelection();
                if (selection.length > 0 && selection[0].getData() != null) {
                    txt.setText(selection[0].getData().toString());
                    shell.close();
                }
            }
        });

        Button btnCancel = new Button(mainPanel, SWT.FLAT);
        btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));

         btnCancel.addSelectionListener( new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e) { }

            public void widgetSelected(SelectionEvent e) {
                shell.close();
            }
        });

        shell.pack();
        shell.open();

    }

}
