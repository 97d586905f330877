/*
 * Opens a dialog for choosing a composite web service's input or output modes. The left tree lists
 * every mode in the given set and the right tree lists the chosen ones, while a text box shows the
 * selected mode's concept and grounding IRIs. The constructor stores the data and calls
 * createInterface, which builds the widgets, fills both trees through fillTree and
 * fillCustomTreeIn, then wires the buttons to add, remove and a shared-mode builder. The flag isIN
 * decides whether every mode is cast to InRI or to OutRI, so all elements of both collections must
 * match it. add and remove keep the right tree and dataCustom in step, item for item.
 */
package sws.awfArchitect;

import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.ontology.ConceptImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.deri.wsmo4j.choreography.ChoreographyFactoryRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.OutRI;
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
import org.eclipse.ui.PlatformUI;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.WSDLGrounding;

import sws.awfRepositories.awfStringRepository;

public class awfInOutModes {
	private Composite mainPanel = null;
	
	private Tree treeAll = null;
	private Tree treeCustom  = null;
	
	/**
	 * Modes shown in the left tree; each must be an InRI when isIN is set, an OutRI otherwise.
	 */
	private Set dataAll = new HashSet();
	/**
	 * Modes shown in the right tree, in tree order; add and remove change it along with the tree.
	 * With the ArrayList constructor this is the caller's own list, so the caller sees those
	 * changes.
	 */
	private ArrayList dataCustom = new ArrayList();
	
	private boolean isIN;
	/**
	 * When true, createInterface disables the Add, Remove and To Shared Mode buttons, leaving the
	 * dialog for viewing only.
	 */
	private boolean isTask = false;
	
	private Text infoText = null;
	
	/**
	 * Keeps a reference to custom_data rather than a copy. isTask must be set before
	 * createInterface, which reads it when it enables the buttons.
	 */
	public awfInOutModes(Composite parent, String title, Set all_data, ArrayList custom_data, Image icon,boolean isINmode) {
		dataAll = all_data;
		dataCustom = custom_data;
		isIN = isINmode;
		isTask = false;
		createInterface(parent, title, icon);
	}
	
	/**
	 * Copies the Set into the ArrayList the field initializer already created, which gives the
	 * right tree a fixed order.
	 */
	public awfInOutModes(Composite parent, String title, Set all_data, Set custom_data, Image icon,boolean isINmode) {
		dataAll = all_data;
		for (Iterator iter1 = custom_data.iterator(); iter1.hasNext();) {
			dataCustom.add(iter1.next());			
		}
		isIN = isINmode;
		isTask = true;
		createInterface(parent, title, icon);
	}
	
	/**
	 * Builds a shell with a vertical row layout: a three-column main panel (left tree and info
	 * text, middle buttons, right tree) above a bottom panel holding Close. Both trees are filled
	 * before their selection listeners are attached, and pack and open run last, once every widget
	 * exists.
	 */
	private void createInterface(Composite parent, String title, Image icon) {
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		shell.setLocation(new Point(shell.getShell().getClientArea().width / 4, shell.getShell().getClientArea().height / 4));
		shell.setText(title);
		shell.setImage(icon);
		
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing=2;
		shellLayout.type = SWT.VERTICAL;
		
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 3;
		
		GridLayout middlePanelLayout = new GridLayout();
		middlePanelLayout.makeColumnsEqualWidth = true;
		middlePanelLayout.numColumns = 1;
		
		GridLayout bottomPanelLayout = new GridLayout();
		bottomPanelLayout.makeColumnsEqualWidth = false;
		bottomPanelLayout.numColumns = 5;
		
		GridData buttonSize = new GridData(80, 30);
		
		Composite leftPanel = null;
		Composite middlePanel = null;
		Composite rightPanel = null;
		Composite bottomPanel = null;
				
		Label label = null;
		Button btn = null;
		shell.setLayout(shellLayout);
		
		//main panel of this view
		mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);

		leftPanel = new Composite(mainPanel, SWT.FLAT);
		leftPanel.setLayout(middlePanelLayout);
		
		label = new Label(leftPanel, SWT.FLAT);
		label.setText("All "+title);
		
		treeAll = new Tree(leftPanel, SWT.NONE);
		treeAll.setLayoutData(new GridData(450,150));		
		
		infoText = new Text(leftPanel, SWT.FLAT | SWT.WRAP | SWT.H_SCROLL); 
		infoText.setLayoutData(new GridData(470,95));
		
