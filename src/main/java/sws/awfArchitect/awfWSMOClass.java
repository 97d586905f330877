/*
 * Shows WSMO documents (ontologies, web services and goals) parsed with wsmo4j as an SWT tree
 * inside an Eclipse view, and links that tree to the process designer view. Each parse method
 * builds a root item and then calls the list and show helpers, which add headed sub-trees. Many
 * items also get a "serialized" fragment in their data, while a web service or goal root keeps the
 * whole source text, so the code viewer can find an item's fragment inside its root's text. Web
 * services and goals loaded into the main tree are also kept in two maps by identifier; those
 * parsed while the preview tree is open go only into that tree. A pop-up menu drives loading,
 * removal, code viewing, discovery, search and publishing, and drag and drop, set up on the first
 * mouse-down, lets a web service root be dropped onto a designer task.
 */
package sws.awfArchitect;

import com.atos.integrationframework.esb.adapter.ESBAdapter.ExecutionMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.deri.wsmo4j.choreography.ChoreographyFactoryRI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.infrawebs.integrationframework.connector.INFRAWEBSIFConnector;
import org.infrawebs.integrationframework.delegate.DSWSR.DSWSRMessageDelegate;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Parameter;
import org.omwg.ontology.Relation;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.Factory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.Orchestration;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.wsml.Parser;

import sws.awfDesigner.awfDrawRectObj;
import sws.awfDesigner.awfTaskObj;
import sws.awfRepositories.awfImageRepository;
import sws.awfRepositories.awfRepositoriesHandler;
import sws.awfRepositories.awfStringRepository;

/**
 * One view holds the main tree, an optional preview tree, and the web service and goal parsed
 * last. Helpers such as listNFPs and listAxioms read those two fields while they build sub-trees,
 * so each parse sets its field before calling them.
 */
public class awfWSMOClass extends ViewPart
{
	
	/**
	 * Root items are ontologies, web services and goals. Each root carries the data key
	 * "wsmo_identifier", which getParent uses to find the root of any item. Web service and goal
	 * roots also carry "type" ("ws" or "g") and their full source under "serialized". The tree is
	 * single-selection, which is why callers read only getSelection()[0].
	 */
	private Tree wsmoTree               =null;
	/**
	 * Tree of the preview dialog. While it exists and is not disposed, parseWSMO and parseWSMOGoal
	 * add their root here instead of to wsmoTree, and they skip both the duplicate check and the
	 * maps.
	 */
	private Tree previewTree			=null;
	/**
	 * This is a scratch field. listNamespaces and the section-heading code reassign it, so a
	 * caller's value does not survive a call into any of them.
	 */
	private TreeItem tmpTreeItem        =null;
	
	private Menu mainMenu               =null;
	/**
	 * Scratch reference that createMainMenu reuses for each push item it adds. The listeners never
	 * read it, so reassigning it does not affect items already built.
	 */
	private MenuItem tmpMenuItem        =null;
    
	/**
	 * The composite given to createPartControl. It is kept for dialogs opened from methods that
	 * receive no parent: logical discovery, similarity search and the web service preview.
	 */
	private Composite parentHandle		=null;
	
	//Factory and parser
    private WsmoFactory factory;
    private LogicalExpressionFactory leFactory;
    private DataFactory dataFactory;
    /**
     * createFactoryParser rebuilds all four objects at the start of every parse, so a parser never
     * keeps state from an earlier document.
     */
    private Parser parser;
    
    //drag 'n drop data
    private String wsDND               =null;
    private String gDND                =null;
    
    //our web service
    private WebService webService      =null;
    /**
     * Set to null at the start of each parseWSMOGoal call and then to the parsed goal. listAxioms
     * reads its capability to label anonymous axioms under goal roots, just as it reads webService
     * for roots of type "ws".
     */
    private Goal goal 				   =null;
    
    //all attributes of the parsed concepts
    public static HashMap allAttributes = new HashMap();
    
    /**
     * Web services loaded into the main tree, keyed by default-namespace IRI. This is the same
     * string stored as the root's wsmo_identifier and passed to designer tasks by drag and drop.
     * Goals go into hashGoals, keyed by goal identifier. A second web service or goal with the
     * same key is refused.
     */
    private HashMap hashWebServices     =new HashMap(); 
    private HashMap hashGoals    =new HashMap();
    
    /**
     * Finds a loaded web service by its default-namespace IRI. On a miss it shows an error that
     * ends with the identifier and returns null, so every caller must handle null.
     */
    public WebService getWebService(String identifier)
    {
    	if(hashWebServices.containsKey(identifier))
    		return (WebService)hashWebServices.get(identifier);
    	else 
    	{
    		awfStringRepository.showError(awfStringRepository.getError("WSMO.WEBSERVICE_NOT_LOADED")+identifier);
    		return null;
    	}
    }
    
    /**
     * Same lookup for goals, keyed by goal identifier. On a miss it shows the goal error and
     * returns null.
     */
    public Goal getGoal(String identifier)
    {
    	if(hashGoals.containsKey(identifier))
    		return (Goal)hashGoals.get(identifier);
    	else
    	{
    		awfStringRepository.showError(awfStringRepository.getError("WSMO.GOAL_NOT_LOADED")+identifier);
    		return null;
    	}
    }
    
    private void createFactoryParser()
    {
    	try
    	{
    		// The fields are cleared before they are rebuilt, so a failure leaves them null rather
    		// than holding objects from an earlier parse. The exception is only printed; the
    		// caller's parser.parse then throws, and the caller's own handler deals with it.
    		parser=null;
    		
    		factory=null;
    		leFactory=null;
    		dataFactory=null;
    		
	      //creates factories
	      factory= Factory.createWsmoFactory(null);
	      leFactory= Factory.createLogicalExpressionFactory(null);
	      dataFactory= Factory.createDataFactory(null);
	      
	      //parser properties - optional
	      HashMap parserProps= new HashMap();
	      // The parser gets the WSMO and logical-expression factories through this map, so the
	      // entities it returns are built with the same factories held in the fields. The
	      // "provider" entry names the parser implementation class to load.
	      parserProps.put(Factory.WSMO_FACTORY, factory);
	      parserProps.put(Factory.LE_FACTORY, leFactory);
	      parserProps.put("choreography", new ChoreographyFactoryRI());
	      parserProps.put("provider", "org.deri.wsmo4j.io.parser.wsml.ParserImpl");
	      
	      parser= Factory.createParser(parserProps);  
    	}catch(Exception e)
    	{
    		System.out.println("Error awfWSMOClass.createFactoryParser():"+e);
    	}
    }
    
    /**
     * Sets an item's icon and label from the object's WSMO type, tested in this order. Anything
     * else, such as a data value or a type, is shown with its toString and the parameter icon.
     * With doSplit the label is only the text between the first and second '#', so 'ns#age'
     * becomes 'age'. Text without a '#' throws ArrayIndexOutOfBoundsException, which the caller's
     * try catches.
     */
    private void parseObject(Object obj, TreeItem tree, boolean doSplit)
    {
    	String text=null;
    	if(obj instanceof Attribute)
    	{
    		text=((Attribute)obj).getIdentifier().toString();
    		tree.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE"));
    	}else
    	if(obj instanceof Instance)
    	{
    		text=((Instance)obj).getIdentifier().toString();
    		tree.setImage(awfImageRepository.getIcon("ICONS.WSMO_INSTANCE"));
    	}else
    	if(obj instanceof Mediator)
    	{
    		text=((Mediator)obj).getIdentifier().toString();
    		tree.setImage(awfImageRepository.getIcon("ICONS.WSMO_MEDIATOR"));
    	}else
    	if(obj instanceof Concept)
    	{
    		text=((Concept)obj).getIdentifier().toString();
    		tree.setImage(awfImageRepository.getIcon("ICONS.WSMO_CONCEPT"));
    	}else
    	{
    		text=(obj).toString();
    		tree.setImage(awfImageRepository.getIcon("ICONS.WSMO_PARAMETER"));
    	}
    		
    	
    	if(doSplit)
    	{
    		tree.setText(text.split("#")[1]);
    	}else{  
    		tree.setText(text);
    	} 
    }
    
    /**
     * Adds a Mediators heading only when the set is non-empty, then one item per mediator with its
     * NFPs. Each mediator runs in its own try, so a failing one loses only the rest of its own
     * items and the loop goes on.
     */
    private void listMediators(Set set,TreeItem tree)
    {
    	try
    	{
    		if(!set.isEmpty())
	    	{
    			TreeItem i=new TreeItem(tree,SWT.None);
    			i.setText(awfStringRepository.getString("WSMO_VIEW.MEDIATORS"));
    			i.setImage(awfImageRepository.getIcon("ICONS.WSMO_MEDIATOR"));

    			//parse mediators
    			Iterator iter=set.iterator();
    			while(iter.hasNext())
    			{
    				//parseMediator
    				try{
    					
    					Mediator med=(Mediator)iter.next();
    					TreeItem t;
	    					t=new TreeItem(i,SWT.None);
	    					t.setText(med.getIdentifier().toString());
	    					t.setImage(awfImageRepository.getIcon("ICONS.WSMO_MEDIATOR"));
	    					
	    					//parse NFP
	    					listNFPs(med.listNFPValues(),t);
	    					
	    					//get mediation service
	    					if (med.getMediationService().toString().length()>0)
	    					{
		    					// t now refers to a new item under the heading i. The
		    					// mediation-service line and the sources heading below are
		    					// therefore siblings of the mediator item, not its children. If
		    					// getMediationService returns null, the exception skips this
		    					// mediator's sources.
		    					t=new TreeItem(i,SWT.None);
		    					t.setText("Mediation Service:"+med.getMediationService().toString());
		    					t.setImage(awfImageRepository.getIcon("ICONS.WSMO_MEDIATION_SERVICE"));
	    					}
	    					//List sources
	    					if(!med.listSources().isEmpty())
	    					{
	    						Set medSrc=med.listSources();
	    						TreeItem medSrcItem=new TreeItem(i,SWT.None);
	    						medSrcItem.setText(awfStringRepository.getString("WSMO_VIEW.MEDIATOR_SOURCES"));
	    						medSrcItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_MEDIATOR_SOURCE"));
	    						Iterator iter2=medSrc.iterator();
	    						while(iter2.hasNext())
	    						{
	    							t=new TreeItem(medSrcItem,SWT.None);
	    							// Sources are labelled by parseObject without splitting, so
	    							// each shows its full identifier.
	    							parseObject(iter2.next(),t, false);
	    						}
	    					}
    				}
    				catch(Exception e){}
    			} 
	    	}
    	}catch(Exception e){}
    }
    
