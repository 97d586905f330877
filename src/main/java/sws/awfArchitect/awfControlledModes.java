/*
 * Shows a dialog for choosing which items of a larger set belong to a composite web service. Each
 * item is either a SharedRI or a ControlledRI, and the isControlled flag picks which one the code
 * casts to. The left tree lists every available item, the right tree lists the chosen ones, and
 * the ">>" and "<<" buttons move items between them. Both trees show the selected item's concept
 * identifier in a text box below the left tree. The constructor builds and opens the shell
 * straight away, so the object is only a handle to dialog state that lives as long as the shell.
 */
package sws.awfArchitect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.WSDLGrounding;

import sws.awfRepositories.awfStringRepository;

public class awfControlledModes {

	private Composite mainPanel;
	
	private Tree treeAll;
	
	private Tree treeCustom;
	
	/**
	 * Items for the left tree, in the Set's iteration order. Each element is cast to SharedRI or
	 * ControlledRI, depending on isControlled.
	 */
	private Set dataAll = new HashSet();
	
	/**
	 * Backs the right tree; add and remove change this list together with the tree items.
	 */
	private ArrayList dataCustom = new ArrayList();
	
	private boolean isControlled;
	
	/**
	 * When true, both move buttons are disabled and the dialog only shows data.
	 */
	private boolean isTask=false;
	
	private Text infoText;
	
	
	/**
	 * Stores the caller's own list as dataCustom, so the caller sees every add and remove made
	 * through the dialog after it closes.
	 */
	public awfControlledModes(Composite parent, String title, Set all_data, ArrayList custom_data, Image icon, boolean isControlledmode)
	{
		System.out.println("in awfControlledModes");
		this.dataAll = all_data;
		this.dataCustom = custom_data;
		this.isControlled=isControlledmode;
		isTask=false;
		createInterface(parent,title,icon);
	}
	
	/**
	 * Copies the given set into this object's own list, so changes never reach the caller's set;
	 * isTask is set to true, which makes the dialog read-only.
	 */
	public awfControlledModes(Composite parent, String title, Set all_data, Set custom_data, Image icon, boolean isControlledmode)
	{

		this.dataAll = all_data;
		Iterator iter=custom_data.iterator();
		while(iter.hasNext()){
			this.dataCustom.add(iter.next());
		}
		this.isControlled=isControlledmode;
		isTask=true;
		createInterface(parent,title,icon);
	}
	
