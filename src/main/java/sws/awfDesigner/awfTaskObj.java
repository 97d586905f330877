/*
 * A diagram rectangle that stands for a task keeps a table of editable properties and the data of
 * one WSMO web service. After setWSMOidentifier picks a service, loadWebService fetches it from
 * the WSMO view and loadAllData fills the axiom sets, choreography modes, rules and imported
 * ontology identifiers, which the getters then expose. generateWSMO copies the loaded service's
 * ontologies and non-functional property values into another service, and getXML writes the
 * shape's geometry, name and identifier into an awfMap. Loading only adds to the axiom and import
 * sets, so setWSMOidentifier must run before a different service is loaded.
 */
package sws.awfDesigner;

import com.ontotext.wsmo4j.ontology.AxiomImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Ontology;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.Factory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.rule.Rules;

import sws.awfArchitect.awfWSMOClass;
import sws.awfData.awfMap;
import sws.awfRepositories.awfStringRepository;

public class awfTaskObj extends awfDrawRectObj implements awfIObjData
{
	/**
	 * Keys are the "id" literal and labels taken from awfStringRepository, so lookups must use the
	 * same repository key; each value is a map holding "value" and "type", kept in the order
	 * initObject inserted them.
	 */
	private LinkedHashMap properties;
	private String wsmoIdentifier;
	private WebService webService;
	private Goal goal;
	/**
	 * preAxioms, postAxioms, assumptions, effects and importsOntology are only added to during a
	 * load, while sharedVars, the four mode sets and chorRules are reassigned to whatever the
	 * loaded service returns.
	 */
	private Set preAxioms;		// Set of Axiom
	private Set postAxioms;		// Set of Axiom
	private Set namespaces;		// Set of Namespace
	private Set assumptions;	// Set of Axiom
	private Set effects;		// Set of Axiom
	private Set chorRules;		// Set of Rule
	/**
	 * Filled by generateWSMO; nothing in this class clears it, so keys gather across repeated
	 * calls.
	 */
	private Set nfpIRIs;		// Set of IRIs(String)
	private Set sharedVars;		// Set of Variable
	private Set inModes;		// Set of Concepts
	private Set outModes;		// Set of Concepts
	private Set controlledModes;// Set of Concepts
	private Set sharedModes;	// Set of Concepts
	private Set importsOntology;// Set of Ontology's IRI (imports)
	private String wsPath;
	private String gPath;
	/**
	 * Both factories are created lazily by loadWebService or generateWSMO, and loadAllData relies
	 * on them already being set when it names unnamed axioms.
	 */
	private WsmoFactory factory;
	private DataFactory dataFactory;
	
	public awfTaskObj(int x,int y,int ID,double zoom)
	{
		super(x,y,TYPE_RECTANGLE,ID,zoom);
		properties = new LinkedHashMap();
		wsmoIdentifier = null;
		webService = null;
		goal = null;
		
		preAxioms = new HashSet();
		postAxioms = new HashSet();
		namespaces = new HashSet();
		assumptions = new HashSet();
		effects = new HashSet();
		chorRules = new HashSet();
		nfpIRIs = new HashSet();
		sharedVars = new HashSet();
		inModes = new HashSet();
		outModes = new HashSet();
		controlledModes = new HashSet();
		sharedModes = new HashSet();
		importsOntology = new HashSet();
		
		wsPath = "";
		gPath = "";
		
		// Runs last because it reads the ID from the superclass and writes into properties, which
		// must already exist.
		initObject();
	}
	
	/**
	 * Drops the cached service and goal and clears the axioms, namespaces and imported ontologies,
	 * which the next load only adds to. Modes are kept until the next load replaces them.
	 */
	public void setWSMOidentifier(String identifier)
	{
		wsmoIdentifier = identifier;
		webService = null;
		goal = null;
		
		postAxioms.clear();
		preAxioms.clear();
		namespaces.clear();
		assumptions.clear();
		effects.clear();
		importsOntology.clear();
	}
	
	public WebService getWS()
	{
		return webService;
	}
	
