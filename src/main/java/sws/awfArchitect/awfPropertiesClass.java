/*
 * Eclipse view that lists the properties of the object chosen in the designer as a two-column
 * name/value table and lets the user edit them. The static openObjProperties fills the table and
 * tags each row with a "type" that the click handler set up in createPartControl reads to pick an
 * editor: an inline text field or combo, a dialog chosen by the row's name, or a code editor.
 * Committed edits go back through editProperty on the stored current object, and the designer view
 * is refreshed. The table and current object are static, so createPartControl must run before any
 * call to openObjProperties.
 */
package sws.awfArchitect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;

import sws.awfDesigner.awfConditionObj;
import sws.awfDesigner.awfIObjData;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/**
 * <b>File</b>:        awfArchitect/awfPropertiesClass.java<br>
 * <b>Description</b>: Builds the view that displays properties of the currently selected item (task or transition).
 * <br><br>
 */

public class awfPropertiesClass extends ViewPart 
{
	//Main panel
	private Composite mainPanel = null;
	//Main table of properties
	private static Table propTable = null;
	/**
	 * Scratch row shared by refreshNFP and openObjProperties; it holds only the row created last.
	 */
	private static TableItem tmpItem = null;
	//The current selected object
	private static awfIObjData currentObj = null;
	
	/**
	 * Set each time the NFP list dialog opens. refreshNFP, and through it add_editNFP, write rows
	 * into whichever table was assigned last, and it is null before the first open.
	 */
	private Table conditionsTable = null;
	/**
	 * Set to the same object as currentObj by openObjProperties.
	 */
	private static awfIObjData selectedObject = null;
	