	/**
	 * The shell has two rows: mainPanel with three columns (the full tree and info box, the move
	 * buttons, the chosen tree), then a bottom row with only a Close button. The trees are filled
	 * before their listeners are added, and the shell is packed and opened last.
	 */
	private void createInterface(Composite parent,String title, Image icon)
	{
		//initialisation of the window			
		final Shell shell=new Shell(parent.getShell(),SWT.BORDER | SWT.TITLE | SWT.CLOSE);
		shell.setLocation(new Point(shell.getShell().getClientArea().width / 4,shell.getShell().getClientArea().height / 4));
		shell.setText(title);
		shell.setImage(icon);
		RowLayout shellLayout=new RowLayout();		
		shellLayout.spacing=2;		
		shellLayout.type = SWT.VERTICAL;
		
		GridLayout mainPanelLayout=new GridLayout();		
		mainPanelLayout.makeColumnsEqualWidth=false;
		mainPanelLayout.numColumns=3;
		
		GridLayout middlePanelLayout=new GridLayout();
		middlePanelLayout.makeColumnsEqualWidth=true;
		middlePanelLayout.numColumns=1;
		
		GridLayout bottomPanelLayout=new GridLayout();		
		bottomPanelLayout.makeColumnsEqualWidth=false;
		bottomPanelLayout.numColumns=5;
		
		GridData buttonSize = new GridData(80, 30);
		
		shell.setLayout(shellLayout);
		
		mainPanel=new Composite(shell,SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);
		
		
		Button btn=null;
		Label label=null;
		
		//left panel
		Composite panel=new Composite(mainPanel,SWT.FLAT);
		panel.setLayout(middlePanelLayout);
		
		label = new Label(panel,SWT.FLAT);
		label.setText("All "+title);
		
		treeAll = new Tree(panel, SWT.NONE );
		treeAll.setLayoutData(new GridData(450,150));
		
		infoText=new Text(panel,SWT.FLAT | SWT.H_SCROLL | SWT.WRAP);
		infoText.setLayoutData(new GridData(470,95));
		
		//panel for the middle
		panel=new Composite(mainPanel,SWT.FLAT);
		panel.setLayout(middlePanelLayout);
		
		//buttons for move
		btn=new Button(panel,SWT.FLAT);
		btn.setText(">>");
		btn.setToolTipText("Add");
		// Evaluated once here, so isTask must already be set, which both constructors do before
		// calling createInterface.
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent ev)
			{
				add(icon);
			}
			public void widgetDefaultSelected(SelectionEvent ev){}
		});
		
		btn=new Button(panel,SWT.FLAT);
		btn.setText("<<");
		btn.setToolTipText("Remove");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent ev)
			{
				remove();
			}
			public void widgetDefaultSelected(SelectionEvent ev){}
		});
		
		//right panel
		panel=new Composite(mainPanel,SWT.FLAT);
		panel.setLayout(middlePanelLayout);
		
		label = new Label(panel,SWT.FLAT);
		label.setText("The Composite Web Service's "+title);
		
		treeCustom = new Tree(panel, SWT.NONE );
		treeCustom.setLayoutData(new GridData(450,250));		
		
		//panel for the bottom side
		panel=new Composite(shell,SWT.FLAT);
		panel.setLayout(bottomPanelLayout);
		
		
		//close button
		btn=new Button(panel,SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent ev)
			{
				// Disposing the shell ends the dialog; any changes to dataCustom made before then
				// stay in place.
				shell.dispose();
			}
			public void widgetDefaultSelected(SelectionEvent ev){}
		});		
		
		
		//populate the trees with the data
		fillTree(icon);
		fillCustomTree(icon);		
		
		
		//listeners for both trees
		treeAll.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent ev)
			{				
				// For a SharedRI that has two WSDL groundings, the text becomes "<identifier>
				// withGrounding <iri1> <iri2>"; for a ControlledRI, it is only the identifier.
				String info="";
				if(treeAll.getSelectionCount()>0)
				{
					if(!isControlled)
					{
						Set groundings=null;
						SharedRI sharedri=(SharedRI)treeAll.getSelection()[0].getData();
						info=sharedri.getConcept().getIdentifier().toString()+" withGrounding ";
						try{
							groundings=sharedri.getGrounding();
						}catch(NotGroundedException e){}
						if(groundings!=null)
						{
							Iterator groundingIterator=groundings.iterator();
							while(groundingIterator.hasNext())
							{
								WSDLGrounding grounding=(WSDLGrounding)groundingIterator.next();
								info=info+" "+grounding.getIRI().toString();
							}
						}
					}
					else
					{
						ControlledRI ri=(ControlledRI)treeAll.getSelection()[0].getData();
						info=ri.getConcept().getIdentifier().toString();
					}
					infoText.setText(info);
				}
			}
			public void widgetDefaultSelected(SelectionEvent ev){}
		});
		
		treeCustom.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent ev)
			{				
				String info="";
				if(treeCustom.getSelectionCount()>0)
				{
					if(!isControlled)
					{
						Set groundings=null;
						SharedRI sharedri=(SharedRI)treeCustom.getSelection()[0].getData();
						info=sharedri.getConcept().getIdentifier().toString()+" withGrounding ";
						try {
							groundings=sharedri.getGrounding();
						} catch (NotGroundedException e) {	}
						if(groundings!=null)
						{
							Iterator groundingIterator=groundings.iterator();
							while(groundingIterator.hasNext())
							{
								WSDLGrounding grounding=(WSDLGrounding)groundingIterator.next();
								info=info+" "+grounding.getIRI().toString();
							}
						}
					}
					else
					{
						ControlledRI ri=(ControlledRI)treeCustom.getSelection()[0].getData();
						info=ri.getConcept().getIdentifier().toString();
					}
					infoText.setText(info);
				}
			}
			public void widgetDefaultSelected(SelectionEvent ev){}
		});		
		
		shell.pack();
		shell.open();
	}
	
	/**
	 * Creates one item per element, with the element as its data; an element of the other RI type
	 * makes the cast throw ClassCastException.
	 */
	private void fillTree(Image icon)
	{
		TreeItem item=null;
		Iterator iter=dataAll.iterator();
		while(iter.hasNext())
		{
			item=new TreeItem(treeAll,SWT.NULL);
			if(!isControlled)
			{
				SharedRI ri=(SharedRI)iter.next();
				item.setText(ri.getConcept().getIdentifier().toString());
				item.setData(ri);
			}
			else
			{
				ControlledRI ri=(ControlledRI)iter.next();
				item.setText(ri.getConcept().getIdentifier().toString());
				item.setData(ri);
			}
			item.setImage(icon);
		}
	}
	
	private void fillCustomTree(Image icon)
	{
		TreeItem item=null;
		Iterator iter=dataCustom.iterator();
		while(iter.hasNext())
		{
			item=new TreeItem(treeCustom,SWT.NULL);
			if(!isControlled)
			{
				SharedRI ri=(SharedRI)iter.next();
				item.setText(ri.getConcept().getIdentifier().toString());
				item.setData(ri);
			}
			else
			{
				ControlledRI ri=(ControlledRI)iter.next();
				item.setText(ri.getConcept().getIdentifier().toString());
				item.setData(ri);
			}
			item.setImage(icon);
		}
	}
	
	/**
	 * Uses equals on the RI objects, so selecting an item that is already chosen adds nothing.
	 * With nothing selected, indexing the empty selection array throws, and the empty catch leaves
	 * both tree and list as they were.
	 */
	private void add(Image icon)
	{
		try{
			if(!dataCustom.contains(treeAll.getSelection()[0].getData()))
			{
				TreeItem item=new TreeItem(treeCustom,SWT.NULL);
				item.setText(treeAll.getSelection()[0].getText());
				item.setImage(icon);
				item.setData(treeAll.getSelection()[0].getData());
				dataCustom.add(treeAll.getSelection()[0].getData());
			}
		}catch(Exception e){ }
	}
	
	/**
	 * Takes the first equal element out of the list, then disposes the selected tree item. The
	 * item is disposed even when its data is not found in the list.
	 */
	private void remove()
	{
		try
		{
			if(treeCustom.getSelectionCount()>0)
			{
				if(dataCustom.contains(treeCustom.getSelection()[0].getData()))
				{
					dataCustom.remove(treeCustom.getSelection()[0].getData());
				}
				treeCustom.getSelection()[0].dispose();
			}
		}catch(Exception e){ }
	}

}