	/**
	 * Registers the default entries: "id" as noedit, the name as text, and the remaining entries
	 * as "param" with an empty LinkedHashMap as value. For ID 3 the name value is the repository's
	 * default-name string followed by "3".
	 */
	public void initObject()
	{
		LinkedHashMap prop = new LinkedHashMap();
		prop.put("value",super.getIDString());
		prop.put("type","noedit");
		addProperty("id",prop);
		
		prop = new LinkedHashMap();
		prop.put("value",awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.DEFAULT_NAME") + super.getIDString());
		prop.put("type","text");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME"),prop);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("CAPABILITY"),null);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.SHARED_VARIABLES"),prop);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.INPUT_PARAMS"),prop);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.OUTPUT_PARAMS"),prop);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.INTERFACE"),null);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.CHOREOGRAPHY"),prop);
		
		prop = new LinkedHashMap();
		prop.put("value",new LinkedHashMap());
		prop.put("type","param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.IMPORTS_ONTOLOGY"),prop);
          
        prop = new LinkedHashMap();
        prop.put("value",new LinkedHashMap());
        prop.put("type","param");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.IN"),prop);
          
        prop = new LinkedHashMap();
        prop.put("value",new LinkedHashMap());
        prop.put("type","param");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.OUT"),prop);
          
        prop = new LinkedHashMap();
        prop.put("value",new LinkedHashMap());
        prop.put("type","param");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.Controlled"),prop);
          
        prop = new LinkedHashMap();
        prop.put("value",new LinkedHashMap());
        prop.put("type","param");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.Shared"),prop);
	}
	
	/**
	 * An existing key keeps its place in the LinkedHashMap and only gets the new value.
	 */
	@Override
	public void addProperty(Object key, Object value) 
	{
		properties.put(key,value);		
	}
	
	@Override
	public LinkedHashMap getProperty(Object property)
	{
		// Returns null for an unknown key; a stored value that is not a LinkedHashMap throws
		// ClassCastException.
		return (LinkedHashMap)properties.get(property);
	}
	
	@Override
	public void addProperty(LinkedHashMap map) 
	{
		properties.putAll(map);		
	}
	
	@Override
	public LinkedHashMap getProperties()
	{
		return properties;
	}
	
	@Override
	public void editProperty(Object key, Object valueKey, Object newValue)
	{
		try{
			LinkedHashMap prop = (LinkedHashMap)properties.get(key);
			// Removing before putting moves valueKey to the end of the entry's iteration order; a
			// plain put would keep its old position. An unknown key gives a NullPointerException
			// that is printed and swallowed.
			prop.remove(valueKey);
			prop.put(valueKey,newValue);
		}
		catch (Exception e)
		{
			System.out.println("Exception in awfTaskObj.editProperty():" + e);
		}
	}
	
	/**
	 * Turns a set of axioms into their identifier strings; an empty set, a null set or any failure
	 * yields an empty list.
	 */
	private ArrayList listAxioms(Set set)
	{
		try{
			if (set.size()>0)
			{
				ArrayList list = new ArrayList();
				Iterator iter = set.iterator();
				while (iter.hasNext())
				{
					try{
						// Elements that are not AxiomImpl or lack an identifier are skipped
						// silently.
						AxiomImpl axiom = (AxiomImpl) iter.next();
						list.add(axiom.getIdentifier().toString());
					} catch (Exception e){}
				}
				
				return list;
			}
			
			return new ArrayList();
		} catch (Exception e) { return new ArrayList(); }
	}
	
	
	/**
	 * Reads the capability and first interface of webService into the fields; callers must set
	 * webService, factory and dataFactory first, as loadWebService does. Each category is loaded
	 * in its own try, so a failure in one leaves the others untouched.
	 */
	private void loadAllData()
	{
		Capability cap = webService.getCapability();
		Set axioms = cap.listPreConditions();
		Iterator axiomIter = null;
		sharedVars = cap.listSharedVariables();
		
		// Load the choreography rules of the WebService
		try{
			// Only the first interface is read. With no interfaces next() throws and the whole
			// block is skipped; since fields are assigned in order, a failure partway leaves the
			// earlier mode sets updated and chorRules unchanged.
			Choreography chor = (Choreography)((Interface)webService.listInterfaces().iterator().next()).getChoreography();
			Rules rules = chor.getRules();
			inModes = chor.getStateSignature().listInModes();
			outModes = chor.getStateSignature().listOutModes();
			controlledModes = chor.getStateSignature().listControlledModes();
			sharedModes = chor.getStateSignature().listSharedModes();
			Set ontologies = chor.getStateSignature().listOntologies();
			
			Iterator ontIter = ontologies.iterator();
			// importsOntology is only added to here. setWSMOidentifier clears it before another
			// service is loaded.
			while (ontIter.hasNext())
				importsOntology.add(((Ontology)ontIter.next()).getIdentifier().toString());
			
			chorRules = rules.listRules();
		} catch (Exception e) { System.out.println("Exception in awfTaskObj loading chorRules:" + e);}
		
		// Load Pre-conditions
		try{
			// Any exception inside this loop, such as a failed cast or a repository string shorter
			// than three characters, reaches the outer catch and abandons the remaining
			// pre-conditions; axioms already added stay.
			axiomIter = axioms.iterator();
			while (axiomIter.hasNext())
			{
				AxiomImpl axiom = (AxiomImpl) axiomIter.next();
				
				if (axiom.getIdentifier().toString().equals("_#"))
				{
					// No name for the axiom found, so create a new one
					AxiomImpl new_axiom = (AxiomImpl)factory.createAxiom(factory.createIRI(cap.getIdentifier().toString().substring(cap.getIdentifier().toString().indexOf("#")+1) + ":" + awfStringRepository.getString("WSMO_VIEW.PRECONDITIONS").toLowerCase().substring(0,3) + 
							                                                               axiom.getIdentifier().toString()));
					
					// Copy all values of the NFP's
					Map map = axiom.listNFPValues();
					// Values are rebuilt as WSML strings from toString, so typed values arrive as
					// strings; an entry that fails is printed and skipped while the rest are
					// copied.
					Iterator nfpIter = map.entrySet().iterator();
					while (nfpIter.hasNext())
					{
						Map.Entry nfp = (Map.Entry) nfpIter.next(); 
						try{
							new_axiom.addNFPValue(factory.createIRI(nfp.getKey().toString()),
		                                          dataFactory.createWsmlString(nfp.getValue().toString()));
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
					
					// Copy all definitions contained in the axiom!
					Set definitions = axiom.listDefinitions();
					// Only the renamed axiom is stored; the unnamed original is not added to the
					// set.
					Iterator defIter = definitions.iterator();
					while (defIter.hasNext())
					{
						new_axiom.addDefinition((LogicalExpression)defIter.next());
					}
					
					// Assign all data to the new axiom
					preAxioms.add(new_axiom);
				}
				else
				{
					// Named axioms are stored as they are.
					preAxioms.add(axiom);
				}
			}
		} catch (Exception e) { System.out.println("Exception in awfTaskObj loading preConditions:" + e); }
		
		// Load Post-conditions
		try{
			// Same steps as for pre-conditions, but per NFP entry only SynchronisationException
			// and InvalidModelException are caught, so any other exception there ends the whole
			// post-condition loop.
			axioms = cap.listPostConditions();
			axiomIter = axioms.iterator();
			while (axiomIter.hasNext())
			{
				AxiomImpl axiom = (AxiomImpl) axiomIter.next();
				
				if (axiom.getIdentifier().toString().equals("_#"))
				{
					// No name for the axiom found, so create a new one
					AxiomImpl new_axiom = (AxiomImpl)factory.createAxiom(factory.createIRI(cap.getIdentifier().toString().substring(cap.getIdentifier().toString().indexOf("#")+1) + ":" + awfStringRepository.getString("WSMO_VIEW.POSTCONDITIONS").toLowerCase().substring(0,3) + 
							                                                               axiom.getIdentifier().toString()));
					
					// Copy all values of the NFP's
					Map map = axiom.listNFPValues();
					Iterator nfpIter = map.entrySet().iterator();
					while (nfpIter.hasNext())
					{
						Map.Entry nfp = (Map.Entry) nfpIter.next(); 
						try{
							new_axiom.addNFPValue(factory.createIRI(nfp.getKey().toString()),
		                                          dataFactory.createWsmlString(nfp.getValue().toString()));
						} catch (SynchronisationException e) {
							e.printStackTrace();
						} catch (InvalidModelException e) {
							e.printStackTrace();
						}
					}
					
					// Copy all definitions contained in the axiom!
					Set definitions = axiom.listDefinitions();
					Iterator defIter = definitions.iterator();
					while (defIter.hasNext())
					{
						new_axiom.addDefinition((LogicalExpression)defIter.next());
					}
					
					// Assign all data to the new axiom
					postAxioms.add(new_axiom);
				}
				else
				{
					postAxioms.add(axiom);
				}
			}
		} catch (Exception e) { System.out.println("Exception in awfTaskObj loading postConditions" + e); }
		
		// Load Assumptions
		try{
			// Assumptions follow the post-condition steps, named with the first three letters of
			// the assumptions label.
			axioms = cap.listAssumptions();
			axiomIter = axioms.iterator();
			while (axiomIter.hasNext())
			{
				AxiomImpl axiom = (AxiomImpl) axiomIter.next();
				
				if (axiom.getIdentifier().toString().equals("_#"))
				{
					// No name for the axiom found, so create a new one
					AxiomImpl new_axiom = (AxiomImpl)factory.createAxiom(factory.createIRI(cap.getIdentifier().toString().substring(cap.getIdentifier().toString().indexOf("#")+1) + ":" + awfStringRepository.getString("WSMO_VIEW.ASSUMPTIONS").toLowerCase().substring(0,3) + 
							                                                               axiom.getIdentifier().toString()));
					
					// Copy all values of the NFP's
					Map map = axiom.listNFPValues();
					Iterator nfpIter = map.entrySet().iterator();
					while (nfpIter.hasNext())
					{
						Map.Entry nfp = (Map.Entry) nfpIter.next(); 
						try{
							new_axiom.addNFPValue(factory.createIRI(nfp.getKey().toString()),
		                                          dataFactory.createWsmlString(nfp.getValue().toString()));
						} catch (SynchronisationException e) {
							e.printStackTrace();
						} catch (InvalidModelException e) {
							e.printStackTrace();
						}
					}
					
					// Copy all definitions contained in the axiom!
					Set definitions = axiom.listDefinitions();
					Iterator defIter = definitions.iterator();
					while (defIter.hasNext())
					{
						new_axiom.addDefinition((LogicalExpression) defIter.next());
					}
					
					// Assign all data to the new axiom
					assumptions.add(new_axiom);
				}
				else
				{
					assumptions.add(axiom);
				}
			}
		} catch (Exception e) { System.out.println("Exception in awfTaskObj loading assumptions"+ e); }
		
		// Load Effects
		try{
			// Effects follow the same steps, named with the first three letters of the effects
			// label.
			axioms = cap.listEffects();
			axiomIter = axioms.iterator();
			while (axiomIter.hasNext())
			{
				AxiomImpl axiom = (AxiomImpl) axiomIter.next();
				
				if (axiom.getIdentifier().toString().equals("_#"))
				{
					// No name for the axiom found, so create a new one
					AxiomImpl new_axiom = (AxiomImpl)factory.createAxiom(factory.createIRI(cap.getIdentifier().toString().substring(cap.getIdentifier().toString().indexOf("#")+1) + ":" + awfStringRepository.getString("WSMO_VIEW.EFFECTS").toLowerCase().substring(0,3) + 
							                                                               axiom.getIdentifier().toString()));
					
					// Copy all values of the NFP's
					Map map = axiom.listNFPValues();
					Iterator nfpIter = map.entrySet().iterator();
					while (nfpIter.hasNext())
					{
						Map.Entry nfp = (Map.Entry) nfpIter.next(); 
						try{
							new_axiom.addNFPValue(factory.createIRI(nfp.getKey().toString()),
		                                          dataFactory.createWsmlString(nfp.getValue().toString()));
						} catch (SynchronisationException e) {
							e.printStackTrace();
						} catch (InvalidModelException e) {
							e.printStackTrace();
						}
					}
					
					// Copy all definitions contained in the axiom!
					Set definitions = axiom.listDefinitions();
					Iterator defIter = definitions.iterator();
					while (defIter.hasNext())
					{
						new_axiom.addDefinition((LogicalExpression)defIter.next());
					}
					
					// Assign all data to the new axiom
					effects.add(new_axiom);
				}
				else
				{
					effects.add(axiom);
				}
			}
		} catch (Exception e) { System.out.println("Exception in awfTaskObj loading effects" + e); }
	}
	
	public Set getInModes()
	{
		return inModes;
	}
	
	public Set getOutModes()
	{
		return outModes;
	}
	
	public Set getControlledModes()
	{
		return controlledModes;
	}
	
	public Set getSharedModes()
	{
		return sharedModes;
	}
	
	public Set getChorRules()
	{
		return chorRules;
	}
	
	public Set getPreAxioms()
	{
		return preAxioms;
	}
	
	public Set getPostAxioms()
	{
		return postAxioms;
	}
	
	public Set getNamespaces()
	{
		return namespaces;
	}
	
	public Set getAssumptions()
	{
		return assumptions;
	}
	
	public Set getSharedVariables()
	{
		return sharedVars;
	}
	
	public Set getEffects()
	{
		return effects;
	}
	
	public void setWSPath(String path)
	{
		wsPath = path;
		// Echoes every path set to standard output.
		System.out.println("PATH=" + wsPath);
	}
	
	public String getWSPath()
	{
		return wsPath;
	}
	
	public Set getImportsOntology()
	{
		return importsOntology;
	}
	
	/**
	 * Expects setWSMOidentifier to have been called; without it the view is asked for a service
	 * with a null identifier.
	 */
	public void loadWebService()
	{
		if (factory == null)
			factory = Factory.createWsmoFactory(null);
		
		if (dataFactory == null)
			dataFactory = Factory.createDataFactory(null);
		
		// Cleared first so that if the lookup below throws, getWS returns null instead of the
		// previous service.
		webService = null;
		// Needs an active workbench window and page with the view open; a missing view makes
		// findView return null and the call fails with a NullPointerException, and a null service
		// from getWebService makes loadAllData throw before namespaces is set.
		webService = ((awfWSMOClass)(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("sws.awfArchitect.awfWSMOView"))).getWebService(wsmoIdentifier);
		loadAllData();
		// Replaced only after loadAllData returns, so it follows the service just loaded.
		namespaces = webService.listNamespaces();
	}
	
	/**
	 * Requires a loaded service, since webService is dereferenced at once. Ontologies that ws
	 * rejects are skipped without notice.
	 */
	public WebService generateWSMO(WebService ws)
	{
		// Copy all ontologies to the WS!
		if (!webService.listOntologies().isEmpty())
		{
			Set onto = webService.listOntologies();
			Iterator ontIter = onto.iterator();
			while (ontIter.hasNext())
				try{ ws.addOntology((Ontology)ontIter.next()); } catch (Exception e){}
		}
		
		// Copy all NFP's
		if (!webService.listNFPValues().isEmpty())
		{
			// Created here as well because this method may run on an object whose factories were
			// never set up.
			if (factory == null)
				factory = Factory.createWsmoFactory(null);
			
			if (dataFactory == null)
				dataFactory = Factory.createDataFactory(null);
			
			Map nfpMap = webService.listNFPValues();
	
			Iterator nfpIter = nfpMap.entrySet().iterator();
			while (nfpIter.hasNext())
			{
				try{
					Map.Entry nfp = (Map.Entry) nfpIter.next(); 
	
					ws.addNFPValue(factory.createIRI(nfp.getKey().toString()),
				                   dataFactory.createWsmlString(nfp.getValue().toString()));
					// The key is recorded only after addNFPValue succeeds, so nfpIRIs lists
					// exactly the values copied into ws.
					nfpIRIs.add(nfp.getKey().toString());
				}catch (Exception e) {}
			}
			
			// Both branches return the same ws that was passed in, now holding the added
			// ontologies and values.
			return ws;
		}
		
		return ws;
	}
	
	public Set getNFPIRIs()
	{
		return nfpIRIs;
	}
	
	public String getWSMOidentifier()
	{
		return wsmoIdentifier;
	}

	@Override
	public void loadXML(awfMap objMap) {
	}

	@Override
	public awfMap getXML() {
		// Geometry comes from the superclass size and position, so W and H are the size's x and y.
		awfMap objMap = new awfMap();
		objMap.put("ID",super.getIDString());
		objMap.put("W",super.getSize().x);
		objMap.put("H",super.getSize().y);
		objMap.put("X",super.getPosition().x);
		objMap.put("Y",super.getPosition().y);
		objMap.put("type",TYPE_RECTANGLE);
		// Throws NullPointerException if the name entry or its value is missing.
		objMap.put("name",getProperty(awfStringRepository.getString("PROPERTIES_VIEW.TASK_PROPERTIES.NAME")).get("value").toString());
		// Null until setWSMOidentifier has been called.
		objMap.put("identifier", wsmoIdentifier);
		return objMap;
	}
}
