package sws.awfArchitect;

import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

import sws.awfDesigner.awfDLine;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfStringRepository;

/**
 * Read-only dialog listing the orchestration rules of every d-line in the designer view's active
 * view. Selecting a rule shows its full text, and nothing can be edited here.
 */
public class awfOrchestrationsViewer {
	private Composite mainPanel;
	private Tree tree;
	private Text infoText;
	
	/**
	 * A constructor to allow object creation. All the work is done here.
	 */
	public awfOrchestrationsViewer(Composite parent) {
		// create the interface of this window
		createInterface(parent);
	}
	
	/**
	 * method responsible to create the graphical interface 
	 * for the GUI.
	 */
	private void createInterface(Composite parent) {
		// create the shell
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		// Positioned at a quarter of the dialog's own initial client area.
		shell.setLocation(new Point((shell.getShell().getClientArea().width)/4, (shell.getShell().getClientArea().height)/4));
		shell.setText(awfStringRepository.getTitle("WSMO_ORCHESTRATION_EDITOR"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_ORCHESTRATION"));
		
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 2;
		shellLayout.type = SWT.VERTICAL;
		
		GridLayout mainPanelLayout = new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth = false;
		mainPanelLayout.numColumns = 2;
		
		GridLayout bottomPanelLayout = new GridLayout();
		bottomPanelLayout.makeColumnsEqualWidth = false;
		bottomPanelLayout.numColumns = 5;
		
		GridData buttonSize = new GridData(80, 30);
		
		shell.setLayout(shellLayout);
		
		mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);
		
		tree = new Tree(mainPanel, SWT.NONE);
		tree.setLayoutData(new GridData(300, 250));
		tree.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Shows the full rule kept as data rather than the shortened label.
				infoText.setText(tree.getSelection()[0].getData().toString());
			}
				
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		infoText = new Text(mainPanel, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		infoText.setLayoutData(new GridData(420, 267));
		
		// create the bottom panel with the close button
		Composite bottomPanel = new Composite(shell, SWT.FLAT);
	    bottomPanel.setLayout(bottomPanelLayout);
		
	    // "close" button
	    Button btn = new Button(bottomPanel, SWT.FLAT);
	    btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
	    btn.setLayoutData(buttonSize);
	    btn.addSelectionListener(new SelectionListener() {
	    	public void widgetSelected(SelectionEvent e) {
	    		shell.dispose();
	    	}
	    	
	    	public void widgetDefaultSelected(SelectionEvent e) {}
	    });
	    
	    // Filled after infoText exists, because the tree's selection listener writes to it.
	    fillTree();
	    
		shell.pack();
		shell.open();
	}
	
	/**
	 * A Simple method to fill the Tree with all the rules already created.
	 */
	private void fillTree() {
		ArrayList lines = null;
		TreeItem item = null;
		
		// get the dlines from the Designer View
		lines = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getDLineObjects();
		
		// for each dline created
		for (int i=0; i<lines.size(); i++) {
			// All d-lines feed one flat list with no grouping. The same rule on two d-lines
			// appears twice.
			Set rules = ((awfDLine) lines.get(i)).getOrchRules();
			
			Iterator iter1 = rules.iterator();
			
			while (iter1.hasNext()) {
				String r = iter1.next().toString();

				item = new TreeItem(tree, SWT.PUSH);
				
				// get just the first 50 characters of the rule and displays a few points at the end of the string
				if (r.length() > 50) {
					// A 60-character rule shows its first 50 characters with trailing spaces
					// trimmed, followed by "...".
					item.setText(r.substring(0, 50).trim()+"...");
				}
				else {
					// Rules of 50 characters or fewer are shown untrimmed.
					item.setText(r);
				}
				item.setImage(awfImageRepository.getIcon("ICONS.WSMO_RULE"));
				item.setData(r);
			}
		}
	}
		
}
