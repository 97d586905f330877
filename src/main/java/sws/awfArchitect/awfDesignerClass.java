package sws.awfArchitect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.omwg.ontology.Attribute;

import sws.awfData.awfMap;
import sws.awfDesigner.awfDrawRectObj;
import sws.awfDesigner.awfDrawShema;
import sws.awfDesigner.awfDrawView;
import sws.awfDesigner.awfIObjData;
import sws.awfDesigner.awfPLine;
import sws.awfDesigner.awfProcObj;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfRepositoriesHandler;
import sws.awfRepositories.awfStringRepository;

/**
 * Eclipse view holding one tab per process drawing. Each tab's awfDrawView sits in procViews at
 * the same index as its tab in mainTab, so every lookup by getSelectionIndex() depends on both
 * lists being kept in step.
 */
public class awfDesignerClass extends ViewPart {
  
  TabFolder mainTab= null;

  /**
   * Raw list of awfDrawView, in the same order as the tabs of mainTab. Add and remove only
   * together with the matching tab.
   */
  ArrayList procViews;
  
  /**
   * Counter appended to new tab titles. It only grows, so numbers are not reused after a tab is
   * closed. For example, the first tab is "<title> 1" and the next is "<title> 2".
   */
  private int tabCount= 1;
  /**
   * Header written by saveDesigner and required by loadDesigner, so both must use the same value
   * to read a saved file back.
   */
  private String XML_DESIGNER_HEADER= "SWS_DESIGNER";
  
  /**
   * Create a new process view on the designer
   * @param title for the label
   */
  public void createProcView(String title) {
    // A failure here is only printed, so the caller cannot tell whether a tab was added.
    try {
      // The drawing view
      awfDrawView view= new awfDrawView(mainTab, title+" "+tabCount);
      // The view is appended to the end of procViews, matching the tab assumed to be the last item
      // below.
      procViews.add(view);
      
      // Add the standard object
      view.proc.addDrawObject(250, 0, awfDrawRectObj.TYPE_OVAL_BEGIN);
      
      view.canvas.redraw();
      // Incremented only after the view is built, so a failed creation does not use up a number.
      tabCount++;
      
      // Set the focus on the new view. GTK sizes a page only once it is shown, so the new tab
      // takes the size of the page shown before it.
      Rectangle area= mainTab.getClientArea();
      mainTab.setSelection(mainTab.getItemCount()-1);
      mainTab.getItem(mainTab.getItemCount()-1).getControl().setBounds(area);
    }
    catch (Exception e) {
      System.out.println("Exception in awfDesignerClass.createProcView() "+e);
    }
  }
    
  public ArrayList getProcViews() {
    return procViews;
  }
  
  public TabFolder getTab() {
    return mainTab;
  }
  
	/**
	 * Builds the tab folder, the first process tab and a pop-up menu on the tabs. The menu offers
	 * new, close, save, open and import.
	 */
	public void createPartControl(final Composite parent) {
	  try {
      // The Tabfolder to have multiple views
      mainTab= new TabFolder(parent, 9);
      
      // For all process views (multiple tab views) create the array list
      procViews= new ArrayList();
      
      // Make a first tab view available
      createProcView(awfStringRepository.getString("DESIGNER.DEFAULT_TITLE"));
      
      // Create a special menu for tabs
      Menu tabMenu= new org.eclipse.swt.widgets.Menu(parent.getShell(), SWT.POP_UP);
      MenuItem tmpMenuItem= null;
      
      // "New process" adds an empty tab and selects it.
      tmpMenuItem= new MenuItem(tabMenu, SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.NEW_PROCESS"));
      tmpMenuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          createProcView(awfStringRepository.getString("DESIGNER.DEFAULT_TITLE"));
        }
        public void widgetDefaultSelected(SelectionEvent e) {}
      });
      