		middlePanel = new Composite(mainPanel, SWT.FLAT);
		middlePanel.setLayout(middlePanelLayout);
		
		btn = new Button(middlePanel, SWT.FLAT);
		btn.setText(">>");
		btn.setToolTipText("Add");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) { add(icon); }
		});
		
		btn = new Button(middlePanel, SWT.FLAT);
		btn.setText("<<");
		btn.setToolTipText("Remove");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) { remove(); }
		});
		
		btn = new Button(middlePanel, SWT.FLAT);
		btn.setText("To Shared Mode");
		btn.setToolTipText("Add to Shared Mode");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) { 
				// Any failure, including an empty selection where getSelection()[0] throws, shows
				// the error and returns before the success message.
				try {
					// When the selected mode is already among the custom modes, nothing is built
					// and only the success message appears.
					if (!dataCustom.contains(treeAll.getSelection()[0].getData())) {						
						Set specialModes = new HashSet();
						
						ChoreographyFactoryRI ri = new ChoreographyFactoryRI();
						Set<Grounding> grounding = new HashSet<Grounding>();
						  
						GroundedMode mode = (GroundedMode)treeAll.getSelection()[0].getData() ;
						
						// For an ungrounded mode the exception is printed, and the shared mode is
						// created with no groundings.
						Set groundings = new HashSet();
						try { groundings = mode.getGrounding(); } 
						catch (NotGroundedException e1) { e1.printStackTrace(); }
	
						Iterator groundingIter = groundings.iterator();
					    while (groundingIter.hasNext()) { Grounding gr = (Grounding) groundingIter.next(); grounding.add(gr); }
					    
					    // The shared mode's concept IRI is the tree item's text, which fillTree
					    // set to the concept identifier.
					    ConceptImpl c = new ConceptImpl(new IRIImpl(treeAll.getSelection()[0].getText()), null);
					    SharedRI sharedMode = (SharedRI) ri.modes.createShared(c, grounding);
					    
						// The set passed to the process object holds only this one shared mode.
						specialModes.add(sharedMode);

						((awfDesignerClass) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialSharedModes(specialModes);
					}
				}
				catch (Exception en) {
					awfStringRepository.showError("Couldn't not be added to Shared Modes");
					en.printStackTrace();
					return;
				}
				awfStringRepository.showInformation("Added to Shared Modes");
			}
		});

		rightPanel = new Composite(mainPanel, SWT.FLAT);
		rightPanel.setLayout(middlePanelLayout);
		
		label = new Label(rightPanel, SWT.FLAT);
		label.setText("The Composite Web Service's "+title);
		
		treeCustom = new Tree(rightPanel, SWT.NONE);
		treeCustom.setLayoutData(new GridData(450,250));
		
		bottomPanel = new Composite(shell, SWT.FLAT);
		bottomPanel.setLayout(bottomPanelLayout);
		
		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
		btn.setLayoutData(buttonSize); 
		btn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			
			public void widgetSelected(SelectionEvent e) { 
				shell.dispose();
			}
		});
		
		
		fillTree(icon);
		fillCustomTreeIn(icon);
		
		treeAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				if (treeAll.getSelectionCount()>0) {
					// Example: a mode whose concept identifier is Order, with groundings g1 and
					// g2, shows "Order withGrounding  g1 g2". There are two spaces after
					// withGrounding because the prefix ends in one and each IRI adds one. Every
					// grounding must be a WSDLGrounding, or the cast throws.
					String info = "";
					if (!isIN) {
						OutRI outri = (OutRI)treeAll.getSelection()[0].getData() ;
						info = outri.getConcept().getIdentifier().toString()+" withGrounding ";
						
						// An ungrounded mode, whose getGrounding throws, keeps the empty set.
						Set groundings = new HashSet();
						try { groundings = outri.getGrounding(); } 
						catch (NotGroundedException e1) {}

						Iterator groundingIter = groundings.iterator();
					    while (groundingIter.hasNext()) { WSDLGrounding gr = (WSDLGrounding) groundingIter.next(); info+=" "+gr.getIRI().toString(); }
					}
					else {
						InRI inri = (InRI)treeAll.getSelection()[0].getData() ;
						info = inri.getConcept().getIdentifier().toString()+" withGrounding ";
						
						Set groundings = new HashSet();
						try { groundings = inri.getGrounding(); } 
						catch (NotGroundedException e1) {}
						
						Iterator groundingIter = groundings.iterator();
					    while (groundingIter.hasNext()) { WSDLGrounding gr = (WSDLGrounding) groundingIter.next(); info+=" "+gr.getIRI().toString(); }
					}
					
					infoText.setText(info);
				}
			}
		});
		
		treeCustom.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// Builds the same text as the left tree's listener, from the right tree's
				// selection; both trees write to the one infoText.
				if (treeCustom.getSelectionCount()>0) {
					String info = "";
					if (!isIN) {
						OutRI outri = (OutRI)treeCustom.getSelection()[0].getData() ;
						info = outri.getConcept().getIdentifier().toString()+" withGrounding ";
						
						Set groundings = new HashSet();
						try { groundings = outri.getGrounding(); } 
						catch (NotGroundedException e1) {}

						Iterator groundingIter = groundings.iterator();
					    while (groundingIter.hasNext()) { WSDLGrounding gr = (WSDLGrounding) groundingIter.next(); info+=" "+gr.getIRI().toString(); }
					}
					else {
						InRI inri = (InRI)treeCustom.getSelection()[0].getData() ;
						info = inri.getConcept().getIdentifier().toString()+" withGrounding ";
						
						Set groundings = new HashSet();
						try { groundings = inri.getGrounding(); } 
						catch (NotGroundedException e1) {}
						
						Iterator groundingIter = groundings.iterator();
					    while (groundingIter.hasNext()) { WSDLGrounding gr = (WSDLGrounding) groundingIter.next(); info+=" "+gr.getIRI().toString(); }
					}
					
					infoText.setText(info);
				}
			}
		});		
		
		shell.pack();
		shell.open();
	}
	
	/**
	 * Adds one item per mode in set iteration order, labelled with the concept identifier and
	 * carrying the mode as data; add, remove and the info listeners read that data back.
	 */
	private void fillTree(Image icon) {
		TreeItem item = null;
		for (Iterator iter1 = dataAll.iterator(); iter1.hasNext();) { 
			item = new TreeItem(treeAll, SWT.NONE); 
			if (!isIN) { 	
				OutRI ri = (OutRI)iter1.next();
				item.setText(ri.getConcept().getIdentifier().toString()); 
				item.setData(ri);
			} else { 
				InRI ri = (InRI)iter1.next();
				item.setText(ri.getConcept().getIdentifier().toString()); 
				item.setData(ri);
			}
			item.setImage(icon);
		}
	}
	
	/**
	 * Same as fillTree for dataCustom and the right tree, so item i matches element i of the list.
	 */
	private void fillCustomTreeIn(Image icon) {
		TreeItem item = null;
		for (Iterator iter1 = dataCustom.iterator(); iter1.hasNext();) { 
			item = new TreeItem(treeCustom, SWT.NONE); 
			if (!isIN) { 	
				OutRI ri = (OutRI)iter1.next();
				item.setText(ri.getConcept().getIdentifier().toString()); 
				item.setData(ri);
			} else { 
				InRI ri = (InRI)iter1.next();
				item.setText(ri.getConcept().getIdentifier().toString()); 
				item.setData(ri);
			}
			item.setImage(icon);
		}
	}
	
	/**
	 * Copies the selected left item's text and data into a new right item and appends the data to
	 * dataCustom. contains uses equals, so a mode equal to one already chosen is skipped. With no
	 * selection, getSelection()[0] throws and the catch leaves the tree and list unchanged.
	 */
	private void add(Image icon) {
		try {
			if (!dataCustom.contains(treeAll.getSelection()[0].getData())) {
				TreeItem item = new TreeItem(treeCustom, SWT.NONE);
				item.setText(treeAll.getSelection()[0].getText());
				item.setImage(icon);
				item.setData(treeAll.getSelection()[0].getData());
				dataCustom.add(treeAll.getSelection()[0].getData());
			}
		}
		catch (Exception e) {}
	}
			
	/**
	 * Removes the first element of dataCustom equal to the selected item's data, then disposes
	 * that item; with no selection nothing happens.
	 */
	private void remove() {
		try {
			if (treeCustom.getSelectionCount()>0) {
				if (dataCustom.contains(treeCustom.getSelection()[0].getData()))
					dataCustom.remove(treeCustom.getSelection()[0].getData());
				// The item is disposed even when its data was not found in the list.
				treeCustom.getSelection()[0].dispose();
			}
		}
		catch (Exception e) {}
	}
	
}