    /**
     * Adds a Namespaces heading and one item per namespace, labelled with the prefix and with the
     * IRI as its only child. The heading goes through the shared tmpTreeItem field, so any value a
     * caller kept there is lost.
     */
    private void listNamespaces(Set set, TreeItem tree)
    {
    	try
    	{
    		if(!set.isEmpty())
	    	{
    			tmpTreeItem=new TreeItem(tree,SWT.None);
    			tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.NAMESPACES"));
    			tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_NAMESPACE"));

    			//parse namespaces
    			Iterator iter=set.iterator();
    			while(iter.hasNext())
    			{
    				try{
    					TreeItem t1,t2;
    					Namespace ns=(Namespace)iter.next();
    					t1=new TreeItem(tmpTreeItem,SWT.None);
    					t1.setText(ns.getPrefix().toString());
    					t1.setImage(awfImageRepository.getIcon("ICONS.WSMO_NAMESPACE"));
    					// Example: prefix 'ex' with IRI 'ns#' gives the fragment 'ex _"ns#"'. That
    					// fragment is what viewCode later searches for in the root's source. The
    					// Namespace object itself is stored under "wsmo_code".
    					t1.setData("serialized", ns.getPrefix()+" _\""+ns.getIRI().toString()+"\"");
    					t1.setData("wsmo_code",ns); 
    					t2=new TreeItem(t1,SWT.None);
    					t2.setText(ns.getIRI().toString());
    				}
    				catch(Exception e1){e1.printStackTrace();}
    			} 
	    	}
    	}catch(Exception e){}
	}
    
    /**
     * Adds an NFP heading under tree, then one item per entry. Each item is labelled with the
     * key's local name, has the full key and the value as two children, and holds a WSML-like
     * "hasValue" line as its fragment.
     */
    private void listNFPs(Map map,TreeItem tree)
    {
    	try
    	{
    		if(!map.isEmpty())
	    	{
    			TreeItem i=new TreeItem(tree,SWT.None);
    			i.setText(awfStringRepository.getString("WSMO_VIEW.NFP"));
    			i.setImage(awfImageRepository.getIcon("ICONS.WSMO_NFP"));

    			//parse non functional properties
    			Iterator iter=map.entrySet().iterator();
    			while(iter.hasNext())
    			{
    				try{
    					TreeItem t1,t2;
    					Map.Entry nfp=(Map.Entry)iter.next();
    					t1=new TreeItem(i,SWT.None);
    					// The label is the key's text after '#'. A key without '#' throws here
    					// after t1 has already been added, and the catch at the end of the loop
    					// skips the rest of that entry, leaving that item without a label.
    					t1.setText(nfp.getKey().toString().split("#")[1]);
    					t1.setImage(awfImageRepository.getIcon("ICONS.WSMO_NFP"));
    					if(nfp.getValue().toString().contains("http://"))
    					{
    						if(!nfp.getValue().toString().contains(","))    					
    							t1.setData("serialized",nfp.getKey().toString().split("#")[1]+" hasValue "+"_\""+ nfp.getValue().toString().replace("[", "").replace("]", "")+"\"");
        					else
        						t1.setData("serialized",nfp.getKey().toString().split("#")[1]+" hasValue "+"{ _\""+ nfp.getValue().toString().replace("[", "").replace("]", "")+"\" }");
    					}
    					else
    					{
    						if(!nfp.getValue().toString().contains(","))    					
    							t1.setData("serialized",nfp.getKey().toString().split("#")[1]+" hasValue "+"\""+ nfp.getValue().toString().replace("[", "").replace("]", "")+"\"");
        					else
        						t1.setData("serialized",nfp.getKey().toString().split("#")[1]+" hasValue "+"{ \""+ nfp.getValue().toString().replace("[", "").replace("]", "")+"\" }");
    					}
    					t2=new TreeItem(t1,SWT.None);
    					t2.setText(nfp.getKey().toString());
    					t2=new TreeItem(t1,SWT.None);
    					t2.setText(nfp.getValue().toString());

    					//change title of WS
    					if(t1.getText().toString().toLowerCase().trim().equals("title")
    							&& tree.getText().toString().equals(webService.getDefaultNamespace().getIRI().toString()))
    						tree.setText(nfp.getValue().toString());
    				}
    				catch(Exception e){}
    			} 
	    	}
    	}catch(Exception e){}
	}
    
    /**
     * Adds one item per axiom straight under the heading passed in, with no extra heading. The
     * fragment keyword is the heading text in lower case without its last character, so a heading
     * reading 'Preconditions' gives 'precondition'. The heading's wording therefore decides the
     * WSML keyword.
     */
    private void listAxioms(Set set, TreeItem tree)
    {
    	try
    	{
    		if(set.size()>0)
    		{
    			//parse axiom
    			Iterator iter=set.iterator();
    			while(iter.hasNext())
    			{
    				try
    				{
    					Axiom axiom=(Axiom)iter.next();
            			TreeItem t=new TreeItem(tree,SWT.None);
            			// "_#" is the identifier of an anonymous axiom. Its label takes the
            			// capability name of the web service or goal whose root holds the heading;
            			// under an ontology root it is labelled like a named axiom.
            			if(axiom.getIdentifier().toString().equals("_#") && "ws".equals(getParent(tree).getData("type")))
        				{
            				// getParent finds the root that holds the heading. Example: with
            				// capability 'ns#buyCap' and heading 'Preconditions', the label
            				// becomes 'buyCap:pre_#'. For an anonymous axiom the fragment is the
            				// keyword alone, with no identifier.
            				t.setText(webService.getCapability().getIdentifier().toString().split("#")[1]+":"+tree.getText().substring(0,3).toLowerCase()+axiom.getIdentifier().toString());
        					t.setData("serialized", tree.getText().toLowerCase().substring(0, tree.getText().length()-1));
        				}else
            			if(axiom.getIdentifier().toString().equals("_#") && "g".equals(getParent(tree).getData("type")))
        				{
            				t.setText(goal.getCapability().getIdentifier().toString().split("#")[1]+":"+tree.getText().substring(0,3).toLowerCase()+axiom.getIdentifier().toString());
        					t.setData("serialized", tree.getText().toLowerCase().substring(0, tree.getText().length()-1));
        				}else
        				{
        					t.setText(axiom.getIdentifier().toString());
        					if(axiom.getIdentifier().toString().contains("http://"))
        						t.setData("serialized", tree.getText().toLowerCase().substring(0, tree.getText().length()-1) +" _\""+axiom.getIdentifier().toString()+"\"");
        					else
        						t.setData("serialized", tree.getText().toLowerCase().substring(0, tree.getText().length()-1) +" \""+axiom.getIdentifier().toString()+"\"");
        				}
            				
            			t.setImage(awfImageRepository.getIcon("ICONS.WSMO_AXIOM"));
            			// The axiom object is stored under "wsmo_text". Its NFPs come next, then
            			// each definition as a plain text child. A failing definition loses only
            			// its own item.
            			t.setData("wsmo_text", axiom);
            			
            			//parse NFP
            			listNFPs(axiom.listNFPValues(),t);

            			//parse Defined By
            			if(!axiom.listDefinitions().isEmpty())
            			{
            				Set set2=axiom.listDefinitions();
            				Iterator iter2=set2.iterator();
            				while(iter2.hasNext())
            				{
            					try
            					{
            						TreeItem t2=new TreeItem(t,SWT.None);
            						t2.setText(iter2.next().toString());
            					}
            					catch(Exception e){}
            				}
            			}
    				}
    				catch(Exception e){}
    			}
    		}
    	}catch(Exception e){}
    }
    
