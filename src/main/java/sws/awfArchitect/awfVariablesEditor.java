/*
 * Opens a dialog with two trees: the left lists every entry of a set, the right lists the entries
 * the edited object has, and the >> and << buttons move the selected text between them. Each
 * constructor stores the data, sets whether editing is allowed, then calls createInterface, which
 * builds the widgets, fills both trees from the data and opens the shell. add and remove keep the
 * right tree and dataCustom in step. Close only disposes the shell, so a caller sees the changes
 * only through the list it passed to the ArrayList constructor.
 */
package sws.awfArchitect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import sws.awfRepositories.awfStringRepository;

/**
 * 
 * This class represents a class used to add/ remove storage/task properties and
 * view those selected properties.
 * 
 */
public class awfVariablesEditor {
	private Composite mainPanel;
	private Tree treeAll;
	private Tree treeCustom;
	/**
	 * Feeds the left tree and is only read.
	 */
	private Set dataAll = new HashSet();
	private ArrayList dataCustom = new ArrayList();
	private boolean isTask = false;

	/**
	 * Keeps the caller's list itself, so entries added or removed in the dialog show up in
	 * custom_data, and both move buttons stay enabled.
	 */
	public awfVariablesEditor(Composite parent, String title, Set all_data,
			ArrayList custom_data, Image icon) {
		dataAll = all_data;
		dataCustom = custom_data;
		isTask = false;
		createInterface(parent, title, icon);
	}

	/**
	 * Copies the set's entries into the editor's own list and sets isTask, which disables both
	 * move buttons, so this form only displays the entries.
	 */
	public awfVariablesEditor(Composite parent, String title, Set all_data,
			Set custom_data, Image icon) {
		dataAll = all_data;
		for (Iterator iter = custom_data.iterator(); iter.hasNext();) {
			dataCustom.add(iter.next());
		}
		// Must be set before createInterface, which reads isTask once, when it creates the
		// buttons.
		isTask = true;
		createInterface(parent, title, icon);
	}

	private void createInterface(Composite parent, String title, Image icon) {
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM);
		shell.setLocation(new Point(shell.getShell().getClientArea().width / 4,
				shell.getShell().getClientArea().height / 4));
		shell.setText(title);
		shell.setImage(icon);

		// The shell stacks mainPanel and bottomPanel vertically; mainPanel's three columns hold
		// the left tree, the move buttons and the right tree.
		RowLayout shellLayout = new RowLayout();
		shellLayout.spacing = 2;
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
		shell.setLayout(shellLayout);
		mainPanel = new Composite(shell, SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);
		Button btn = null;
		// left panel (all entries)
		Composite leftPanel = new Composite(mainPanel, SWT.FLAT);
		leftPanel.setLayout(middlePanelLayout);
		final Label leftPanelLabelAll = new Label(leftPanel, SWT.FLAT);
		leftPanelLabelAll.setText("All " + title);
		treeAll = new Tree(leftPanel, SWT.None);
		treeAll.setLayoutData(new GridData(300, 250));

		// middle(add selected node to other tree)
		Composite middlePanel = new Composite(mainPanel, SWT.FLAT);
		middlePanel.setLayout(middlePanelLayout);
		btn = new Button(middlePanel, SWT.FLAT);
		btn.setText(">>");
		btn.setToolTipText("Add");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				add(icon);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		btn = new Button(middlePanel, SWT.FLAT);
		btn.setText("<<");
		btn.setToolTipText("Remove");
		btn.setEnabled(!isTask);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				remove();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// right panel (entries of this object)
		Composite rightPanel = new Composite(mainPanel, SWT.FLAT);
		rightPanel.setLayout(middlePanelLayout);
		final Label websvcPanelLabelAll = new Label(rightPanel, SWT.FLAT);
		websvcPanelLabelAll.setText("This object's " + title);
		treeCustom = new Tree(rightPanel, SWT.None);
		treeCustom.setLayoutData(new GridData(300, 250));

		// panel of close
		Composite bottomPanel = new Composite(shell, SWT.FLAT);
		bottomPanel.setLayout(bottomPanelLayout);
		btn = new Button(bottomPanel, SWT.FLAT);
		btn.setText(awfStringRepository.getString("BUTTONS.CLOSE"));
		btn.setLayoutData(buttonSize);
		btn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// The trees are filled only once; after this only add and remove change them, and they
		// update the tree and dataCustom together.
		fillTree(icon);
		fillCustomTree(icon);
		
		shell.pack();
		shell.open();
	}
	
	private void fillTree(Image icon) {
		TreeItem item = null;
		for (Iterator iter = dataAll.iterator(); iter.hasNext();) {
			item = new TreeItem(treeAll, SWT.NONE);
			item.setText(iter.next().toString());
			item.setImage(icon);
		}
	}
	
	private void fillCustomTree(Image icon) {
		TreeItem item = null;
		for (Iterator iter = dataCustom.iterator(); iter.hasNext();) {
			item = new TreeItem(treeCustom, SWT.NONE);
			item.setText(iter.next().toString());
			item.setImage(icon);
		}
	}
	
	private void add(Image icon) {
		try{
			// Entries are matched by their displayed text, so text already in dataCustom is not
			// added twice. With nothing selected, getSelection()[0] throws, and the catch leaves
			// both the tree and the list unchanged.
			if (dataCustom.contains(treeAll.getSelection()[0].getText()) == false) {
				// add the selected entry to the other tree
				TreeItem item = new TreeItem(treeCustom, SWT.None);
				item.setText(treeAll.getSelection()[0].getText());
				item.setImage(icon);
				dataCustom.add(treeAll.getSelection()[0].getText());
			}}catch(Exception ex){}
	}
	
	private void remove() {
		try{
			// ArrayList.remove(Object) drops only the first entry equal to the text. The tree item
			// is disposed even when no list entry matched.
			if (treeCustom.getSelectionCount() > 0) {
				if (dataCustom.contains(treeCustom.getSelection()[0].getText()) == true) {
					dataCustom.remove(treeCustom.getSelection()[0].getText());
				}
				treeCustom.getSelection()[0].dispose();
			}
		} catch(Exception ex) {
		}
	}

}