	/**
	 * Opens a modal dialog to add or edit one non-functional property of the active process
	 * object. Passing null for both arguments means add. Passing both non-empty means edit: the
	 * old entry, keyed by iri, is removed before the new one is added. Callers pass the Value
	 * column text as identifier and the IRI column text as iri.
	 */
	private void add_editNFP(Composite parent, String identifier, String iri)
	{
		//Set main panel
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// shell.getShell() is the new dialog itself, so the position is a third of its own client
		// area, measured before pack gives it a size.
		shell.setLocation(new Point(shell.getShell().getClientArea().width/3, shell.getShell().getClientArea().height/3));
		shell.setText(awfStringRepository.getTitle("WSMO_EDIT_NFP"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		// The horizontal row layout holds the single panel of this dialog.
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing    = 0;
		shellLayout.type       = SWT.HORIZONTAL;	
		
		// Two columns, so each label sits beside its field, and OK and Cancel share the last row.
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 2;
		
		shell.setLayout(shellLayout);
		
		Composite mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);

		Label lblIdentifier = new Label(mainPanel, SWT.FLAT);
		lblIdentifier.setText(awfStringRepository.getString("PROPERTIES_VIEW.VALUE"));				
		final Text txtIdentifier = new Text(mainPanel, SWT.BORDER);
		// The width hint is 200 and the height hint is 14 pixels.
		txtIdentifier.setLayoutData(new GridData(200, 14));
		// A null or empty identifier leaves the field blank.
		if (identifier != null && identifier.length() > 0)
			txtIdentifier.setText(identifier);
		
		Label lblIRI = new Label(mainPanel, SWT.FLAT);
		lblIRI.setText(awfStringRepository.getString("PROPERTIES_VIEW.IRI"));				
		final Text txtIRI = new Text(mainPanel, SWT.BORDER);
		txtIRI.setLayoutData(new GridData(200, 14));
		if (iri != null && iri.length() > 0)
			txtIRI.setText(iri);
		else
			txtIRI.setText("http://");

		Button btnOK = new Button(mainPanel, SWT.FLAT);
		btnOK.setText(awfStringRepository.getString("BUTTONS.OK"));
		// Return in either field presses OK.
		shell.setDefaultButton(btnOK);
		btnOK.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Both fields are required. With one empty, the error is shown and nothing in the
				// model changes.
				if (txtIdentifier.getText().length() == 0 || txtIRI.getText().length() == 0)
				{
					awfStringRepository.showError(awfStringRepository.getError("PROPERTIES_VIEW.FILL_ALL_FIELDS"));
				}
				else
				{
					// In edit mode the old entry is removed from both the NFP map and the custom
					// IRI list under its original IRI, so a changed IRI leaves no stale entry
					// behind. A failure here is only printed, and the add below still runs.
					if (identifier != null && iri != null && identifier.length() > 0 && iri.length() > 0)
					{
						try 
						{
							((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().removeNFP(iri.toString());
							((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().removeCustomNFPIRI(iri.toString());						
						} 
						catch (SynchronisationException ex) 
						{
							ex.printStackTrace();
						} 
						catch (InvalidModelException ex) 
						{
							ex.printStackTrace();
						}
					}
							
					try 
					{			
						((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().getProcObj().addNFP(txtIdentifier.getText().toString(), txtIRI.getText().toString());
						((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().getProcObj().addCustomNFPIRI(txtIRI.getText().toString());
					} 
					catch (Exception ex) 
					{
						// A failed add puts back the entry that an edit removed above, shows the
						// error and leaves the dialog open.
						if (identifier != null && iri != null && identifier.length() > 0 && iri.length() > 0)
						{
							// Errors while restoring are ignored, so the user sees only the add
							// error shown below.
							try 
							{
								((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
									.getActiveView().getProcObj().addNFP(identifier, iri);
								((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
									.getActiveView().getProcObj().addCustomNFPIRI(iri);
							} 
							catch (Exception ex2) 
							{
							}
						}
						// toString gives the exception class name followed by its message.
						awfStringRepository.showError(ex.toString());
						return;
					}
					
					// Runs only after a successful add, so the list shows what the process object
					// holds afterwards. It writes into conditionsTable, so this dialog works only
					// while the NFP editor is open.
					refreshNFP();
					// The dialog closes only after the add succeeded and the list was refreshed.
					shell.dispose();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});
		
		// Cancel closes without touching the model, because removal happens only inside OK.
		Button btnCancel = new Button(mainPanel, SWT.FLAT);
		btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
		btnCancel.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				shell.dispose();
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});	
		// pack sizes the shell to its children before it is shown.
		shell.pack();
		shell.open();			
	}
	
	/**
	 * Rebuilds the NFP dialog's table from the active process object's NFP map. Each key goes in
	 * the IRI column and each value in the Value column with all square brackets removed. For
	 * example, a value that prints as "[a, b]" shows as "a, b".
	 */
	private void refreshNFP()
	{
		try
		{
			// The table is cleared first, so a null or empty map leaves it empty rather than
			// stale.
			conditionsTable.removeAll();
			Map<?,?> nfps = null;
			// getNFPs is called once to test for null and again to read it. When it returns null,
			// nfps stays null and the method returns at the next check.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
					.getActiveView().getProcObj().getNFPs() != null)
				nfps = ((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getNFPs();
				
			// Nothing more to show for a missing or empty map.
			if (nfps == null || nfps.isEmpty()) return;
			for (Iterator<?> it = nfps.entrySet().iterator(); it.hasNext();)
			{
				try
				{
					// Rows appear in the map's iteration order.
					Map.Entry<?,?> pairs = (Map.Entry<?,?>)it.next();
					tmpItem = new TableItem(conditionsTable, SWT.NONE);				
					// A failure inside one entry is printed and the loop goes on with the next. A
					// row already created for it may keep only its key.
					tmpItem.setText(0, pairs.getKey().toString());				
					tmpItem.setText(1, pairs.getValue().toString().replace("[","").replace("]", ""));				
				}
				catch (Exception ex)
				{
					System.out.println("Exception 1 in awfPropertiesClass.refreshConditions():" + ex);
				}
			}
		}
		catch (Exception e)
		{
			// Failures outside the loop are printed and leave the table as far as it got. This
			// covers the designer view or its process object not being found, and conditionsTable
			// still being null.
			System.out.println("Exception 2 in awfPropertiesClass.refreshConditions(): " + e);
		}
	}
	
	/**
	 * Picks an editor by comparing the clicked row's name with localized strings from
	 * awfStringRepository, checked in order. A name matching none of them goes to
	 * awfConditionsEditor together with the name.
	 */
	private void openNFPEditor(Composite parent, String conditionsType)
	{
		if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.NFP")))
		{
			// The NFP branch builds a modal list dialog with the table on the left and Add, Edit
			// and Close stacked on the right.
			final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// This dialog is placed at half its own client height, where add_editNFP uses a third.
			shell.setLocation(new Point(shell.getShell().getClientArea().width/3, shell.getShell().getClientArea().height/2));			
			shell.setText(awfStringRepository.getTitle("WSMO_EDIT_NFP"));
			shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_NFP"));
			
			RowLayout shellLayout = new RowLayout();
			shellLayout.spacing    = 0;
			shellLayout.type       = SWT.HORIZONTAL;	
			
			GridLayout leftPanelLayout = new GridLayout();
			leftPanelLayout.makeColumnsEqualWidth = false;
			leftPanelLayout.numColumns = 1;
			
			// An 85 by 25 size hint used by all three buttons.
			GridData data = new GridData(85,25);
			
			shell.setLayout(shellLayout);
			
			Composite leftPanel = new Composite(shell, SWT.FLAT);
			leftPanel.setLayout(leftPanelLayout);
			
			// Assigning the field makes later refreshNFP calls, including those made after
			// add_editNFP, write into this table.
			conditionsTable = new Table(leftPanel, SWT.FULL_SELECTION|SWT.BORDER|SWT.SINGLE);
			conditionsTable.setLayoutData(new GridData(500,200));
			
			// A double-click on a row does the same as the Edit button.
			conditionsTable.addListener(SWT.MouseDoubleClick, new Listener()
			{
				public void handleEvent(Event event) 
				{
					try
					{
						// The Value column is passed as identifier and the IRI column as iri,
						// matching add_editNFP's parameter order. With no row selected,
						// getItem(-1) throws, and the error is only printed.
						add_editNFP(shell, conditionsTable.getItem(conditionsTable.getSelectionIndex()).getText(1),
								conditionsTable.getItem(conditionsTable.getSelectionIndex()).getText(0));
					}
					catch (Exception ex)
					{
						System.out.println("Error in EDIT: " + ex);
					}
		        }				
			});
						
			// Column 0 is the IRI and column 1 the value, matching the key/value order refreshNFP
			// writes.
			TableColumn column = new TableColumn(conditionsTable, SWT.CENTER);
			column.setText(awfStringRepository.getString("PROPERTIES_VIEW.IRI"));
			
			column = new TableColumn(conditionsTable, SWT.CENTER);
			column.setText(awfStringRepository.getString("PROPERTIES_VIEW.VALUE"));
			
			try
			{
				// The columns are packed to their headers first, then given fixed widths below.
				conditionsTable.getColumn(0).pack();
				conditionsTable.getColumn(1).pack();
			}
			catch (Exception ex){}
			
			conditionsTable.setHeaderVisible(true);
			conditionsTable.setLinesVisible(true);
			
			try
			{
				// Two columns of 250 pixels fill the table's 500-pixel width hint.
				conditionsTable.getColumn(0).setWidth(250);
				conditionsTable.getColumn(1).setWidth(250);
			}
			catch (Exception ex){}
			
			// The table is filled before the buttons exist. Only conditionsTable is needed here.
			refreshNFP();
			
			Composite rightPanel = new Composite(shell, SWT.FLAT);
			// The one-column layout makes the buttons stack vertically.
			rightPanel.setLayout(leftPanelLayout);
			
			Button btnAdd = new Button(rightPanel, SWT.FLAT);
			btnAdd.setLayoutData(data);
			btnAdd.setText(awfStringRepository.getString("BUTTONS.ADD"));
			btnAdd.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					// Null for both arguments opens add_editNFP in add mode.
					add_editNFP(shell, null, null);
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			});
			
			Button btnEdit = new Button(rightPanel, SWT.FLAT);
			btnEdit.setLayoutData(data);
			btnEdit.setText(awfStringRepository.getString("BUTTONS.EDIT"));
			btnEdit.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					try
					{
						// Same as the double-click handler: the Value column is passed as
						// identifier and the IRI column as iri. Without a selection the call fails
						// and is only printed.
						add_editNFP(shell, conditionsTable.getItem(conditionsTable.getSelectionIndex()).getText(1),
								conditionsTable.getItem(conditionsTable.getSelectionIndex()).getText(0));
					}
					catch (Exception ex)
					{
						System.out.println("Error in EDIT: " + ex);
					}					
					
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			});			
						
			Button btnClose = new Button(rightPanel, SWT.FLAT);
			btnClose.setLayoutData(data);
			btnClose.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
			btnClose.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					// Closing the list leaves whatever add_editNFP already stored.
					shell.dispose();
				}
				public void widgetDefaultSelected(SelectionEvent e){}
			});

			shell.pack();
			shell.open();
			
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.CHOREOGRAPHY")))
		{
			new awfChoreographyEditor(parent);
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ORCHESTRATION")))
		{
			new awfOrchestrationsViewer(parent);
		}		
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.SHARED_VARIABLES")))
		{
			// With exactly one task selected, that task's own list is shown read-only. Any other
			// selection edits the process-level custom list instead. The branches below follow
			// the same rule.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfVariablesEditor(parent,                                                                                                                                                                               
					awfStringRepository.getTitle("WSMO_SHARED_VARIABLES_EDITOR"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().getProcObj().getSharedVariables()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().proc.getSelected())).getSharedVariables(),
					awfImageRepository.getIcon("ICONS.WSMO_SHARED_VARIABLE"));
			else
				new awfVariablesEditor(parent,
						awfStringRepository.getTitle("WSMO_SHARED_VARIABLES_EDITOR"),
						(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().getSharedVariables()),
						(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().getCustomSharedVariables()),
						awfImageRepository.getIcon("ICONS.WSMO_SHARED_VARIABLE"));
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.IN")))
		{
			// In and out modes both open awfInOutModes. This branch passes true as the last
			// argument, and the OUT branch passes false.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfInOutModes(parent,
					awfStringRepository.getTitle("WSMO_IN_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllInModes()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().proc.getSelected())).getInModes(),
					awfImageRepository.getIcon("ICONS.WSMO_IN_MODE"),
					true);
			else
				new awfInOutModes(parent,
					awfStringRepository.getTitle("WSMO_IN_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllInModes()),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getCustomInModes()),
					awfImageRepository.getIcon("ICONS.WSMO_IN_MODE"),
					true);
				
			
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.OUT")))
		{
			// Same as the IN branch but with out modes, the out-mode icon and false as the last
			// argument.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfInOutModes(parent,
					awfStringRepository.getTitle("WSMO_OUT_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllOutModes()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().proc.getSelected())).getOutModes(),
					awfImageRepository.getIcon("ICONS.WSMO_OUT_MODE"),
					false);
			else
				new awfInOutModes(parent,
					awfStringRepository.getTitle("WSMO_OUT_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllOutModes()),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getCustomOutModes()),
					awfImageRepository.getIcon("ICONS.WSMO_OUT_MODE"),
					false);
				
			
		}
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.Controlled")))
		{
			// Controlled modes open awfControlledModes with true as the last argument. The Shared
			// branch below uses the same class with false.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfControlledModes(parent,
					awfStringRepository.getTitle("WSMO_Controlled_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllControlledModes()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().proc.getSelected())).getControlledModes(),
					awfImageRepository.getIcon("ICONS.WSMO_Controlled_MODE"),
					true);
			else
				new awfControlledModes(parent,
					awfStringRepository.getTitle("WSMO_Controlled_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllControlledModes()),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getCustomControlledModes()),
					awfImageRepository.getIcon("ICONS.WSMO_Controlled_MODE"),
					true);
				
			
		}
		
		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.Shared")))
		{
			// Shared modes reuse awfControlledModes with the shared-mode lists and false as the
			// last argument.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfControlledModes(parent,
					awfStringRepository.getTitle("WSMO_Shared_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllSharedModes()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().proc.getSelected())).getSharedModes(),
					awfImageRepository.getIcon("ICONS.WSMO_Shared_MODE"),
					false);
			else
				new awfControlledModes(parent,
					awfStringRepository.getTitle("WSMO_Shared_MODES"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getAllSharedModes()),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
						.getActiveView().getProcObj().getCustomSharedModes()),
					awfImageRepository.getIcon("ICONS.WSMO_Shared_MODE"),
					false);
			
		}

		else if (conditionsType.equals(awfStringRepository.getString("PROPERTIES_VIEW.IMPORTS_ONTOLOGY")))
		{
			// Imported ontologies reuse awfVariablesEditor. It receives the process object's full
			// list, plus either the selected task's list or the process's custom list.
			if (((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).getActiveView().proc.isTaskSelected())
				new awfVariablesEditor(parent,                                                                                                                                                                               
					awfStringRepository.getTitle("WSMO_IMPORTS_ONTOLOGY"),
					(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().getProcObj().getImportsOntology()),
					((awfTaskObj)(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
							.getActiveView().proc.getSelected())).getImportsOntology(),
					awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
			else
				new awfVariablesEditor(parent,
						awfStringRepository.getTitle("WSMO_IMPORTS_ONTOLOGY"),
						(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().getImportsOntology()),
						(((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")))
								.getActiveView().getProcObj().getCustomImportsOntology()),
						awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
		
		}

		
		else
			new awfConditionsEditor(parent, conditionsType);
	}
	
	/**
	 * <b>Description : </b><br>
	 * 		Create contents of the view part.
	 * <br><br>
	 * 
	 * @param        parent
	 */
	public void createPartControl(Composite parent) 
	{
		//Main panel for properties
		mainPanel = new Composite(parent, SWT.BORDER);	
		// One column with no spacing or margins, so the table can fill the whole panel.
		GridLayout propertiesLayout = new GridLayout();
		propertiesLayout.makeColumnsEqualWidth = true;
		propertiesLayout.numColumns = 1;
		propertiesLayout.horizontalSpacing = 0;
		propertiesLayout.verticalSpacing = 0;
		propertiesLayout.marginHeight = 0;
		propertiesLayout.marginWidth = 0;
		mainPanel.setLayout(propertiesLayout);
		
		//Initialize Properties Table
        propTable = new Table(mainPanel, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        // On each resize the table's size hint is set to the panel's client area, and the width is
        // split evenly between the columns. For example, width 401 gives two columns of 200, since
        // integer division drops the remainder.
        Listener resizeListener = new Listener()
        {
        	public void handleEvent(Event e)
        	{
		        propTable.setLayoutData(new GridData(mainPanel.getClientArea().width, mainPanel.getClientArea().height));
		        propTable.getColumn(0).setWidth(mainPanel.getClientArea().width/2);
		        propTable.getColumn(1).setWidth(mainPanel.getClientArea().width/2);
        	}
        };
        // The listener is on the panel, so a panel resize sizes the table.
        mainPanel.addListener(SWT.Resize, resizeListener);
        
        propTable.setHeaderVisible(true);
        propTable.setLinesVisible(true);

        TableColumn column = new TableColumn(propTable, SWT.CENTER);
        column.setText(awfStringRepository.getString("PROPERTIES_VIEW.TABLE_HEADER_NAME"));
        column = new TableColumn(propTable, SWT.CENTER);
        column.setText(awfStringRepository.getString("PROPERTIES_VIEW.TABLE_HEADER_VALUE"));        
        
        // Both columns are left-aligned, although they were created centred.
        propTable.getColumn(0).setAlignment(SWT.LEFT);
        propTable.getColumn(1).setAlignment(SWT.LEFT);
        
        // The initial widths fit the header texts until the first resize sets them.
        propTable.getColumn(0).pack();
        propTable.getColumn(1).pack();
        
        //Event for editing a cell
    	final TableEditor editor = new TableEditor(propTable);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabVertical = true;
        editor.grabHorizontal = true;        
        // On a mouse press, picks an editor from the selected row's "type" data, set in
        // openObjProperties. Types are text, combo, param and code; any other type shows an error.
        // The row comes from the selection index, not from the click position.
        propTable.addListener(SWT.MouseDown, new Listener() 
        {
            public void handleEvent(Event event) 
            {	
                // The client area feeds only the visible flag below.
                Rectangle clientArea = propTable.getClientArea();
                // The click point is in table coordinates, the same ones item.getBounds returns.
                Point pt = new Point(event.x, event.y);
                int index = propTable.getSelectionIndex();
                boolean visible = false;
                // Without a selected row there is nothing to edit.
                if (index == -1) return;
	                
	                final TableItem item = propTable.getItem(index);
	                // Inline text editing opens only when the click falls inside the value cell.
	                if (item != null && item.getData("type").toString().equals("text"))
	                {
		                // The loop starts at column 1, so only value cells can be edited. A click
		                // on the name cell matches no bounds and does nothing.
		                for (int i = 1; i < propTable.getColumnCount(); i++) 
		                {
		                	Rectangle rect = item.getBounds(i);
		                	if (rect.contains(pt)) 
		                	{
		                		final int column = i;
		                		// The field is a child of the table so the editor can lay it over
		                		// the cell.
		                		final Text text = new Text(propTable, SWT.NONE);
		                		Listener textListener = new Listener() 
		                		{
		                			public void handleEvent(final Event e) 
		                			{
		                				switch (e.type) {
		                				case SWT.FocusOut:
		                					// Losing focus commits. The cell text is set, the
		                					// value is stored through editProperty under the row's
		                					// name, the designer view is refreshed, and only then
		                					// is the field disposed, since its text is read before
		                					// that.
		                					item.setText(column, text.getText());
		                					currentObj.editProperty(item.getText(0), "value", text.getText());
				        					((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).refreshActiveView();
		                					text.dispose();
		                					break;
		                				case SWT.Traverse:
		                					switch (e.detail) 
		                					{
		                					// Return commits in the same order as losing focus.
		                					case SWT.TRAVERSE_RETURN:
		                			        	item.setText(column, text.getText());
		                			        	currentObj.editProperty(item.getText(0), "value", text.getText());
				        						((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).refreshActiveView();
		                						text.dispose();
		                						//Disable the traversal
		                						e.doit = false;
		                						break;
		                					case SWT.TRAVERSE_ESCAPE:
		                						// Escape discards the typed text. The cell and the
		                						// model keep their old value.
		                						text.dispose();
		                						e.doit = false;
		                						break;		                					
		                					}
		                					break;
		                				}
		                			}
		                		};
		                		text.addListener(SWT.FocusOut, textListener);
		                		text.addListener(SWT.Traverse, textListener);
		                		
		                		// Attach the field to the cell first, then load the current value,
		                		// select it all and focus it so typing replaces it.
		                		editor.setEditor(text, item, i);
		                		text.setText(item.getText(i));
		                		text.selectAll();
		                		text.setFocus();
		                		// Only one editor opens per click.
		                		return;
		                	}
		                	if (!visible && rect.intersects(clientArea)) 
		                	{
		                		visible = true;
		                	}
		                }
	               }
	               else if (item != null && item.getData("type").toString().equals("param"))//Open parameter editor
	               {
	   					// item.getText() is the column 0 text, the property name, which
	   					// openNFPEditor compares against its localized names.
	   					openNFPEditor(parent, item.getText().toString());
	               }
	               else if (item != null && item.getData("type").toString().equals("combo"))//Open combo
	               {
		                // Combo rows follow the same cell hit test, commit and cancel rules as
		                // text rows.
		                for (int i = 1; i < propTable.getColumnCount(); i++) 
		                {
		                	Rectangle rect = item.getBounds(i);
		                	if (rect.contains(pt)) 
		                	{
		                		final int column = i;
		                		final CCombo combo = new CCombo(propTable, SWT.FLAT);
		                		// Not editable, so the user picks only from the listed choices.
		                		combo.setEditable(false);
		                		if (item.getData(awfStringRepository.getString("PROPERTIES_VIEW.COMBO_VALUES")) != null)
		                		{		                		
		                			// The choices are one comma-separated string kept on the row.
		                			// For example, "yes,no" gives "yes" and "no", but "yes, no"
		                			// gives "yes" and " no", since nothing is trimmed. A row
		                			// without choices gets an empty list.
		                			String[] combo_values = item.getData(awfStringRepository.getString("PROPERTIES_VIEW.COMBO_VALUES")).toString().split(","); 
		                			for (int f = 0; f < combo_values.length; f++)
		                				combo.add(combo_values[f]);
		                		}
		                		
		                		Listener comboListener = new Listener() 
		                		{
		                			public void handleEvent(final Event e) 
		                			{
		                				switch (e.type) {
		                				case SWT.FocusOut:
		                					// The combo commits like the text field: cell, then
		                					// model through editProperty, then designer refresh,
		                					// then dispose.
		                					item.setText(column, combo.getText());
		                					currentObj.editProperty(item.getText(0), "value", combo.getText());
		                					((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).refreshActiveView();
		                					combo.dispose();
		                					break;
		                				case SWT.Traverse:
		                					switch (e.detail) 
		                					{
		                					case SWT.TRAVERSE_RETURN:
		                			        	item.setText(column, combo.getText());
		                			        	currentObj.editProperty(item.getText(0), "value", combo.getText());
				        						((awfDesignerClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView"))).refreshActiveView();
		                			        	combo.dispose();
		                						//Disable the traversal
		                						e.doit = false;
		                						break;
		                					case SWT.TRAVERSE_ESCAPE:
		                						combo.dispose();
		                						e.doit = false;
		                						break;		                					
		                					}
		                					break;
		                				}
		                			}
		                		};
		                		combo.addListener(SWT.FocusOut, comboListener);
		                		combo.addListener(SWT.Traverse, comboListener);
		                		
		                		// The combo is attached to the cell before its text is set to the
		                		// current value.
		                		editor.setEditor(combo, item, i);
		                		combo.setText(item.getText(i));
	   						    //Set the focus
	   							combo.setFocus();
		                		return;
				  			}			
		                }
		             }
	               else if (item != null && item.getData("type").toString().equals("code"))//Code editor
		           {
	   					// Code rows open the separate code dialog instead of an inline editor.
	   					openCodeEditor(parent);
		           }
	               else
	               {
	            	   // Rows of type "noedit", and any other type, end here.
	            	   awfStringRepository.showError("You can't edit this property, at this time!");
	               }
    		}
    	 });		
        
	}
	
	/**
	 * Unlike the other dialogs, this one is not application-modal. It shows and stores the "value"
	 * entry of the CODE property of the object whose properties are listed.
	 */
	private void openCodeEditor(Composite parent)
	{
		// Only dialog trim is used here.
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		shell.setLocation(new Point(shell.getShell().getClientArea().width/3, shell.getShell().getClientArea().height/3));
		shell.setText(awfStringRepository.getTitle("CODE_EDITOR"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing    = 0;
		shellLayout.type       = SWT.HORIZONTAL;	
		
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 2;
		
		shell.setLayout(shellLayout);
		
		Composite mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);
		
		// The size hint is 300 by 300 pixels.
		final StyledText text = new StyledText(mainPanel, SWT.BORDER);
		text.setLayoutData(new GridData(300, 300));
		
		// The object whose properties are shown is kept, so OK writes back to it even when the
		// designer's selection changes while this dialog is open.
		final awfIObjData obj = currentObj;
		// Pre-filled only when that object is an awfConditionObj; otherwise the editor starts
		// empty.
		if (obj instanceof awfConditionObj)
			text.setText(obj.getProperty(awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.CODE")).get("value").toString());
		
		// The two-column layout places OK and Close side by side.
		Composite bottomPanel = new Composite(shell, SWT.FLAT);
		bottomPanel.setLayout(mainPanelLayout);		
		Button btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.OK"));
		btn.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// OK stores the text through editProperty on the kept object. Unlike the inline
				// editors, it does not refresh the designer view or this table.
				obj.editProperty(awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.CODE"), "value", text.getText());
				shell.dispose();
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});
		
		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
		btn.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Close discards the text and leaves the object unchanged.
				shell.dispose();
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});
		
		shell.pack();
		shell.open();
	}
	
	/**
	 * <b>Description : </b><br>
	 * 		Display properties in the right panel depending on the selected object.
	 * <br><br>
	 * 
	 * @param        o
	 */
	public static void openObjProperties(awfIObjData o)
	{
		//Remove items from the table, if any
		propTable.removeAll();
		// Both statics now point at o. Every commit made through the table's inline editors writes
		// to this object until the next call.
		selectedObject = o;
		currentObj = o;
		// The map is a LinkedHashMap, so rows appear in the order its entries were added.
		LinkedHashMap<String, Object> map = o.getProperties();
		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<?,?> entry = iter.next();
			// Each property value must be a map holding "value" and "type", with optional combo
			// choices. A failing entry is printed and skipped. If the failure comes after the row
			// was created, for example with no "value", a row showing only the name remains; it
			// keeps the type "noedit", so a click on it shows the can't-edit message.
			try
			{
				// The new map is replaced at once by the cast on the next line. A value that is
				// not a LinkedHashMap throws there, before any row exists, so that entry gets no
				// row.
				LinkedHashMap<String, Object> item = new LinkedHashMap<String, Object>();
				item = (LinkedHashMap<String, Object>) entry.getValue();
				tmpItem = new TableItem(propTable, SWT.NONE);
				tmpItem.setText(0, entry.getKey().toString());
				// "noedit" is set first, so a row left behind by a later failure stays
				// non-editable.
				tmpItem.setData("type", "noedit");
				// A nested map value shows the property name in the value column instead of the
				// map's contents. For example, property "Inputs" whose value is a map displays
				// "Inputs" twice. LinkedHashMap extends HashMap, so nested LinkedHashMaps count
				// too.
				if (!(item.get("value") instanceof HashMap))
					tmpItem.setText(1, item.get("value").toString());
				else
				{
					tmpItem.setText(1, entry.getKey().toString());
				}
				// The declared type replaces "noedit" and is what the mouse handler reads.
				tmpItem.setData("type", item.get("type"));
				// Only combo rows carry choices.
				if (item.get("type").toString().equals("combo"))
				{
					// The choices are copied onto the row under the same localized key that the
					// mouse handler reads back.
					if (item.get(awfStringRepository.getString("PROPERTIES_VIEW.COMBO_VALUES")) != null)
						tmpItem.setData(awfStringRepository.getString("PROPERTIES_VIEW.COMBO_VALUES"), item.get(awfStringRepository.getString("PROPERTIES_VIEW.COMBO_VALUES")));							
				}
			}
			catch (Exception e)
			{
				// The error is printed and filling goes on with the next property.
				System.out.println("Error in awfPropertiesClass while filling table:" + e);
			}
		}//end "LinkedHashMap<String, Object> map = o.getProperties();"
	}//end "public void openObjProperties(awfIObjData o)"
	
	/**
	 * <b>Description : </b><br>
	 * 		A method called to set the focus.
	 * <br><br>
	 * 
	 */	
	public void setFocus() 
	{
	}
}//END awfArchitect/awfPropertiesClass.java