    /**
     * The entity must be a Capability; otherwise the cast throws and the caller reports the
     * exception. This method adds a Capabilities heading with one item for the capability,
     * labelled with its local name, and the fragment keeps the full identifier.
     */
    private void showCapability(TopEntity entity, TreeItem tree)
    {
    	TreeItem tCap=new TreeItem(tree,SWT.None);
		tCap.setText(awfStringRepository.getString("WSMO_VIEW.CAPABILITIES"));
		tCap.setImage(awfImageRepository.getIcon("ICONS.WSMO_CAPABILITY"));
		
    	Capability cap=(Capability)entity;
		TreeItem capTreeItem=new TreeItem(tCap,SWT.None);
		capTreeItem.setText(cap.getIdentifier().toString().split("#")[1]);
		capTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_CAPABILITY"));
		if(cap.getIdentifier().toString().contains("http://"))
			capTreeItem.setData("serialized", "capability _\""+cap.getIdentifier().toString()+"\"");
		else
			capTreeItem.setData("serialized", "capability \""+cap.getIdentifier().toString()+"\"");
		
		//shared variables
		try
		{
			// Shared variables are built in their own try, so an error there does not stop the
			// condition sections below.
			if(!cap.listSharedVariables().isEmpty())
			{
				Set sharedVars=cap.listSharedVariables();
				TreeItem svTreeItem=new TreeItem(capTreeItem,SWT.None);
				svTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.SHARED_VARIABLES"));
				svTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_SHARED_VARIABLE"));
				Iterator iter1=sharedVars.iterator();
				while(iter1.hasNext())
				{			
					TreeItem t=new TreeItem(svTreeItem,SWT.None);
					t.setText(iter1.next().toString());
					t.setImage(awfImageRepository.getIcon("ICONS.WSMO_SHARED_VARIABLE"));
				}
			}
		}catch(Exception e){}
		
		//pre conditions
    	if(cap.listPreConditions().size()>0)
		{
			// Each condition section writes its new heading into tmpTreeItem before it calls
			// listAxioms, which takes the keyword from that heading's text. The next section
			// overwrites the field. The sections always run in the order preconditions,
			// postconditions, effects, assumptions.
			tmpTreeItem=new TreeItem(capTreeItem,SWT.None);
			tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.PRECONDITIONS"));
			tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_PRECONDITIONS"));
			System.out.println("preconds size="+cap.listPreConditions().size());
			listAxioms(cap.listPreConditions(), tmpTreeItem);
		}
		
		//post conditions
		if(cap.listPostConditions().size()>0)
		{
			tmpTreeItem=new TreeItem(capTreeItem,SWT.None);
			tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.POSTCONDITIONS"));
			tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_POSTCONDITIONS"));
			listAxioms(cap.listPostConditions(), tmpTreeItem);
		}
		
		//effects
		if(cap.listEffects().size()>0)
		{
			tmpTreeItem=new TreeItem(capTreeItem,SWT.None);
			tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.EFFECTS"));
			tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_EFFECT"));
			listAxioms(cap.listEffects(), tmpTreeItem);
		}
		
		//assumptions
		if(cap.listAssumptions().size()>0)
		{
			tmpTreeItem=new TreeItem(capTreeItem,SWT.None);
			tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.ASSUMPTIONS"));
			tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_ASSUMPTION"));
			listAxioms(cap.listAssumptions(), tmpTreeItem);
		}
    }
    
    /**
     * Adds an Interfaces heading and one item per interface, labelled with its local name and
     * holding an 'interface' fragment. The choreography and orchestration are each optional, and
     * each gets a child item when present.
     */
    private void listInterfaces(Set set,TreeItem tree)
    {
    	try
    	{
    		if(!set.isEmpty())
	    	{
    			TreeItem i=new TreeItem(tree,SWT.None);
    			i.setText(awfStringRepository.getString("WSMO_VIEW.INTERFACES"));
    			i.setImage(awfImageRepository.getIcon("ICONS.WSMO_INTERFACE"));
    			
    			Iterator iter=set.iterator();
    			while(iter.hasNext())
    			{
    				try
    				{
    					Interface iface=(Interface)iter.next();
						TreeItem t=new TreeItem(i,SWT.None);
						t.setText(iface.getIdentifier().toString().split("#")[1]);
						t.setImage(awfImageRepository.getIcon("ICONS.WSMO_INTERFACE"));
						if(iface.getIdentifier().toString().contains("http://"))
							t.setData("serialized", "interface _\""+iface.getIdentifier().toString()+"\"");
						else
							t.setData("serialized", "interface \""+iface.getIdentifier().toString()+"\"");
						
						//list NFPs
						TreeItem t2;
						// The choreography's NFPs are listed under the interface item t, not under
						// the choreography item added after them. The orchestration below follows
						// the same layout.
						if(iface.getChoreography()!=null)
						{
							Choreography ch=(Choreography)iface.getChoreography();
							listNFPs(ch.listNFPValues(),t);
							t2=new TreeItem(t,SWT.None);
							t2.setText(ch.getIdentifier().toString());
							t2.setImage(awfImageRepository.getIcon("ICONS.WSMO_CHOREOGRAPHY"));
							if(ch.getIdentifier().toString().contains("http://"))
								t2.setData("serialized", "choreography _\""+ch.getIdentifier().toString()+"\"");
							else
								t2.setData("serialized", "choreography \""+ch.getIdentifier().toString()+"\"");
						}
						
						if(iface.getOrchestration()!=null)
						{
							Orchestration orch=iface.getOrchestration();
							listNFPs(orch.listNFPValues(),t);
							t2=new TreeItem(t,SWT.None);
							t2.setText(orch.getIdentifier().toString());
							t2.setImage(awfImageRepository.getIcon("ICONS.WSMO_ORCHESTRATION"));
							if(orch.getIdentifier().toString().contains("http://"))
								t2.setData("serialized", "orchestration _\""+orch.getIdentifier().toString()+"\"");
							else
								t2.setData("serialized", "orchestration \""+orch.getIdentifier().toString()+"\"");
						}
						}catch(Exception e){}
    				}
    			}
	    	}catch(Exception e){}
    }
    
    private void showConcept(Concept conc,TreeItem tree, boolean subConcept)
    {
    	try
    	{
	    		TreeItem t1=new TreeItem(tree,SWT.None);
	    		
	    		t1.setText(conc.getIdentifier().toString().split("#")[1]);
	    		t1.setImage(awfImageRepository.getIcon("ICONS.WSMO_CONCEPT"));
	    		if(conc.getIdentifier().toString().contains("http://"))
					t1.setData("serialized", "concept _\""+conc.getIdentifier().toString().split("#")[1]+"\"");
	    		else
	    			t1.setData("serialized", "concept \""+conc.getIdentifier().toString().split("#")[1]+"\"");
	    		listNFPs(conc.listNFPValues(),t1);
		    	
		    	// Each attribute gets its local name, its NFPs, a child with the full identifier,
		    	// and then one 'Type:' child per declared type. A concept type is shown by its
		    	// identifier and any other type by its toString.
		    	if(!conc.listAttributes().isEmpty())
		    	{
		    		TreeItem t2=new TreeItem(t1,SWT.None);
		    		t2.setText(awfStringRepository.getString("WSMO_VIEW.ATTRIBUTES"));
		    		t2.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE"));
		    		Set attrSet=conc.listAttributes();
		    		Iterator iter1=attrSet.iterator();
		    		while(iter1.hasNext())
		    		{
		    			try
		    			{
		    				Attribute attr=(Attribute)iter1.next();
		    				TreeItem t3=new TreeItem(t2,SWT.None);
		    				t3.setText(attr.getIdentifier().toString().split("#")[1]);
		    				t3.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE"));
		    				listNFPs(attr.listNFPValues(),t3);
		    				
		    				TreeItem t4=new TreeItem(t3,SWT.None);
		    				t4.setText(attr.getIdentifier().toString());
		    				
		    				//add types
		    				Iterator iter=attr.listTypes().iterator();
		    				while(iter.hasNext())
		    				{
		    					t4=new TreeItem(t3,SWT.None);
		    					Object o=iter.next();
		    					if(o instanceof Concept)
		    						t4.setText("Type: "+((Concept)o).getIdentifier().toString());
		    					else
		    						t4.setText("Type: "+o.toString());
		    				}
		    				// Every parsed attribute is put into the static allAttributes under
		    				// its full identifier. The map is shared by all instances of this
		    				// class and all parses; an attribute with the same identifier replaces
		    				// the earlier entry, and nothing in this class removes entries.
		    				allAttributes.put(attr.getIdentifier().toString(),attr);			
		    			}
		    			catch(Exception e){}
		    		}
		    	}

		    	if(!conc.listInstances().isEmpty())
		    	{
		    		TreeItem t2=new TreeItem(t1,SWT.None);
		    		t2.setText(awfStringRepository.getString("WSMO_VIEW.INSTANCES"));
		    		t2.setImage(awfImageRepository.getIcon("ICONS.WSMO_INSTANCE"));
		    		Set instSet=conc.listInstances();
		    		Iterator iter1=instSet.iterator();
		    		while(iter1.hasNext())
		    		{
		    			try
		    			{
		    				//get instance and insert the tree item
		    				Instance inst=(Instance)iter1.next();
		    				TreeItem t3=new TreeItem(t2,SWT.None);
		    				t3.setText(inst.getIdentifier().toString().split("#")[1]);
		    				t3.setImage(awfImageRepository.getIcon("ICONS.WSMO_INSTANCE"));
		    				
		    				//parse NFPs
		    				listNFPs(inst.listNFPValues(),t3);
		    				
		    				//add values
		    				if(!inst.listAttributeValues().isEmpty())
		    				{
		    					Map map=inst.listAttributeValues();
		    					Iterator iter2=map.entrySet().iterator();
		    					while(iter2.hasNext())
		    					{
		    						try
		    						{
		    							Map.Entry entry=(Map.Entry)iter2.next();
		    							TreeItem t_=new TreeItem(t3,SWT.None);
		    							t_.setImage(awfImageRepository.getIcon("ICONS.WSMO_ATTRIBUTE_VALUE"));
		    							//parse key
		    							parseObject(entry.getKey(),t_, true);
		    					
		    							if(entry.getValue()!=null)
		    							{
		    								TreeItem t_2=new TreeItem(t_,SWT.None);
		    								parseObject(entry.getValue(),t_2, false);
		    							}
		    						}
		    						catch(Exception e)
		    						{
		    							System.out.println("Exc:"+e);
		    						}
		    					}
		    				}
		    			}
		    			catch (Exception e)
		    			{
		    			}
		    		}
		    	}
    		}
    		catch(Exception e)
    		{
    			System.out.println("Error while parsing concept:"+e);
    		}
    	}
    