      // "Close process" never leaves the folder without a tab.
      tmpMenuItem= new MenuItem(tabMenu, SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.CLOSE_PROCESS"));
      tmpMenuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          // If it is not the only tab left, then close the tab
          if (mainTab.getItemCount() > 1) {
            // Remove the view from the proc views list
            procViews.remove(mainTab.getSelectionIndex());
            
            // Dispose the element
            mainTab.getSelection()[0].dispose();
          }
          // If it is only one view left, create a new empty view before disposing the last one
          else {
            // The replacement is created first and appended at index 1, so the old last tab is
            // still at index 0 when it is removed. The list entry goes before the tab is disposed,
            // keeping indexes aligned.
            createProcView(awfStringRepository.getString("DESIGNER.DEFAULT_TITLE"));
            
            // Remove the view from the proc views list
            procViews.remove(0);
            
            // Dispose the element
            mainTab.getItem(0).dispose();
          }            
        }
        public void widgetDefaultSelected(SelectionEvent e) {}
      });
      
      tmpMenuItem= new MenuItem(tabMenu, SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.SAVE_DESIGNER"));
      tmpMenuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
          // Set the filter for file extensions
          dialog.setFilterNames(new String[] {"SWS Files", "All Files (*.*)"});
          dialog.setFilterExtensions(new String[] {"*.sws", "*.*"});
          // A cancelled dialog gives null, which saveDesigner ignores.
          String filePath= dialog.open();
          saveDesigner(filePath);
        }
        public void widgetDefaultSelected(SelectionEvent e) {}

      });
      
      tmpMenuItem= new MenuItem(tabMenu, SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.OPEN_DESIGNER"));
      tmpMenuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
          // Set the filter for file extensions
          dialog.setFilterNames(new String[] {"SWS Files", "All Files (*.*)"});
          dialog.setFilterExtensions(new String[] {"*.sws", "*.*"});
          String filePath= dialog.open();
          if (filePath != null && !filePath.equals("")) {
            // "Open" loads into a fresh tab, first titled with the path and counter. loadDesigner
            // then renames it from the file's "proc" title, because the new tab is the selected
            // one.
            createProcView(filePath);
            loadDesigner(filePath);
          }
        }
        public void widgetDefaultSelected(SelectionEvent e) {}
      });
      
      
      tmpMenuItem= new MenuItem(tabMenu, SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("DESIGNER.IMPORT_DESIGNER"));
      tmpMenuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
          // Set the filter for file extensions
          dialog.setFilterNames(new String[] {"SWS Files", "All Files (*.*)"});
          dialog.setFilterExtensions(new String[] {"*.sws", "*.*"});
          String filePath= dialog.open();
          // "Import" adds the file's objects and lines into the currently selected tab instead of
          // a new one. A null path from a cancelled dialog is ignored by loadDesigner.
          loadDesigner(filePath);
        }
        public void widgetDefaultSelected(SelectionEvent e) {}
      });
      
      mainTab.setMenu(tabMenu);
    }
	  catch (Exception e) {
	    System.out.println("Error while creating awfDesignerClass");
	  }
    
    
  }

	public void setFocus() {
	}
	
	public awfDrawRectObj getDropObj(org.eclipse.swt.dnd.DropTargetEvent event) {
	  // Not guarded. With no selected tab the index is -1 and the list lookup throws.
	  return ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).getDropObj(event);
	}
	
	public void refreshActiveView() {
	  try {
		  ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).canvas.redraw();
	  }
	  catch (Exception e) {
	    System.out.println("Error in awfDesignerClass.refreshActiveView()");
	  }
	}
	
	/**
	 * Returns null if there is no selected view, so callers that dereference the result need a
	 * selected tab.
	 */
	public awfDrawView getActiveView() {
	  try {
	    return (awfDrawView)procViews.get(mainTab.getSelectionIndex());
	  }
    catch (Exception e) {
      System.out.println("Error in awfDesignerClass.WfDrawView()");
    }
    return null;
	}
	
	public awfDrawShema getDrawProc() {
	  try {
      return ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).proc;
    }
    catch (Exception e) {
      System.out.println("Error in awfDesignerClass.getDrawProc()");
    }
    return null;
	}
	
	public awfProcObj getProcObj() {
	  return ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).getProcObj();
	}
	
	public void setCenter(Point point) {
	  ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).centerPoint(point);
	}

  /**
   * Saves the designer components to an XML file
   * @param path
   */
  public void saveDesigner(String path) {
    // A null or empty path, such as from a cancelled dialog, saves nothing.
    if (path != null && !path.equals(""))
    {
      // Get Objects From the current designer
      ArrayList objs= getActiveView().proc.getShemaObjects();
        
      // Create the map and add all objects to map
      awfMap map= new awfMap();
        
      // Keys are a prefix plus the list index, such as "obj0", "dline0" and "pline0". loadDesigner
      // tells entries apart by their first three characters: "obj", "dli" and "pli".
      for (int i= 0; i< objs.size(); i++)
      {
        // Put the object to the map
        map.put("obj"+i, ((awfIObjData)objs.get(i)).getXML());
      }
        
      // Get the connections from the current designer
      // For direct lines
      objs= getActiveView().proc.getDLineObjects();
        
      // Add the data to the map
      for (int i= 0; i< objs.size(); i++)
      {
        // Put the dline to the map
        map.put("dline"+i, ((awfIObjData)objs.get(i)).getXML());
      }
        
      // For process lines
      objs= getActiveView().proc.getPLineObjects();
         
      // Add the data to the map
      for (int i= 0; i< objs.size(); i++)
      {
        // Put the pline to the map
        map.put("pline"+i, ((awfIObjData)objs.get(i)).getXML());
      }
        
      // Put the properties of the process to the map
      try {
        // If the title cannot be read, the file is saved without a "proc" entry. loadDesigner then
        // fails at the title step before adding any object.
        awfMap m= new awfMap();
        m.put("title", getProcObj().getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString());
        map.put("proc", m);
      }
      catch (Exception e) {
        System.out.println("Exception in awfDesignerClass.saveDesigner():"+e);
      }
        
      
      // Save the map through the repository handler
      awfRepositoriesHandler.saveRepositoryMap(path, map, this.XML_DESIGNER_HEADER);
      }
    }
    
    /**
     * Loads a designer file, and sets all containing objects and connections
     * @param path
     */
    public void loadDesigner(String path) {
      // Reads a saved file into the selected tab in three passes: objects first, then process
      // lines, then direct lines. Lines find their end objects by "id" among objects already
      // drawn, so objects must be added before any line.
      if (path != null && !path.equals("")) {
        // Read the map from the designer file
        awfMap i18nMap= awfRepositoriesHandler.getRepositoryMap(path, this.XML_DESIGNER_HEADER);
        
        // An empty or unreadable file leaves the tab unchanged.
        if (i18nMap == null || i18nMap.isEmpty())
          return;
        
        ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).getProcObj().editProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE"), "value", i18nMap.get("proc").toMap().get("title").toString());
        mainTab.getSelection()[0].setText(i18nMap.get("proc").toMap().get("title").toString());
        
        // Each entry has its own try, so one bad object is printed and skipped while the rest
        // still load. Keys shorter than three characters throw in substring and are skipped the
        // same way. "proc" gives "pro" and matches no prefix.
        Iterator iterObj= i18nMap.entrySet().iterator();
        while (iterObj.hasNext()) {
          try {
            // Casting of the map entry
            Map.Entry entry= (Map.Entry)iterObj.next();
                
            // Check if it is an object
            if (entry.getKey().toString().substring(0, 3).equals("obj")) {
              // Create the newly drawn object
              awfDrawRectObj o= ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).proc.addDrawObject(i18nMap.get(entry.getKey()).toMap().get("x").toInt(), 
                                                                                                              i18nMap.get(entry.getKey()).toMap().get("y").toInt(),
                                                                                                              i18nMap.get(entry.getKey()).toMap().get("type").toInt());
              // The saved place and size override those given by addDrawObject, which centres the
              // object on x,y, and the saved id replaces the new one, so lines can resolve it later.
              o.setSize(i18nMap.get(entry.getKey()).toMap().get("w").toInt(), i18nMap.get(entry.getKey()).toMap().get("h").toInt());
              o.setPosition(i18nMap.get(entry.getKey()).toMap().get("x").toInt(), i18nMap.get(entry.getKey()).toMap().get("y").toInt());
              ((awfIObjData)o).editProperty("id", "value", i18nMap.get(entry.getKey()).toMap().get("id").toString());
              ((awfIObjData)o).editProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME"), "value", i18nMap.get(entry.getKey()).toMap().get("name").toString());
              
              // Check if this is a web service object with an identifier, if so, load the web service from WSMO
              if (i18nMap.get(entry.getKey()).toMap().get("type").toInt() == awfDrawRectObj.TYPE_RECTANGLE
                  && i18nMap.get(entry.getKey()).toMap().get("identifier") != null 
                  && !i18nMap.get(entry.getKey()).toMap().get("identifier").toString().equals("null") 
                  && !i18nMap.get(entry.getKey()).toMap().get("identifier").toString().equals("")) {
                ((awfTaskObj)o).setWSMOidentifier(i18nMap.get(entry.getKey()).toMap().get("identifier").toString());
                ((awfTaskObj)o).loadWebService();
                ((awfTaskObj)o).setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
                
                // Save the data of the loaded web service to the web service designer
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setPreAxioms(((awfTaskObj)o).getPreAxioms());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setPostAxioms(((awfTaskObj)o).getPostAxioms());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setNamespaces(((awfTaskObj)o).getNamespaces());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setAssumptions(((awfTaskObj)o).getAssumptions());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setEffects(((awfTaskObj)o).getEffects());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setChorRules(((awfTaskObj)o).getChorRules());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSharedVariables(((awfTaskObj)o).getSharedVariables());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setInModes(((awfTaskObj)o).getInModes());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setOutModes(((awfTaskObj)o).getOutModes());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setControlledModes(((awfTaskObj)o).getControlledModes());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSharedModes(((awfTaskObj)o).getSharedModes());
                ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setImportsOntology(((awfTaskObj)o).getImportsOntology());
              }
            }
          }
          catch (Exception e) {
            // The web service block is reached only for type 300 with an identifier that is
            // neither missing, empty nor the text "null". The loaded service's axioms, modes and
            // ontology imports are then copied into the process object of the view registered as
            // "sws.awfArchitect.awfDesignerView".
            System.out.println("Exception 2 in awfDesignerClass.loadDesigner():"+e);
          }
        }
            
        // Runs after all objects exist, so "o1" and "o2" ids can be matched to drawn objects.
        Iterator iterPLine= i18nMap.entrySet().iterator();
        while (iterPLine.hasNext()) {
          try {
            // Casting of the map entry
            Map.Entry entry= (Map.Entry)iterPLine.next();
             
            // Check if it is a process line
            if (entry.getKey().toString().substring(0, 3).equals("pli"))
            {
              // Get the parsed information
              String o1_id= i18nMap.get(entry.getKey()).toMap().get("o1").toString();
              String o2_id= i18nMap.get(entry.getKey()).toMap().get("o2").toString();
              // "links" holds "name~value" pairs separated by "!". Each pair is added to the line
              // as a property.
              String params= i18nMap.get(entry.getKey()).toMap().get("links").toString().trim();
              String mappings= i18nMap.get(entry.getKey()).toMap().get("mappings").toString().trim();
                
              // Get the actual objects
              awfDrawRectObj o1= null, o2= null;
              // Linear search by "id". It stops once both ends are found. If one id matches no
              // object, that end stays null when the line is created. If o1 and o2 share an id,
              // both are set from the same object.
              ArrayList objs= getDrawProc().getShemaObjects();
                
              for (int i= 0; i < objs.size(); i++)
              {
                if (((awfIObjData)objs.get(i)).getProperty("id").get("value").toString().equals(o1_id))
                {
                  o1= ((awfDrawRectObj)objs.get(i));
                  if (o2 != null)
                    break;
                }
                if (((awfIObjData)objs.get(i)).getProperty("id").get("value").toString().equals(o2_id))
                {
                  o2= ((awfDrawRectObj)objs.get(i));
                  if (o1 != null)
                    break;
                }
              }
                
              // Create the line
              awfPLine ln= ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).proc.addPLine(o1, o2);
                
              // Handle the parameters
              try {
                if (!params.equals(""))
                {
                  String[] params_array= params.split("!");
                    
                  for (int k=0; k < params_array.length; k++)
                    ln.addProperty(params_array[k].split("~")[0], params_array[k].split("~")[1]);
                }
              }
              catch (Exception e3) {
                System.out.println("Exception 4 in awfDesignerClass.loadDesigner()"+e3);
              }
                
              // Handle the mappings
              try {
                if (!mappings.equals(""))
                {
                  // Mappings are "attr~attr" pairs looked up in awfWSMOClass.allAttributes. Text
                  // without "!" is taken as a single pair.
                  if (mappings.contains("!"))
                  {
                    String[] mappings_array= mappings.split("!");
                      
                    for (int k=0; k < mappings_array.length; k++)
                      ln.getMappings().put((Attribute)awfWSMOClass.allAttributes.get(mappings_array[k].split("~")[0]), (Attribute)awfWSMOClass.allAttributes.get(mappings_array[k].split("~")[1]));
                  }
                  else {
                    ln.getMappings().put((Attribute)awfWSMOClass.allAttributes.get(mappings.split("~")[0]), (Attribute)awfWSMOClass.allAttributes.get(mappings.split("~")[1]));
                  }
                }
              }
              catch (Exception e5) {
                System.out.println("Exception 5 in awfDesignerClass.loadDesigner()"+e5);
              }
            }
          }
          catch (Exception e2) {
            System.out.println("Exception 3 in awfDesignerClass.loadDesigner():"+e2);
          }
        }
            
        // Direct lines follow the same id lookup as process lines but carry no properties or
        // mappings.
        Iterator iterDLine= i18nMap.entrySet().iterator();
        while (iterDLine.hasNext()) {
          try {
            // Casting of the map entry
            Map.Entry entry= (Map.Entry)iterDLine.next();
             
            // Check if it is a direct line
            if (entry.getKey().toString().substring(0, 3).equals("dli"))
            {
              // Get the actual objects
              String o1_id= i18nMap.get(entry.getKey()).toMap().get("o1").toString();
              String o2_id= i18nMap.get(entry.getKey()).toMap().get("o2").toString();
                
              awfDrawRectObj o1= null, o2= null;
              // The same search as for process lines, with the same handling of unmatched ids.
              ArrayList objs= getDrawProc().getShemaObjects();
                
              for (int i= 0; i < objs.size(); i++)
              {
                if (((awfIObjData)objs.get(i)).getProperty("id").get("value").toString().equals(o1_id))
                {
                  o1= ((awfDrawRectObj)objs.get(i));
                  if (o2 != null)
                    break;
                }
                if (((awfIObjData)objs.get(i)).getProperty("id").get("value").toString().equals(o2_id))
                {
                  o2= ((awfDrawRectObj)objs.get(i));
                  if (o1 != null)
                    break;
                }
              }
                
              ((awfDrawView)procViews.get(mainTab.getSelectionIndex())).proc.addLine(o1, o2);
            }
          }
          catch (Exception e2) {
            System.out.println("Exception 5 in awfDesignerClass.loadDesigner():"+e2);
          }
        }
            
        // Lastly redraw the canvas 
        this.refreshActiveView();  
      }
    }
  
}
