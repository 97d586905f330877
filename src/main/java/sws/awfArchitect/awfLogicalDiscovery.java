/*
 * Sends a web service description, rewritten as a goal, to the logical discovery service and lists
 * the matching WSML files in a dialog. doSearch posts the text, and parseResults splits the HTML
 * reply into file URLs and, at the same indexes, HTML tables of details. Selecting a result shows
 * its table in the browser, and Load fetches the file with doLoadWS and passes it to the WSMO
 * view's parseWSMO. The dialog is built only when the search returns a list.
 */
package sws.awfArchitect;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import sws.awfHttpPost;
import sws.awfRepositories.awfStringRepository;

public class awfLogicalDiscovery {

	private Shell sShell = null;  
	private List list = null;
	private Button btnLoad = null;
	private Button btnCancel = null;
	private ListViewer listViewer = null;
	/**
	 * Full URLs of the found WSML files, in list order.
	 */
	private ArrayList listOfResults = null;
	private Browser browser = null;
	/**
	 * One HTML page per result, at the same index as its URL; parseResults fills it.
	 */
	private ArrayList listOfHTMLTables = new ArrayList();
	
	public awfLogicalDiscovery(Composite parent, String webService)
	{
		try {
				// replaceAll treats its first argument as a regex and replaces every "webService"
				// occurrence with "goal". If any exception is thrown, a message is shown and no
				// dialog is opened. A failed request gives null, its message already shown by doSearch.
				listOfResults = doSearch(webService.replaceAll("webService", "goal"));
			
		} catch (Exception e) {
			awfStringRepository.showInformation("No matches found!");
			e.printStackTrace();
			return;
		} 
		if (listOfResults == null)
			return;
		createSShell(parent.getShell());
		for(int i=0; i<listOfResults.size(); i++)
			list.add(listOfResults.get(i).toString().substring(listOfResults.get(i).toString().lastIndexOf("/") +1));
		sShell.pack();
		sShell.open();
	}
	/**
	 * This method initializes sShell
	 */
	private void createSShell(Shell parent) {
		
		sShell = new Shell(parent);
		sShell.setText("Logical Discovery Results");
		sShell.setSize(new org.eclipse.swt.graphics.Point(503,400));
		// With no layout manager, each widget is placed by its own setBounds.
		sShell.setLayout(null);
		list = new List(sShell, SWT.V_SCROLL);
		list.setBounds(new org.eclipse.swt.graphics.Rectangle(1,1,496,173));
		list.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {

			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				// The guard skips the lookup when nothing is selected, which gives index -1.
				if(list.getSelectionIndex()>=0)
					try{browser.setText(listOfHTMLTables.get(list.getSelectionIndex()).toString());}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
			}
		});
		
		browser = new Browser(sShell,SWT.BORDER);
		browser.setBounds(new org.eclipse.swt.graphics.Rectangle(1,180,496,130));
		
		btnLoad = new Button(sShell, SWT.NONE);
		btnLoad.setBounds(new org.eclipse.swt.graphics.Rectangle(264,310,101,27));
		btnLoad.setText("Load");
		btnLoad.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {

			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				try {
					// With nothing selected the index is -1 and get throws, so the message is
					// shown and the dialog stays open; it closes only after a successful load.
					doLoadWS(listOfResults.get(list.getSelectionIndex()).toString());
					sShell.dispose();
				} catch (Exception e1) {
					awfStringRepository.showInformation("Couldn't load this Web Service!");
					e1.printStackTrace();
				}
			}
		});
		
		btnCancel = new Button(sShell, SWT.NONE);
		btnCancel.setBounds(new org.eclipse.swt.graphics.Rectangle(135,310,101,27));
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {
			public void widgetDefaultSelected(
					org.eclipse.swt.events.SelectionEvent e) {

			}

			public void widgetSelected(
					org.eclipse.swt.events.SelectionEvent e) {
				sShell.dispose();
			}
		});
		
	}
	
	private ArrayList doSearch(String goal) throws Exception{
		awfHttpPost ext = new awfHttpPost();
		String result = null;
		
		try {
			// The request URL is the two settings joined directly, and the goal text is the posted
			// body.
			result = (String) ext
					.MakePostRequest(
							awfStringRepository.getSetting("LOGICAL_DISCOVERY_URL") + awfStringRepository.getSetting("LOGICAL_DISCOVERY_PAGE_NAME"),
							goal);
		} catch (awfHttpPost.Exception e) {
			awfStringRepository.showInformation("No matches found!");
			e.printStackTrace();
			return null;
		}
		
		
		return parseResults(result);
	}
	
	private ArrayList parseResults(String results)
	{
		// split takes a regex, so the dot matches any character before wsml. Example: a reply
		// containing href="dir/A.wsml">...<em>Missing x</em></tr>... gives two pieces. The first
		// loop keeps the text after the last quote of piece 0, which yields the setting URL plus
		// dir/A.wsml. The second loop wraps piece 1, from <em>Missing up to its last </tr>, in a
		// one-row table.
		String[] splitByWSML = results.split(".wsml");
		if(splitByWSML.length<=0) return null;
		else
		{
			ArrayList listResults = new ArrayList();
			// The last piece only follows the final file name, so one result is built for each
			// piece but the last.
			for (int i = 0; i < splitByWSML.length -1; i++) {
				listResults.add(awfStringRepository.getSetting("LOGICAL_DISCOVERY_URL") + splitByWSML[i].substring(splitByWSML[i].lastIndexOf("\"")+1) + ".wsml");
			
			}
			// The details of result i follow its file name, in piece i+1; a piece without them adds
			// an empty page, so the pages stay at the indexes of their results.
			for(int i=1; i<splitByWSML.length; i++)
			{
				if(splitByWSML[i].indexOf("<em>Missing")!=-1
						&& splitByWSML[i].lastIndexOf("</tr>")!=-1)
				{
					String htmlCode = "<html><body><table><tr><td>"+splitByWSML[i].substring(splitByWSML[i].indexOf("<em>Missing"), splitByWSML[i].lastIndexOf("</tr>"))+"</tr></table></body></html>";
					listOfHTMLTables.add(htmlCode);
				}
				else
					listOfHTMLTables.add("");
			}
			return listResults;
		}
	}
	
	/**
	 * findView returns null when the WSMO view is not open; the call on it then throws, and the
	 * Load handler catches it.
	 */
	private void doLoadWS(String url) throws Exception
	{
			awfHttpPost ext = new awfHttpPost();
			String contents = (String) ext.GetSiteContents(url);
			((awfWSMOClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfWSMOView")).parseWSMO(new StringBuffer().append(contents));
	}
	
}