    	/**
    	 * At the top level only relations without super relations are shown. Each sub-relation is
    	 * then shown recursively under its parent with subRelation true, which bypasses that test.
    	 * A relation that has super relations therefore appears only under parents that are
    	 * reached from a top-level relation.
    	 */
    	private void showRelation(Relation r,TreeItem tree, boolean subRelation)
    	{
    		try
    		{
    			if (r.listSuperRelations().isEmpty() || subRelation)
    			{
	    			TreeItem t1=new TreeItem(tree,SWT.None);
	    			t1.setText(r.getIdentifier().toString().split("#")[1]);
	    			t1.setImage(awfImageRepository.getIcon("ICONS.WSMO_RELATION"));
	        		listNFPs(r.listNFPValues(),t1);
		        	
		        	if(!r.listParameters().isEmpty())
		        	{
		        		TreeItem parItem=new TreeItem(t1,SWT.None);
		        		parItem.setText(awfStringRepository.getString("WSMO_VIEW.PARAMETERS"));
		        		parItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_PARAMETER"));
		        		TreeItem par;
		        		List l=r.listParameters();
		        		// Parameters are taken in list order, but their types go straight under
		        		// the Parameters heading, one item per type. A parameter with two types
		        		// gives two items, and nothing marks where one parameter ends and the next
		        		// begins.
		        		for (int i=0;i<l.size();i++)
		        		{
		        			Parameter p=(Parameter)l.get(i);
		        			Set pSet=p.listTypes();
		        			
		        			//parse types
		        			Iterator iter1=pSet.iterator();
		        			while(iter1.hasNext())
		        			{
		        				par=new TreeItem(parItem,SWT.None);
		        				parseObject(iter1.next(), par, false);
		        			}
		        		}
		        	}

		        	if(!r.listSubRelations().isEmpty())
		        	{
		        		Set subR=r.listSubRelations();
		        		Iterator iter1=subR.iterator();
		        		while(iter1.hasNext())
		        			showRelation((Relation)iter1.next(),t1, true);
		        	}
    			}
        	}catch(Exception e){}
    }
    
    /**
     * Uses the same layout as parseOntology's root, but each ontology item sits under an
     * Ontologies heading inside a web service or goal and carries an 'ontology' fragment. It has
     * no wsmo_identifier, so getParent called from inside it climbs to the web service or goal
     * root.
     */
    private void listOntologies(Set set,TreeItem tree)
    {
		try
		{
		if(set.size()>0)
		{
			TreeItem i=new TreeItem(tree,SWT.None);
			i.setText(awfStringRepository.getString("WSMO_VIEW.ONTOLOGIES"));
			i.setImage(awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
			
			Iterator iter1=set.iterator();
			while(iter1.hasNext())
			{
				try
				{
					Ontology onto=(Ontology)iter1.next();
					TreeItem t=new TreeItem(i,SWT.None);
					t.setText(onto.getIdentifier().toString());
					t.setImage(awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
					if(onto.getIdentifier().toString().contains("http://"))
						t.setData("serialized", "ontology _\""+onto.getIdentifier().toString()+"\"");
		    		else
		    			t.setData("serialized", "ontology \""+onto.getIdentifier().toString()+"\"");
					
					//parse NFP
					listNFPs(onto.listNFPValues(),t);
					
					//parse concepts
					if(!onto.listConcepts().isEmpty())
	    			{
	    				tmpTreeItem=new TreeItem(t,SWT.None);
	    				tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.CONCEPTS"));
	    				tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_CONCEPT"));
	    				Set concepts=onto.listConcepts();
	    				Iterator iter2=concepts.iterator();
	    				while(iter2.hasNext())
	    				{
	    					showConcept((Concept)iter2.next(),tmpTreeItem, false);
	    				}
	    			}
					
					//parse axioms
					if(!onto.listAxioms().isEmpty())
					{
						tmpTreeItem=new TreeItem(t,SWT.None);
						tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.AXIOMS"));
						tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_AXIOM"));
						listAxioms(onto.listAxioms(),tmpTreeItem);
					}
					
			    	//parse mediators 
					listMediators(onto.listMediators(),t);
					
			    	//parse relations
			    	if(!onto.listRelations().isEmpty())
					{
				    	tmpTreeItem=new TreeItem(t,SWT.None);
				    	tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.RELATIONS"));
				    	tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_RELATION"));
				    	Set relation=onto.listRelations();
				    	Iterator iter2=relation.iterator();
				    	while(iter2.hasNext())
				    	{
				    		showRelation((Relation)iter2.next(),tmpTreeItem, false);
				    	}
					}
				}
				catch(Exception e){}
			}
		}
		}catch(Exception e){}
    }
    
    /**
     * Returns true only when the first parsed entity is an ontology and its root is built in
     * wsmoTree, even while a preview is open. It returns false for an empty buffer, after showing
     * an error, and for any exception.
     */
    private boolean parseOntology(StringBuffer text)
	{
    	try
		{
		if(text==null || text.length()==0)
		{
			awfStringRepository.showError(awfStringRepository.getError("WSMO.FILE_IS_EMPTY"));
			return false;
		}
		
		createFactoryParser();
		
		TopEntity[] entities =null;
		
		//parse source
		entities=parser.parse(text);
		try
		{
			Ontology ontology=null;
			
			try{
					ontology=(Ontology)((WebService)entities[0]).getCapability().listOntologies().iterator();
				}catch(Exception e0)
				{
					try{
							ontology=(Ontology)((Goal)entities[0]).getCapability().listOntologies().iterator();
						}catch(Exception e1)
						{	
							// The ontology is reached only here. For a web service or goal
							// document this cast throws, the handler below returns false, and the
							// file menu relies on that false to parse the same file as a web
							// service and a goal instead.
							ontology=(Ontology)entities[0];
						}
			}
			
			TreeItem ontoTreeItem=new TreeItem(wsmoTree, SWT.None);
			ontoTreeItem.setText(ontology.getIdentifier().toString());
			ontoTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_ONTOLOGY"));
			// The root gets wsmo_identifier and the "ontology" mark but no "serialized" and no
			// "type". So rootCodeSelected rejects items beneath it, listAxioms labels its
			// anonymous axioms as named ones, and removeWSMOObject only disposes it.
			ontoTreeItem.setData("wsmo_identifier", ontology.getIdentifier().toString());
			ontoTreeItem.setData("ontology", "yes");
			
			//parse NFPs
			listNFPs(ontology.listNFPValues(),ontoTreeItem);
			
			//parse concepts
	    	if(!ontology.listConcepts().isEmpty())
			{
		    	TreeItem treeItemConcepts=new TreeItem(ontoTreeItem,SWT.None);
	    		treeItemConcepts.setText(awfStringRepository.getString("WSMO_VIEW.CONCEPTS"));
	    		treeItemConcepts.setImage(awfImageRepository.getIcon("ICONS.WSMO_CONCEPT"));
	    		Set concepts=ontology.listConcepts();
	    		Iterator iter2=concepts.iterator();
	    		while(iter2.hasNext())
		    	{
		    		showConcept((Concept)iter2.next(),treeItemConcepts, false);
		    	}
			}
				
			//parse axioms
			if(!ontology.listAxioms().isEmpty())
			{
				tmpTreeItem=new TreeItem(ontoTreeItem,SWT.None);
				tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.AXIOMS"));
				tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_AXIOM"));
				listAxioms(ontology.listAxioms(),tmpTreeItem);
			}
							    	
			//parse mediators 
			listMediators(ontology.listMediators(),ontoTreeItem);
							    	
			//parse relations
			if(!ontology.listRelations().isEmpty())
			{
				tmpTreeItem=new TreeItem(ontoTreeItem,SWT.None);
				tmpTreeItem.setText(awfStringRepository.getString("WSMO_VIEW.RELATIONS"));
				tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_RELATION"));
				System.out.println("ONTO 9");
				Set relation=ontology.listRelations();
				Iterator iter2=relation.iterator();
				while(iter2.hasNext())
				{
				 	showRelation((Relation)iter2.next(),tmpTreeItem, false);
				}
			}
			return true;
		}catch(Exception e1)
		{
			System.out.println("Exception 1 in awfWSMOClass.parseOntology():"+e1);
			return false;
		}
		}catch(Exception e)
		{
			System.out.println("Exception 2 in awfWSMOClass.parseOntology():"+e);
			return false;
		}
	}
    
	/**
	 * Parses text and, when the first entity is a WebService, stores it in webService, builds its
	 * root and returns it. It returns null when that entity is of another type or the service is
	 * already loaded, and also when the variant item fails. Each later section has its own try: a
	 * failure is shown under a numbered error title and the next section still runs. A parse
	 * exception is only printed, and null comes back because webService was cleared first.
	 */
	public WebService parseWSMO(StringBuffer text)
	{
		createFactoryParser();
		try
		{
			TopEntity[] entities =null;

			webService=null;
			
			//parse source
			entities=parser.parse(text);
			
				try
				{	
					webService=(WebService)entities[0];
				}catch(Exception e)
				{
					System.out.println("Error when trying to get from entities (in parseWSMO):"+e);
					return webService;
				}
			
			// The duplicate check and the map entry apply only when the root goes into the main
			// tree. The key is the default-namespace IRI; for example, a second file with the same
			// namespace is refused with an information message.
			if (previewTree == null || (previewTree != null && previewTree.isDisposed()))
			{
				if(hashWebServices.containsKey(webService.getDefaultNamespace().getIRI().toString()))
				{
					awfStringRepository.showInformation(awfStringRepository.getMessage("WEBSERVICE_ALREADY_LOADED"));
					return null;
				}
				hashWebServices.put(webService.getDefaultNamespace().getIRI().toString(), webService);
			}
			
			TreeItem wsTreeItem=null;
			
			// This test is the exact complement of the one above: true only when previewTree is
			// non-null and not disposed. So a root is registered in the map exactly when it is
			// placed in wsmoTree.
			if (previewTree != null && (previewTree == null || !previewTree.isDisposed()))
				wsTreeItem=new TreeItem(previewTree, SWT.None);
			else wsTreeItem=new TreeItem(wsmoTree, SWT.None);
			wsTreeItem.setText(webService.getDefaultNamespace().getIRI().toString());
			wsTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
			// The root keeps the whole source text. viewCode, logical discovery and publishing
			// read it through getParent, and viewCode selects item fragments inside it.
			wsTreeItem.setData("serialized", text.toString());
			wsTreeItem.setData("type", "ws");
			wsTreeItem.setData("wsmo_identifier", webService.getDefaultNamespace().getIRI().toString());
			
			try
			{
				// The variant item is the first child of the root. It is the only section whose
				// failure aborts the parse and returns null, and by then the root item has already
				// been added.
				tmpTreeItem=new TreeItem(wsTreeItem,SWT.None);
				tmpTreeItem.setText("wsmlVariant: "+webService.getWsmlVariant());
				tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_WSMO"));
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR 1"));
				return null;
			}
			
			//list Namespaces
			try
			{
				listNamespaces(webService.listNamespaces(),wsTreeItem);
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 2");
			}
			
			//list NFPs
			try
			{
				listNFPs(webService.listNFPValues(),wsTreeItem);
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 3");
			}
			
			//parse capability
			try
			{
				showCapability(webService.getCapability(),wsTreeItem);
			}
			catch(Exception e4)
			{
				awfStringRepository.showError(e4.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 4");
			}
			try
			{
				listInterfaces(webService.listInterfaces(),wsTreeItem);
			}
			catch(Exception e2)
			{
				awfStringRepository.showError(e2.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 5");
			}
			
			try
			{
				listOntologies(webService.listOntologies(),wsTreeItem);
			}
			catch(Exception e2)
			{
				awfStringRepository.showError(e2.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 6");
			}
			
			try
			{
				listMediators(webService.listMediators(),wsTreeItem);
			}
			catch(Exception e1)
			{
				awfStringRepository.showError(e1.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 7");
			}
		}catch(Exception e){
		System.out.println("WSMO ERROR: "+e.toString());
		}
		System.out.println("BEFORE RETURN");
		return webService;
	}
	
	/**
	 * Mirrors parseWSMO for goals. The map key and the root label are the goal's identifier
	 * instead of a namespace IRI, and the root type is "g", which listAxioms checks to use goal's
	 * capability for anonymous axiom labels.
	 */
	public Goal parseWSMOGoal(StringBuffer text)
	{
		createFactoryParser();
		try
		{
			TopEntity[] entities =null;

			goal=null;
			
			//parse source
			entities=parser.parse(text);
			
				try
				{	
					goal=(Goal)entities[0];
				}catch(Exception e)
				{
					System.out.println("Error when trying to get from entities (in parseWSMO):"+e);
					return goal;
				}
			
			// As in parseWSMO, only goals placed in the main tree are checked for duplicates and
			// stored, keyed by goal identifier.
			if (previewTree == null || (previewTree != null && previewTree.isDisposed()))
			{
				if(hashGoals.containsKey(goal.getIdentifier().toString()))
				{
					awfStringRepository.showInformation(awfStringRepository.getMessage("GOAL_ALREADY_LOADED"));
					return null;
				}
				hashGoals.put(goal.getIdentifier().toString(), goal);
			}
			
			TreeItem gTreeItem=null;
			
			if (previewTree != null && (previewTree == null || !previewTree.isDisposed()))
				gTreeItem=new TreeItem(previewTree, SWT.None);
			else gTreeItem=new TreeItem(wsmoTree, SWT.None);
			gTreeItem.setText(goal.getIdentifier().toString());
			gTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_GOAL"));
			gTreeItem.setData("serialized", text.toString());
			gTreeItem.setData("type", "g");
			gTreeItem.setData("wsmo_identifier", goal.getIdentifier().toString());
			
			try
			{
				tmpTreeItem=new TreeItem(gTreeItem,SWT.None);
				tmpTreeItem.setText("wsmlVariant: "+goal.getWsmlVariant());
				tmpTreeItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_WSMO"));
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR 1"));
				return null;
			}
			
			//list Namespaces
			try
			{
				listNamespaces(goal.listNamespaces(),gTreeItem);
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 2");
			}
			
			//list NFPs
			try
			{
				listNFPs(goal.listNFPValues(),gTreeItem);
			}
			catch(Exception e)
			{
				awfStringRepository.showError(e.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 3");
			}
			
			//parse capability
			try
			{
				showCapability(goal.getCapability(),gTreeItem);
			}
			catch(Exception e4)
			{
				awfStringRepository.showError(e4.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 4");
			}
			try
			{
				listInterfaces(goal.listInterfaces(),gTreeItem);
			}
			catch(Exception e2)
			{
				awfStringRepository.showError(e2.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 5");
			}
			
			try
			{
				listOntologies(goal.listOntologies(),gTreeItem);
			}
			catch(Exception e2)
			{
				awfStringRepository.showError(e2.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 6");
			}
			
			try
			{
				listMediators(goal.listMediators(),gTreeItem);
			}
			catch(Exception e1)
			{
				awfStringRepository.showError(e1.toString(), awfStringRepository.getTitle("WSMO_ERROR")+" 7");
			}
		}catch(Exception e){
		System.out.println("WSMO ERROR: "+e.toString());
		}
		System.out.println("BEFORE RETURN");
		return goal;
	}    
	    
    /**
     * Opens a non-modal window with a text area. Parse copies the text into one buffer and runs it
     * through both parseWSMO and parseWSMOGoal. Only the call that matches the first entity's type
     * builds a root; the other prints its cast error and returns null. The window then closes.
     */
    private void showWSMOEditor(final Composite parent)
    {
    	final Shell shell=new Shell(parent.getShell(),SWT.TITLE|SWT.CLOSE|SWT.BORDER);
		shell.setLocation(new Point(shell.getShell().getClientArea().width/2,shell.getShell().getClientArea().height/3));
		shell.setText(awfStringRepository.getString("WSMO_VIEW.TYPE_WEBSERVICE"));
		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		
		RowLayout shellLayout=new RowLayout();
		shellLayout.spacing=0;
		shellLayout.type=SWT.VERTICAL;
		
		GridLayout mainPanelLayout=new GridLayout();
		mainPanelLayout.makeColumnsEqualWidth=false;
		mainPanelLayout.numColumns=2;
		
		shell.setLayout(shellLayout);
		
		final Composite mainPanel=new Composite(shell,SWT.FLAT);
		mainPanel.setLayout(mainPanelLayout);
		
		final StyledText text=new StyledText(mainPanel, SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		text.setLayoutData(new GridData(500,400));
		
		Composite bottomPanel=new Composite(shell,SWT.FLAT);
		bottomPanel.setLayout(mainPanelLayout);
		
		Button btnParse=new Button(bottomPanel,SWT.FLAT);
		btnParse.setText(awfStringRepository.getString("WSMO_VIEW.BUTTON_PARSE_WSMO"));
		btnParse.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			
			public void widgetSelected(SelectionEvent e)
			{
				StringBuffer s=new StringBuffer();
					
				s.append(text.getText());
				
				parseWSMO(s);
				parseWSMOGoal(s);
				shell.close();
			}
		});
		shell.setDefaultButton(btnParse);
		
		Button btnCancel=new Button(bottomPanel,SWT.FLAT);
		btnCancel.setText(awfStringRepository.getString("WSMO_VIEW.BUTTON_CANCEL"));
		btnCancel.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			
			public void widgetSelected(SelectionEvent e)
			{
				shell.dispose();
			}
		});

 		shell.pack();
		shell.open();
    }
    
    /**
     * Builds the tree's pop-up menu in this order: open file, remove, type a web service, view
     * code, logical discovery, similarity search, publish, with separators between the groups.
     * Items that work on the selection check it in their own handlers.
     */
    private void createMainMenu(final Composite parent)
	{
		mainMenu=new Menu(parent.getShell(),SWT.POP_UP);

		tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.OPEN_WSMO_FILE"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_RETRIEVE_OBJECT"));
		tmpMenuItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog dialog=new FileDialog(parent.getShell(),SWT.OPEN);
				dialog.setFilterNames(new String[] {"WSML Files","All Files (*.*)"});
				dialog.setFilterExtensions(new String[] {"*.wsml", "*.*"}); //Windows wild cards 
				
				String filePath=dialog.open();
				//dialog was cancelled
				if(filePath==null)
					return;
				WebService tmp_ws=null;
				Goal tmp_g=null;
				
				// An ontology file stops here. Otherwise the file is read again for each of
				// parseWSMO and parseWSMOGoal, and since each returns null unless the first entity
				// is its own type, at most one of the two results is non-null.
				if(!parseOntology(awfRepositoriesHandler.getStringBuffer(filePath)))
				{
					tmp_ws = parseWSMO(awfRepositoriesHandler.getStringBuffer(filePath));
					tmp_g  = parseWSMOGoal(awfRepositoriesHandler.getStringBuffer(filePath));
				}
				
				// A design file is looked for next to the source, named with ".sws" appended, so
				// 'shop.wsml' leads to 'shop.wsml.sws'. When it exists, a process view is created
				// for the source path and the design is loaded before the capability data is
				// handed over, because the setters below act on the active view's process object.
				File defFile=new File(filePath.toString()+".sws");
				if(defFile.exists()) 
				{
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).createProcView(filePath.toString());
		    		((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).loadDesigner(filePath.toString()+".sws");
		    		
		    		// Only the first interface's choreography provides rules, modes and imported
		    		// ontologies. A web service or goal with no interfaces passes on only its
		    		// capability.
		    		if (tmp_ws!=null)
					{
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialPreAxioms(tmp_ws.getCapability().listPreConditions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialPostAxioms(tmp_ws.getCapability().listPostConditions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialAssumptions(tmp_ws.getCapability().listAssumptions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialEffects(tmp_ws.getCapability().listEffects());
		    			if (!tmp_ws.listInterfaces().isEmpty())
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialChorRules(((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getRules().listRules());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialSharedVariables(tmp_ws.getCapability().listSharedVariables());
		    			
		    			if (!tmp_ws.listInterfaces().isEmpty())
		    			{
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialInModes(((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listInModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialOutModes(((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOutModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialControlledModes(((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listControlledModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialSharedModes(((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listSharedModes());
		    			
		    				// Only the identifiers of the ontologies in the first interface
		    				// choreography's state signature are passed on, as strings in a new
		    				// set.
		    				Set tmpImportsOntology=new HashSet();
		    				for (Iterator it1=((Choreography)((Interface)tmp_ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOntologies().iterator();it1.hasNext();)
		    					tmpImportsOntology.add((((Ontology)it1.next()).getIdentifier()).toString());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setImportsOntology(tmpImportsOntology);
		    			}
		    			
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).refreshActiveView();
					} 
					else System.out.println("tmp_ws NULL");
		    		
		    		// The goal branch sets the same process-object values from the goal's
		    		// capability and first interface, then refreshes the view. When a parse
		    		// returned null, only a line is printed.
		    		if (tmp_g!=null)
					{	
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialPreAxioms(tmp_g.getCapability().listPreConditions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialPostAxioms(tmp_g.getCapability().listPostConditions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialAssumptions(tmp_g.getCapability().listAssumptions());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialEffects(tmp_g.getCapability().listEffects());
		    			if (!tmp_g.listInterfaces().isEmpty())
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialChorRules(((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getRules().listRules());
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialSharedVariables(tmp_g.getCapability().listSharedVariables());
		    			
		    			if (!tmp_g.listInterfaces().isEmpty())
		    			{
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialInModes(((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listInModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialOutModes(((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOutModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialControlledModes(((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listControlledModes());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSpecialSharedModes(((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listSharedModes());
		    			
		    				Set tmpImportsOntology=new HashSet();
		    				for (Iterator it1=((Choreography)((Interface)tmp_g.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOntologies().iterator();it1.hasNext();)
		    					tmpImportsOntology.add((((Ontology)it1.next()).getIdentifier()).toString());
		    				((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setImportsOntology(tmpImportsOntology);
		    			}
		    			
		    			((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).refreshActiveView();
					} 
					else System.out.println("tmp_g NULL");
				}
			}
		});
	    
	    tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
		tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.REMOVE_WSMO_OBJECT"));
		tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.DELETE_SELECTED"));
		tmpMenuItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
			
			public void widgetSelected(SelectionEvent e)
			{
				removeWSMOObject();
			}
		});
		
		new MenuItem(mainMenu, SWT.SEPARATOR);
		
        //type in a new WSMO web service description
        tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
        tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.TYPE_WEBSERVICE"));
        tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
        tmpMenuItem.addSelectionListener(new SelectionListener(){
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
        		showWSMOEditor(parent);
            }
        });
        
      new MenuItem(mainMenu, SWT.SEPARATOR);
      
      // View code passes an empty string, so viewCode takes the text from the selected item and
      // its root instead.
      tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.VIEW_CODE"));
      tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.WSMO_EDIT_ITEM"));
      tmpMenuItem.addSelectionListener(new SelectionListener(){
          public void widgetDefaultSelected(SelectionEvent e)
          {
          }

          public void widgetSelected(SelectionEvent e)
          {
        	  viewCode(parent,"");
          }
      });
      
      new MenuItem(mainMenu, SWT.SEPARATOR);
      
      tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("Logical Discovery"));
      tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.SEARCH"));
      tmpMenuItem.addSelectionListener(new SelectionListener(){
          public void widgetDefaultSelected(SelectionEvent e)
          {
          }

          public void widgetSelected(SelectionEvent e)
          {
        	  doLogicalDiscovery();
          }
      });
      
      new MenuItem(mainMenu, SWT.SEPARATOR);
      
      tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
      tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.SEARCH"));
      tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.OMSEARCH"));
      tmpMenuItem.addSelectionListener(new SelectionListener(){
          public void widgetDefaultSelected(SelectionEvent e)
          {
          }

          public void widgetSelected(SelectionEvent e)
          {
        	  new awfSimilaritySearch(parentHandle);
          }
      });
      
      new MenuItem(mainMenu, SWT.SEPARATOR);
      
      //publishToRepository
  	  tmpMenuItem=new MenuItem(mainMenu,SWT.PUSH);
  	  tmpMenuItem.setText(awfStringRepository.getString("WSMO_VIEW.PUBLISH_TO_REPOSITORY"));
  	  tmpMenuItem.setImage(awfImageRepository.getIcon("ICONS.LINK"));
  	  // Sends the full source text of the root that holds the selected item, after
  	  // rootCodeSelected has confirmed such a text exists. A goal root passes the same check, so
  	  // its text is sent too.
  	  tmpMenuItem.addSelectionListener(new SelectionListener(){
          public void widgetDefaultSelected(SelectionEvent e){
          }

          public void widgetSelected(SelectionEvent e){
        	  if(!rootCodeSelected())
        		  return;
        	  showPublishToRepositoryBox(parent, getParent(wsmoTree.getSelection()[0]).getData("serialized").toString());
          }
      });
	}
    
    private void doLogicalDiscovery(){
    	// passes the serialized code of the WSMO object that holds the selected tree item
    	if(!rootCodeSelected())
    		return;
    	new awfLogicalDiscovery(parentHandle, 
    			getParent(wsmoTree.getSelection()[0]).getData("serialized").toString());
    }
    
    /**
     * Whether the root that holds the selected item stores its serialized code, as only a web
     * service or a goal does. If not, or if nothing is selected, an error is shown.
     */
    private boolean rootCodeSelected(){
    	if(wsmoTree.getSelectionCount()==0 || getParent(wsmoTree.getSelection()[0]).getData("serialized")==null)
    	{
    		awfStringRepository.showError(awfStringRepository.getError(wsmoTree.getSelectionCount()==0 ? "WSMO.NOTHING_IS_SELECTED" : "WSMO.YOU_CANT_VIEW_THIS"));
    		return false;
    	}
    	return true;
    }
    
    
	/**
	 * With a non-empty code the text is shown as it is. Otherwise the root's full source is shown,
	 * the selected item's fragment is selected inside it, scrolled into view and copied to the
	 * clipboard. Any failure, such as a selected item with no fragment or nothing selected, ends
	 * in the catch, which shows the can't-view error.
	 */
	private void viewCode(final Composite parent, String code)
	{	
		try
		{
			final Shell shell=new Shell(parent.getShell(),SWT.TITLE|SWT.CLOSE|SWT.BORDER);
			shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
			shell.setText(awfStringRepository.getString("WSMO_VIEW.WSMO_VIEW_CODE"));
			shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
			
			RowLayout shellLayout=new RowLayout();
			shellLayout.spacing=0;
			shellLayout.type=SWT.VERTICAL;
			
			GridLayout mainPanelLayout=new GridLayout();
			mainPanelLayout.makeColumnsEqualWidth=false;
			mainPanelLayout.numColumns=1;
			
			shell.setLayout(shellLayout);
			
			final Composite mainPanel=new Composite(shell,SWT.FLAT);
			mainPanel.setLayout(mainPanelLayout);
			
			final StyledText text=new StyledText(mainPanel, SWT.WRAP|SWT.BORDER|SWT.V_SCROLL);
			text.setLayoutData(new GridData(700,500));
			
			if (code!=null && code.length()>=1)
				text.setText(code);
			else
			{
				String global="";
				global=getParent(wsmoTree.getSelection()[0]).getData("serialized").toString();
				String search=wsmoTree.getSelection()[0].getData("serialized").toString();
				
				text.setText(global);
				// indexOf finds only the first occurrence, so a fragment that appears twice
				// highlights its first copy. For a root item the fragment is the whole source, so
				// all of it is selected.
				text.setSelection(global.indexOf(search),global.indexOf(search)+(search.length()));
				text.showSelection();
				text.copy();
			}
			
			Button btn=new Button(mainPanel, SWT.FLAT);
			btn.setText("Close");
			btn.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
				
				public void widgetSelected(SelectionEvent e)
				{
					shell.dispose();
				}
			});
			
			shell.pack();
			shell.open();
		}catch(Exception e)
		{
			System.out.println("Exception in awfWSMOClass.viewCode():"+e);
			awfStringRepository.showError(awfStringRepository.getError("WSMO.YOU_CANT_VIEW_THIS"));
		}
	}
	
	/**
	 * Works like viewCode with a different title and button. The copy to the clipboard already
	 * happens when the window opens, and the Copy button only closes the window.
	 */
	private void copyCode(final Composite parent, String code)
	{	
		try
		{
			final Shell shell=new Shell(parent.getShell(),SWT.TITLE|SWT.CLOSE|SWT.BORDER);
			shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
			shell.setText(awfStringRepository.getString("Copy Code for Logical Discovery"));
			shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
			
			RowLayout shellLayout=new RowLayout();
			shellLayout.spacing=0;
			shellLayout.type=SWT.VERTICAL;
			
			GridLayout mainPanelLayout=new GridLayout();
			mainPanelLayout.makeColumnsEqualWidth=false;
			mainPanelLayout.numColumns=1;
			
			shell.setLayout(shellLayout);
			
			final Composite mainPanel=new Composite(shell,SWT.FLAT);
			mainPanel.setLayout(mainPanelLayout);
			
			final StyledText text=new StyledText(mainPanel, SWT.WRAP|SWT.BORDER|SWT.V_SCROLL);
			text.setLayoutData(new GridData(700,500));
			
			if (code!=null && code.length()>=1)
				text.setText(code);
			else
			{
				String global="";
				global=getParent(wsmoTree.getSelection()[0]).getData("serialized").toString();
				String search=wsmoTree.getSelection()[0].getData("serialized").toString();
				
				text.setText(global);
				text.setSelection(global.indexOf(search),global.indexOf(search)+(search.length()));
				text.showSelection();
				text.copy();
			}
			
			Button btn=new Button(mainPanel, SWT.FLAT);
			btn.setText("Copy");
			btn.addSelectionListener(new SelectionListener()
			{
				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
				
				public void widgetSelected(SelectionEvent e)
				{
					shell.dispose();
				}
			});
			
			shell.pack();
			shell.open();
		}catch(Exception e)
		{
			System.out.println("Exception in awfWSMOClass.viewCode():"+e);
			awfStringRepository.showError(awfStringRepository.getError("You must select a WSMO Goal!"));
		}
	}
	
	/**
	 * Climbs through parent items until one has wsmo_identifier. Every root built by
	 * parseOntology, parseWSMO and parseWSMOGoal has that key, so for their items the walk stops
	 * at the root. An item with no such ancestor reaches a null parent and throws
	 * NullPointerException.
	 */
	private TreeItem getParent(TreeItem item)
	{
		if(item.getData("wsmo_identifier")==null)
			return getParent(item.getParentItem());
		else return item;
	}
	
	//////////////////////////DRAG'n'DROP//////////////////////////////////////////
	public void initDND()
	{
		//Init
        Transfer[] types =new Transfer[]{TextTransfer.getInstance()};
        // Only text transfer and a move are offered. The dragged data is the wsmo_identifier
        // string of a web service root.
        int operations =DND.DROP_MOVE;

        //WSMO tree as drag source
	    final DragSource source=new DragSource(wsmoTree, operations);
	    source.setTransfer(types);
	    
	    source.addDragListener(new DragSourceListener()
	    {
	      public void dragStart(DragSourceEvent event)
	      {
	    	try
	    	{
		        TreeItem[] selection=wsmoTree.getSelection();
		        // A drag starts only from a web service root, the one kind of item with both
		        // wsmo_identifier and type "ws". Goal roots, ontology roots and inner items cancel
		        // the drag, and so does any exception.
		        if (selection.length > 0 && selection[0].getData("wsmo_identifier")!=null && selection[0].getData("type")!=null && selection[0].getData("type").equals("ws"))
		        {
		            event.doit=true;
		            // The identifier is kept in wsDND between dragStart and dragSetData, because
		            // dragSetData can no longer rely on the selection.
		            wsDND=selection[0].getData("wsmo_identifier").toString();
		        }else
		        {
		            event.doit=false;
		        }
	    	}catch(Exception e)
	    	{
	    		System.out.println("Error in awfDomainsClass -> dragStart():"+e);
	    		event.doit=false;
	    	}
	      }
	
	      public void dragSetData(DragSourceEvent event)
	      {
	    	try
	    	{
	    		event.data=wsDND.toString();
	    	}catch(Exception e)
	    	{
	    		System.out.println("Error in awfDomainsClass -> dragSetData():"+e);
	    	}
	      	
	      }
	
	      public void dragFinished(DragSourceEvent event)
	      {
	    	 try
	    	 {
	    		// wsDND is cleared only after a completed move. A cancelled drag leaves the last
	    		// value in place, and the next dragStart overwrites it.
	    		if (event.detail == DND.DROP_MOVE)
	    			wsDND=null;
	    	 }catch(Exception e)
	    	 {
	    		 System.out.println("Exception in awfDomainsClass -> dragFinished():"+e);
	    	 }
	      }
	    });
	
	
	    //designer tab as drop target
	    final DropTarget target=new DropTarget(((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getTab(), operations);
	    target.setTransfer(types);
	    target.addDropListener(new DropTargetAdapter() {
	    public void dragOver(DropTargetEvent event)
	    {
	    	try
	    	{
	    		
	    		// The event point is moved left by the tree's width plus 30 and up by 180 before
	    		// the designer is asked which object lies there. drop applies the same shift, so
	    		// both look up the same point. Only an awfTaskObj under that point accepts the
	    		// drop.
	    		event.x-=wsmoTree.getBounds().width+30;
	    		event.y-=180;
	    		

	    		awfDrawRectObj o=((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event);
	    		
	    		if (o==null || !(o instanceof awfTaskObj)) 
	    			event.detail=DND.DROP_NONE;
	    		else 
	    			event.detail=DND.DROP_MOVE;
	    		
	    	}catch(Exception e){System.out.println("Exception (2):"+e);}
	    }
	    public void drop(DropTargetEvent event)
	    {
	    	try
	    	{
		        // Every step below looks the task up again with getDropObj on the same shifted
		        // event, so they all act on one task. A drop with no data is refused at once.
		        event.detail=DND.DROP_NONE;
		        if (event.data == null) 
		        {
		        	event.detail=DND.DROP_NONE;
		            return;
		        }
		        
		        event.x-=wsmoTree.getBounds().width+30;
	    	
		        // The task gets the identifier and loads the web service. Its name property is set
		        // to the text of the selected tree item, which is the root label: the IRI, or the
		        // title value if listNFPs renamed it. generateWSMO then receives the process
		        // object's current web service, and its result replaces it. The task's axioms,
		        // namespaces, rules, variables, modes and imported ontologies are copied onto the
		        // process object, the view is refreshed, and all conditions are checked.
		        event.y-=180;
		        
		        //set the dropped web service on the task object
		        ((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).setWSMOidentifier(event.data.toString());
		        ((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).loadWebService();
		        ((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
		        
		        ((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).editProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME"),"value",wsmoTree.getSelection()[0].getText());
		        
		        //get additional info (axioms...)
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setWS(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).generateWSMO(((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().getWS()));
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setPreAxioms(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getPreAxioms());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setPostAxioms(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getPostAxioms());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setAssumptions(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getAssumptions());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setEffects(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getEffects());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setNamespaces(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getNamespaces());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setChorRules(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getChorRules());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSharedVariables(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getSharedVariables());
		        
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setInModes(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getInModes());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setOutModes(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getOutModes());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setControlledModes(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getControlledModes());
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setSharedModes(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getSharedModes());
		        
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().setImportsOntology(((awfTaskObj)((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getDropObj(event)).getImportsOntology());   
		        //refresh view
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).refreshActiveView();
		
		        //check the conditions of all objects
		        ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().checkAllConditions();
		        
	    	}catch(Exception e)
	    	{
	    		// Any exception during the drop, for example no task under the point, leaves the
	    		// drop refused. Steps that ran before the failure keep their effect.
	    		event.detail=DND.DROP_NONE;
	    	}
	    }//end drop
	  });//end DropTarget

	}//end initDND
      
      /**
       * Removes the selected root, but only a root: an ontology root just leaves the tree. A web
       * service or goal root is refused while a task in the active process uses its identifier;
       * otherwise it leaves both maps and the tree.
       */
      public void removeWSMOObject()
      {
    	  if(wsmoTree.getSelectionCount()==0)
    	  {
    		  awfStringRepository.showError(awfStringRepository.getError("WSMO.NOTHING_IS_SELECTED"));
    		  return;
    	  }
    	  
    	  //ontologies are only removed from the tree
  		if (wsmoTree.getSelection()[0].getData("ontology")!=null && wsmoTree.getSelection()[0].getData("ontology").equals("yes"))
  			{
  			// Ontology roots are never put in the maps, so disposing the item is all that is
  			// needed.
  			wsmoTree.getSelection()[0].dispose();
  			return;
  			}
  		
  		// Only a root web service or goal carries the key; an item inside it cannot be removed.
  		if (wsmoTree.getSelection()[0].getData("wsmo_identifier")==null)
  		{
  			awfStringRepository.showError(awfStringRepository.getError("WSMO.YOU_CANT_REMOVE_THIS"));
  			return;
  		}
  		
  		// The same identifier is removed from both maps. Web services are keyed by namespace IRI
  		// and goals by goal identifier, and removing a key from the map that lacks it does
  		// nothing.
  		String gTitle=wsmoTree.getSelection()[0].getData("wsmo_identifier").toString();
  		String wsTitle=wsmoTree.getSelection()[0].getData("wsmo_identifier").toString();
  		
  		//check if object is in use
  		ArrayList objs=((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getShemaObjects();
		// Only task objects are checked, and a match means a task holds this identifier, the value
		// set when a web service root was dropped on it.
		for (int i=0;i<objs.size();i++)
			if(objs.get(i) instanceof awfTaskObj)
			{
	  	  if(wsTitle.equals(((awfTaskObj)objs.get(i)).getWSMOidentifier()))
	  	  {
	  		awfStringRepository.showError(awfStringRepository.getError("WSMO.THIS_WS_IS_ALREADY_IN_USE"));
	  		return;
	  	  }
	  	}
  		
  		//remove from hashs
  		hashGoals.remove(gTitle);
  		hashWebServices.remove(wsTitle);
  		
  		//remove from gui
  		wsmoTree.getSelection()[0].dispose();
      }
      
      /**
       * Opens a modal dialog with a text field, a search button that is also the default button,
       * and a cancel button that disposes the window.
       */
      public void showSearchBox(final Composite parent)
      {
    	  final Shell shell=new Shell(parent.getShell(),SWT.APPLICATION_MODAL|SWT.TITLE|SWT.CLOSE|SWT.BORDER);
  		shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
  		shell.setText(awfStringRepository.getString("WSMO_VIEW.SEARCH"));
  		shell.setImage(awfImageRepository.getIcon("ICONS.OMSEARCH"));
  		
  		RowLayout shellLayout=new RowLayout();
  		shellLayout.spacing=0;
  		shellLayout.type=SWT.VERTICAL;
  		
  		GridLayout mainPanelLayout=new GridLayout();
  		mainPanelLayout.makeColumnsEqualWidth=false;
  		mainPanelLayout.numColumns=3;
  		
  		shell.setLayout(shellLayout);
  		
  		Composite mainPanel=new Composite(shell,SWT.FLAT);
  		mainPanel.setLayout(mainPanelLayout);
  		
  		final Text text=new Text(mainPanel, SWT.BORDER);
  		text.setLayoutData(new GridData(200, 15));
  		
  		Button btnOK=new Button(mainPanel,SWT.FLAT);
  		btnOK.setText(awfStringRepository.getString("WSMO_VIEW.SEARCH"));
  		btnOK.addSelectionListener(new SelectionListener(){
  			public void widgetDefaultSelected(SelectionEvent e)
  			{
  			}
  			
  			public void widgetSelected(SelectionEvent e)
  			{
  			}
  		});
  		
  		Button btnCancel=new Button(mainPanel,SWT.FLAT);
  		btnCancel.setText(awfStringRepository.getString("BUTTONS.CANCEL"));
  		btnCancel.addSelectionListener(new SelectionListener(){
  			public void widgetDefaultSelected(SelectionEvent e)
  			{
  			}
  			
  			public void widgetSelected(SelectionEvent e)
  			{
  				shell.dispose();
  			}
  		});
  		
  		shell.setDefaultButton(btnOK);

   		shell.pack();
		shell.open();
      }
      
      /**
       * Opens no window. It sets up the integration-framework connector from two configuration
       * files under REPOSITORIES_PATH in client mode, gets the repository message delegate and
       * hands it the given source text. The outcome is shown as an information or error message,
       * and the stack trace is printed on failure.
       */
      public void showPublishToRepositoryBox(final Composite parent, String webService){
  		try{
  			String ifconnectorConfigFileName = awfStringRepository.REPOSITORIES_PATH + "SWSE.connector.config";
  			String muleEsbConfigFileName = awfStringRepository.REPOSITORIES_PATH + "SWSE.mule.config";
  			INFRAWEBSIFConnector.setup(ifconnectorConfigFileName, muleEsbConfigFileName, ExecutionMode.CLIENT);
  			INFRAWEBSIFConnector ifconnector = (INFRAWEBSIFConnector)INFRAWEBSIFConnector.getInstance();
  			DSWSRMessageDelegate messageInterface = (DSWSRMessageDelegate)ifconnector.getAppMessageInterface(DSWSRMessageDelegate.class);
  			messageInterface.iDSWSR_addWebService(webService);
  			awfStringRepository.showInformation("Web service has been saved!");
  		}catch(Exception e){
  			awfStringRepository.showError("An error appeared when trying to save the selected web service");
  			e.printStackTrace();
  		}
  	}
      
      	/**
      	 * Refuses when the process title is still the default and asks for a name. Otherwise it
      	 * opens a modal window whose tree receives the parse of the preview file. View code reads
      	 * that file again on each click.
      	 */
      	public void openWSPreview()
      	{
      		if (((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfDesignerView")).getActiveView().getProcObj().getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString().equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.DEFAULT_TITLE")))
			{
				awfStringRepository.showError(awfStringRepository.getError("WSMO.ENTER_WS_NAME"));
				return;
			}
      		
       		final Shell shell=new Shell(parentHandle.getShell(),SWT.APPLICATION_MODAL|SWT.TITLE|SWT.CLOSE|SWT.BORDER);
      		shell.setLocation(new Point(shell.getShell().getClientArea().width/3,shell.getShell().getClientArea().height/3));
      		shell.setText(awfStringRepository.getTitle("WSMO_WS_PREVIEW"));
      		shell.setImage(awfImageRepository.getIcon("ICONS.WSMO_WEBSERVICE"));
      		
      		RowLayout shellLayout=new RowLayout();
      		shellLayout.spacing=0;
      		shellLayout.type=SWT.VERTICAL;
      		
      		GridLayout mainPanelLayout=new GridLayout();
      		mainPanelLayout.makeColumnsEqualWidth=false;
      		mainPanelLayout.numColumns=2;
      		
      		shell.setLayout(shellLayout);
      		
      		final Composite mainPanel=new Composite(shell,SWT.FLAT);
      		mainPanel.setLayout(mainPanelLayout);
      		
      		Composite bottomPanel=new Composite(shell,SWT.FLAT);
      		bottomPanel.setLayout(mainPanelLayout);
      		
      		// previewTree must exist before the parses below, because its presence routes their
      		// roots into it and keeps them out of the duplicate check and the maps.
      		previewTree=new Tree(mainPanel,SWT.SINGLE);
      		previewTree.setLayoutData(new GridData(360,450));
      		
      		Button btn=new Button(bottomPanel,SWT.FLAT);
      		btn.setText("View code");
      		btn.addSelectionListener(new SelectionListener(){
  				public void widgetDefaultSelected(SelectionEvent e)
  				{
  				}
  				
  				public void widgetSelected(SelectionEvent e)
  				{
  					viewCode(mainPanel,awfRepositoriesHandler.getStringBuffer(awfStringRepository.WSMO_PREVIEW_FILENAME).toString());
  				}
  			});
      		
      		btn=new Button(bottomPanel,SWT.FLAT);
      		btn.setText("Close");
      		btn.addSelectionListener(new SelectionListener(){
  				public void widgetDefaultSelected(SelectionEvent e)
  				{
  				}
  				
  				public void widgetSelected(SelectionEvent e)
  				{
  					// previewTree is disposed before the shell, so later parses see it as disposed
  					// and use the main tree again. Closing from the title bar disposes it as a
  					// child of the shell with the same result.
  					previewTree.dispose();
  					shell.dispose();
  				}
  			});
      		
      		// Both parses read the preview file; at most one builds a root. Since neither map is
      		// touched, the preview never blocks loading the same web service later.
      		parseWSMO(awfRepositoriesHandler.getStringBuffer(awfStringRepository.WSMO_PREVIEW_FILENAME));
      		parseWSMOGoal(awfRepositoriesHandler.getStringBuffer(awfStringRepository.WSMO_PREVIEW_FILENAME));
      		
      		// The preview file is deleted on every closing of the window, whether by the Close
      		// button or the title bar.
      		shell.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e)
				{
					//delete the preview file
					new File(awfStringRepository.WSMO_PREVIEW_FILENAME).delete();
				}
      		});
      		
      		shell.pack();
    		shell.open();
      	}
    
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(final Composite parent)
	{
		// Single selection lets the rest of the class treat getSelection()[0] as the whole
		// selection.
		wsmoTree=new Tree(parent,SWT.SINGLE);
		createMainMenu(parent);
		wsmoTree.setMenu(mainMenu);
	
	    parentHandle=parent;
	    
	    //drag and drop is set up on the first mouse down, when the designer view exists
	    wsmoTree.addListener(SWT.MouseDown,new Listener(){
		    // This flag belongs to this listener instance. It stays false after a failed attempt,
		    // so the next mouse-down retries initDND.
		    private boolean dndInitialized=false;
			public void handleEvent(Event event)
			{
				if (!dndInitialized)
				{
				    try {
				    	initDND();
				    	dndInitialized = true;
				    	// After a successful setup the listener removes itself, so initDND runs at
				    	// most once per tree.
				    	wsmoTree.removeListener(SWT.MouseDown, this);
				    } catch (Exception e) {
				    	// The drag source made before the failure is disposed, so the next try can
				    	// make it again.
				    	if (wsmoTree.getData(DND.DRAG_SOURCE_KEY)!=null)
				    		((DragSource)wsmoTree.getData(DND.DRAG_SOURCE_KEY)).dispose();
				    	}
				}
				
			}});
	    
	}

	public void setFocus()
	{
	}
	
}
