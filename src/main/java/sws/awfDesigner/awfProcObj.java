/*
 * Keeps the editing state of one process object in the designer and turns it into WSML text. That
 * state is sets of pre- and post-condition axioms, assumptions, effects, choreography rule texts,
 * in/out/controlled/shared modes, shared variables, namespaces and imported ontologies. Every kind
 * except namespaces is paired with a custom list. The set* methods merge values into the sets. The
 * setSpecial* methods also record newly seen items as custom, and checkAllConditions drops items
 * that the schema's task objects no longer supply. generateWSMO and generateWSMOGoal rebuild a web
 * service on each call, let every schema object add to it, replace its capability axioms with the
 * ones held here, serialise it, patch the text and save it to a chosen path or the preview file. A
 * lazily created service holds the NFP values between generations.
 */
package sws.awfDesigner;

import com.ontotext.wsmo4j.common.NamespaceImpl;
import com.ontotext.wsmo4j.ontology.AxiomImpl;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.OutRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.Factory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.rule.Rule;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmo.wsml.Serializer;

import sws.awfArchitect.awfDesignerClass;
import sws.awfData.awfMap;
import sws.awfRepositories.awfRepositoriesHandler;
import sws.awfRepositories.awfStringRepository;

/**
 * Process-level object of the designer; all of its state is instance fields, and the generation
 * methods read the rest of the diagram from the active designer view.
 */
public class awfProcObj implements awfIObjData {
	/**
	 * Property table keyed by display labels from the string repository; each value is a map with
	 * "value" and "type" entries, or null for heading rows, and insertion order keeps the order
	 * initObject uses.
	 */
	private LinkedHashMap properties = new LinkedHashMap();
	/**
	 * Holds Axiom objects; checkAllConditions keeps one only while its identifier string is still
	 * offered by a task's capability or listed in customPre.
	 */
	private Set preAxioms = new HashSet();
	private Set postAxioms = new HashSet();
	private Set namespaces = new HashSet();
    private Set assumptions = new HashSet();
	private Set effects = new HashSet();
	/**
	 * Holds the trimmed text of each rule rather than Rule objects, so removeChorRule and
	 * checkAllConditions compare strings.
	 */
	private Set chorRules = new HashSet();
	/**
	 * Compared through toString in checkAllConditions, so entries added as objects and entries
	 * added as strings are matched the same way.
	 */
	private Set allSharedVars = new HashSet();
	/**
	 * The mode sets hold the mode objects themselves; generation casts the custom ones to InRI,
	 * OutRI, ControlledRI and SharedRI, and checkAllConditions matches them with equals.
	 */
	private Set allInModes = new HashSet();
	private Set allOutModes = new HashSet();
	private Set allControlledModes = new HashSet();
	private Set allSharedModes = new HashSet();	
	/**
	 * Matched through toString against ontology identifier strings in checkAllConditions.
	 */
	private Set importsOntology = new HashSet();	
		
	/**
	 * The custom lists record what was added to the process itself; only these lists, not the full
	 * sets, are written into the hand-built choreography text.
	 */
	private ArrayList customImportsOntology = new ArrayList();	
	/**
	 * Mode lists hold mode objects, while the axiom lists hold identifier strings and the rule
	 * list holds rule text.
	 */
	private ArrayList customInModes = new ArrayList();
	private ArrayList customOutModes = new ArrayList();
	private ArrayList customControlledModes = new ArrayList();
	private ArrayList customSharedModes = new ArrayList();
	private ArrayList customSharedVars = new ArrayList();	
	private ArrayList customChor = new ArrayList();
	private ArrayList customPre = new ArrayList();
	private ArrayList customPost = new ArrayList();
	private ArrayList customAssumptions = new ArrayList();
	private ArrayList customEffects = new ArrayList();
	
	
	
	/**
	 * NFP IRIs as strings whose values putCustomNFPs copies into each rebuilt service;
	 * checkAllConditions keeps an NFP on the service only while its IRI is here or on a task.
	 */
	private ArrayList customNFPsIRI = new ArrayList();
	
		
	/**
	 * The three factories are created by initWS together with the first service and stay null
	 * until then.
	 */
	private WsmoFactory factory;
	private LogicalExpressionFactory leFactory;
	private DataFactory dataFactory;
	
	/**
	 * Prefix of every generated service IRI; when generating a goal, this prefix is replaced by
	 * GOAL_ID in the output text.
	 */
	private static  String SERVICE_ID = "http://www.sws-designer.example/sfs/webservices/";	
	/**
	 * Replaces SERVICE_ID in the serialised text only when isGoal is set.
	 */
	private static  String GOAL_ID = "http://www.sws-designer.example/sfs/goals/";	
	/**
	 * generateWSMO creates a new serializer each time, while generateWSMOGoal reuses it when one
	 * already exists.
	 */
	private Serializer serializer;
	
	/**
	 * Null until initWS runs; the generation methods set it back to null so that a new service
	 * with a new IRI is built.
	 */
	private WebService service = null;
	/**
	 * Overwritten by generateWSMO with the orchestration block for the current diagram.
	 */
	private String orch = "\n orchestration \n /*\n";
	/**
	 * True only during the no-argument generateWSMOGoal call; it makes the output read as a goal.
	 */
	private boolean isGoal = false;
	/**
	 * When true, output goes to the preview file and no save dialog is shown.
	 */
	private boolean isPreview = false;
	
	private Control controlHandler;
	
	/**
	 * Refilled from the active view on each generation; each element is an awfDLine whose
	 * orchestration rules go into the orchestration block.
	 */
	ArrayList dlines = new ArrayList();
	/**
	 * Ensures consistency for the IObject. Removes all the elements from 
	 * sets that are not contained in the web services of the schema's task objects
	 * or in the custom lists.
	 */
	public void checkAllConditions() {
		// Needs the designer view to be open in the active page, since findView returns null
		// otherwise and this chain throws before anything is pruned.
		ArrayList objs = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getShemaObjects();
		
		// Each list collects the keys that may stay in the matching set; a set entry whose key is
		// in none of these lists is removed below.
		ArrayList pre = new ArrayList();
		ArrayList post = new ArrayList();
		ArrayList namespc = new ArrayList();
		ArrayList assum = new ArrayList();
		ArrayList eff = new ArrayList();
		ArrayList chor = new ArrayList();
		ArrayList nfpWS = new ArrayList();
		ArrayList nfp = new ArrayList();
		ArrayList impOnto = new ArrayList();
		ArrayList inMds = new ArrayList();
		ArrayList outMds = new ArrayList();
		ArrayList controlledMds = new ArrayList();
		ArrayList sharedMds = new ArrayList();
		ArrayList sharedV = new ArrayList();
				
		// Custom axioms and rules are seeded first, so user-added entries survive even when no
		// task supplies them.
		pre.addAll(customPre);
		post.addAll(customPost);
		namespc.addAll(namespaces);
		assum.addAll(customAssumptions);
		eff.addAll(customEffects);
		chor.addAll(customChor);
		nfp.addAll(customNFPsIRI);
		// getNFPs returns null instead of an empty map, so the null check is needed; nfpWS becomes
		// a snapshot of the service's NFP IRIs.
		Map nfpMap = getNFPs();
		if(nfpMap != null) {
			if(!nfpMap.isEmpty()) {
				Iterator iter = nfpMap.entrySet().iterator();
				while(iter.hasNext()) {
					try	{					
						Map.Entry nfpEntry = (Map.Entry)iter.next();
						// A malformed entry is skipped silently and the remaining entries are
						// still read.
						nfpWS.add(nfpEntry.getKey().toString());						
					} catch (Exception e) {						
					}
				}
			}
		}
		
		// Only awfTaskObj entries with a non-null web service contribute; other schema objects add
		// nothing to the lists.
		for(int i=0; i<objs.size();i++){
			if(objs.get(i) instanceof awfTaskObj){
				WebService ws = ((awfTaskObj) objs.get(i)).getWS();
				if(ws != null) {
					// Pre-conditions are keyed by identifier string, the same form compared
					// against preAxioms below.
					Set items = ws.getCapability().listPreConditions();
					Iterator iter = items.iterator();
					while(iter.hasNext()) {
						String identifier = ((Axiom)iter.next()).getIdentifier().toString();
						// An axiom with the anonymous identifier "_#" is keyed by the capability's
						// local name plus ":pre_#"; a capability IRI ending in "#BookCap" gives
						// "BookCap:pre_#".
						if(identifier.equals("_#")) {
							identifier = ws.getCapability().getIdentifier().toString().substring(ws.getCapability().getIdentifier().toString().indexOf("#")+1)+":pre_#";
						}
						pre.add(identifier);
					}
										
					// Same keying as above, with ":pos_#" for anonymous post-conditions, ":ass_#"
					// for assumptions and ":eff_#" for effects.
					items = ws.getCapability().listPostConditions();
					iter = items.iterator();
					while(iter.hasNext()) {
						String identifier = ((Axiom)iter.next()).getIdentifier().toString();
						if(identifier.equals("_#")) {
							identifier = ws.getCapability().getIdentifier().toString().substring(ws.getCapability().getIdentifier().toString().indexOf("#")+1)+":pos_#";
						}
						post.add(identifier);
					}
					
					// Namespaces are keyed by their IRI string, the form compared against the
					// namespaces set below.
					items = ws.listNamespaces();
					iter = items.iterator();
					while(iter.hasNext()) {
						namespc.add(((NamespaceImpl)iter.next()).getIRI().toString());						
					}
									
					items = ws.getCapability().listAssumptions();
					iter = items.iterator();
					while(iter.hasNext()) {
						String identifier = ((Axiom)iter.next()).getIdentifier().toString();
						if(identifier.equals("_#")) {
							identifier = ws.getCapability().getIdentifier().toString().substring(ws.getCapability().getIdentifier().toString().indexOf("#")+1)+":ass_#";
						}
						assum.add(identifier);
					}
					
					items = ws.getCapability().listEffects();
					iter = items.iterator();
					while(iter.hasNext()) {
						String identifier = ((Axiom)iter.next()).getIdentifier().toString();
						if(identifier.equals("_#")) {
							identifier = ws.getCapability().getIdentifier().toString().substring(ws.getCapability().getIdentifier().toString().indexOf("#")+1)+":eff_#";
						}
						eff.add(identifier);
					}
					
					// Task rules are trimmed so they compare equal to the trimmed rule texts held
					// in chorRules.
					items = ((awfTaskObj) objs.get(i)).getChorRules();
					iter = items.iterator();
					while(iter.hasNext()) {
						chor.add(iter.next().toString().trim());
					}
					
					items = ((awfTaskObj) objs.get(i)).getNFPIRIs();
					iter = items.iterator();
					while(iter.hasNext()) {
						nfp.add(iter.next().toString());
					}
					
					items = ws.getCapability().listSharedVariables();
					iter = items.iterator();
					while(iter.hasNext()) {
						sharedV.add(iter.next().toString());
					}
					
					// The state signature comes from the first interface of the service; a service
					// without an interface makes next() throw NoSuchElementException, which ends
					// the whole check.
					items = ((Choreography)((Interface)ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOntologies();
					iter = items.iterator();	
					while(iter.hasNext()){
						impOnto.add(((Ontology) iter.next()).getIdentifier().toString());						
					}
										
					// Modes are collected as objects, not strings, so the comparison below relies
					// on their equals.
					items = ((Choreography)((Interface)ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listInModes();
					iter = items.iterator();	
					while(iter.hasNext()){
						inMds.add(iter.next());						
					}
					
					items = ((Choreography)((Interface)ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listOutModes();
					iter = items.iterator();	
					while(iter.hasNext()){
						outMds.add(iter.next());						
					}
					
					items = ((Choreography)((Interface)ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listControlledModes();
					iter = items.iterator();	
					while(iter.hasNext()){
						controlledMds.add(iter.next());						
					}
					
					items = ((Choreography)((Interface)ws.listInterfaces().iterator().next()).getChoreography()).getStateSignature().listSharedModes();
					iter = items.iterator();	
					while(iter.hasNext()){
						sharedMds.add(iter.next());						
					}
				}
			}		
			
		}
		
		// The array is rebuilt on every pass; after a removal, i-- re-checks the same index,
		// because removing an element shifts the later ones down by one.
		for(int i=0; i< preAxioms.size();i++) {
			if(preAxioms.toArray()[i] != null) {
			Axiom axiom = (Axiom)preAxioms.toArray()[i];		
			if(!pre.contains(axiom.getIdentifier().toString())) {
					try {
						preAxioms.remove(axiom);
						// Without this step back, the element that moved into slot i would be
						// skipped and could stay in the set.
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (pre):"+e);
					}
				}
			}
		}
		
		for(int i=0; i< postAxioms.size();i++) {
			if(postAxioms.toArray()[i] != null) {
			Axiom axiom = (Axiom)postAxioms.toArray()[i];
				if(!post.contains(axiom.getIdentifier().toString())) {
					try {
						postAxioms.remove(axiom);
						i--;						
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (post):"+e);
					}
				}
			}
		}
		
		// Namespaces survive only when a task's service lists the same IRI string.
		for(int i=0; i<namespaces.size();i++) {
			if(namespaces.toArray()[i] != null) {
			NamespaceImpl namespace = (NamespaceImpl)namespaces.toArray()[i];
				if(!namespc.contains(namespace.getIRI().toString())) {
					try {
						namespaces.remove(namespace);
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (post):"+e);
					}
				}
			}
		}
		
		// Assumptions and effects are cast to AxiomImpl here, while pre- and post-conditions use
		// the Axiom interface.
		for(int i=0; i<assumptions.size();i++) {
			if(assumptions.toArray()[i] != null) {
				AxiomImpl axiom = (AxiomImpl)assumptions.toArray()[i];			
				if(!assum.contains(axiom.getIdentifier().toString())) {
					try	{
						assumptions.remove(axiom);
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (assumptions):"+e);
					}
				}
			}
		}
		
		for(int i=0; i<effects.size();i++) {
			if(effects.toArray()[i] != null) {
				AxiomImpl axiom = (AxiomImpl)effects.toArray()[i];			
				if(!eff.contains(axiom.getIdentifier().toString())) {
					try	{
						effects.remove(axiom);
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (effects):"+e);
					}
				}
			}
		}
		
		for(int i=0; i<chorRules.size();i++) {
			if(chorRules.toArray()[i] != null) {
				String rule = (String)chorRules.toArray()[i];
				if(!chor.contains(rule)) {
					try	{
						chorRules.remove(rule);
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (chorRules):"+e);
					}
				}
			}
		}
		
		// nfpWS is a local snapshot and removal happens on the service, so no step back is needed
		// here.
		for(int i=0; i<nfpWS.size();i++) {
			if(nfpWS.toArray()[i] != null) {
				String iri = (String)nfpWS.toArray()[i];
				if(!nfp.contains(iri)) {
					try	{
						// removeNFP calls initWS first; an exception from the service is printed
						// and the loop continues.
						removeNFP(iri);					
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (nfp):"+e);
					}
				}
			}
		}
		
		// For shared variables, imports and modes, the custom lists do not count as backing: an
		// entry stays only while a task still supplies it, and it is dropped from the custom list
		// as well.
		for(int i=0; i < allSharedVars.size();i++) {
			if(allSharedVars.toArray()[i] != null) {
				if(!sharedV.contains(allSharedVars.toArray()[i].toString())) {
					try	{
						// Dropping the custom entry too keeps the custom list from writing an item
						// into the choreography that the set no longer holds.
						if(customSharedVars.contains(allSharedVars.toArray()[i].toString()))
							customSharedVars.remove(allSharedVars.toArray()[i].toString());
						allSharedVars.remove(allSharedVars.toArray()[i]);						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (sharedVariables):"+e);
					}
				}
			}
		}
		
		// Removal uses the string form of the element, the same form the contains check above
		// uses.
		for(int i=0; i < importsOntology.size();i++) {
			if(importsOntology.toArray()[i] != null) {
				if(!impOnto.contains(importsOntology.toArray()[i].toString())) {
					try	{
						if(customImportsOntology.contains(importsOntology.toArray()[i].toString()))
							customImportsOntology.remove(importsOntology.toArray()[i].toString());
						importsOntology.remove(importsOntology.toArray()[i].toString());						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (importsOntology):"+e);
					}
				}
			}
		}
		
		// Modes are compared with equals on the mode objects gathered from the tasks' state
		// signatures.
		for(int i=0; i < allInModes.size();i++) {
			if(allInModes.toArray()[i] != null) {
				if(!inMds.contains(allInModes.toArray()[i])) {
					try	{
						if(customInModes.contains(allInModes.toArray()[i]))
							customInModes.remove(allInModes.toArray()[i]);
						allInModes.remove(allInModes.toArray()[i]);						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (IN modes):"+e);
					}
				}
			}
		}
		
		for(int i=0; i < allOutModes.size();i++) {
			if(allOutModes.toArray()[i] != null) {
				if(!outMds.contains(allOutModes.toArray()[i])) {
					try	{
						if(customOutModes.contains(allOutModes.toArray()[i]))
							customOutModes.remove(allOutModes.toArray()[i]);
						allOutModes.remove(allOutModes.toArray()[i]);						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (OUT modes):"+e);
					}
				}
			}
		}
		
		for(int i=0; i < allControlledModes.size();i++) {
			if(allControlledModes.toArray()[i] != null) {
				if(!controlledMds.contains(allControlledModes.toArray()[i])) {
					try	{
						if(customControlledModes.contains(allControlledModes.toArray()[i]))
							customControlledModes.remove(allControlledModes.toArray()[i]);
						allControlledModes.remove(allControlledModes.toArray()[i]);						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (Controlled modes):"+e);
					}
				}
			}
		}
		
		for(int i=0; i < allSharedModes.size();i++) {
			if(allSharedModes.toArray()[i] != null) {
				if(!sharedMds.contains(allSharedModes.toArray()[i])) {
					try	{
						if(customSharedModes.contains(allSharedModes.toArray()[i]))
							customSharedModes.remove(allSharedModes.toArray()[i]);
						allSharedModes.remove(allSharedModes.toArray()[i]);						
						i--;				
					} catch (Exception e) {
						System.out.println("Exception in awfProcObj.checkAllConditions() (Shared modes):"+e);
					}
				}
			}
		}
	}
	
	/**
	 * ArrayList allows duplicates, so adding the same IRI twice lists it twice.
	 */
	public void addCustomNFPIRI(String iri) {
		customNFPsIRI.add(iri);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first occurrence, so an IRI added twice stays listed
	 * once.
	 */
	public void removeCustomNFPIRI(String iri) {
		// The contains check makes removal of an absent value a no-op; the same pattern is used by
		// the other removeCustom* methods.
		if(customNFPsIRI.contains(iri))
			customNFPsIRI.remove(iri);
	}
	
	public void addCustomChorRule(String i) {
		customChor.add(i);
	}
	
	public void addCustomPre(String i) {
		customPre.add(i);
	}
	
	public void addCustomImportsOntology(String i) {
		customImportsOntology.add(i);
	}
	
	/**
	 * Returns the live list, so callers' changes show up in the generated importsOntology clause.
	 */
	public ArrayList getCustomImportsOntology() {
		return customImportsOntology;
	}
	
	public void addToAllAttributes(String key, org.omwg.ontology.Attribute value) {
		
		System.out.println("ADD ATTRIBUTE key="+key);		
	}
	
	public void removeCustomImportsOntology(String i) {
		customImportsOntology.remove(i);
	}
	/**
	 * Returns the live set; changes made through it are seen by checkAllConditions.
	 */
	public Set getImportsOntology() {
		return importsOntology;
	}
	
	public void addCustomPost(String i) {
		customPost.add(i);
	}
	
	public void addCustomAssumption(String i) {
		customAssumptions.add(i);
	}
	
	public void addCustomEffect(String i) {
		customEffects.add(i);
	}
	
	public void removeCustomPre(String i) {
		if(customPre.contains(i))
			customPre.remove(i);
	}
	
	public void removeCustomPost(String i) {
		if(customPost.contains(i))
			customPost.remove(i);
	}
	
	public void removeCustomChorRule(String i) {
		if(customChor.contains(i))
			customChor.remove(i);
	}
	
	public void removeCustomAssumption(String i) {
		if(customAssumptions.contains(i))
			customAssumptions.remove(i);
	}
	
	public void removeCustomEffect(String i) {
		if(customEffects.contains(i))
			customEffects.remove(i);
	}
	
	public ArrayList getCustomAssumptions() {
		return customAssumptions;
	}
	
	public ArrayList getCustomEffects() {
		return customEffects;
	}
	
	public ArrayList getCustomChorRules() {
		return customChor;
	}
	
	public ArrayList getCustomPre() {
		return customPre;
	}
	
	public ArrayList getCustomPost() {
		return customPost;
	}
	
	public Set getNamespaces() {
		return namespaces;
	}
		
	/**
	 * A null or empty argument leaves the rules unchanged; a non-Rule element throws
	 * ClassCastException, which is caught, so the elements before it stay added and the rest are
	 * skipped.
	 */
	public void setChorRules(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Rule r = (Rule)iter.next();
						chorRules.add(r.toString().trim());
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setChorRules():"+e);
			}
	}
	
	/**
	 * Only rules whose trimmed text is not yet present are added, and they go into both chorRules
	 * and customChor, so this path never lists a rule twice.
	 */
	public void setSpecialChorRules(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Rule r = (Rule)iter.next();						
						// The check on chorRules, not customChor, means a rule already supplied by
						// a task is never marked custom.
						if(!chorRules.contains(r.toString().trim())) {
							chorRules.add(r.toString().trim());
							customChor.add(r.toString().trim());
						}
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialChorRules():"+e);
			}
	}
	
	/**
	 * Values are added as they are, without trimming or conversion; null or empty input changes
	 * nothing.
	 */
	public void setSharedVariables(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					allSharedVars.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSharedVariables():"+e);
			}
	}
	
	/**
	 * Variables are stored as their toString text; only variables not already in the set become
	 * custom.
	 */
	public void setSpecialSharedVariables(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						String variable = iter.next().toString();						
						// The contains check compares the text form, so an equal variable held as
						// a non-string object does not block the addition.
						if(!allSharedVars.contains(variable)) {
							customSharedVars.add(variable);
							allSharedVars.add(variable);
						}
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialPostAxioms():"+e);
			}
	}
	
	public void setPreAxioms(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					preAxioms.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setPreAxioms():"+e);
			}
	}
	
	/**
	 * An axiom not yet held is recorded in customPre by its identifier string; it is added to
	 * preAxioms either way, and the set ignores a repeat.
	 */
	public void setSpecialPreAxioms(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Axiom axiom = (Axiom)iter.next();						
						// Membership uses the axiom's equals, while the custom list and
						// checkAllConditions work with identifier strings.
						if(!preAxioms.contains(axiom)) {
							customPre.add(axiom.getIdentifier().toString());							
						}
						preAxioms.add(axiom);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialPreAxioms():"+e);
			}
	}
	
	/**
	 * Same pattern as setSpecialPreAxioms, recording new post-conditions in customPost by
	 * identifier.
	 */
	public void setSpecialPostAxioms(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Axiom axiom = (Axiom)iter.next();
						
						if(!postAxioms.contains(axiom)) {
							customPost.add(axiom.getIdentifier().toString());
							
						}
						postAxioms.add(axiom);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialPostAxioms():"+e);
			}
	}
		
	/**
	 * Same pattern, recording new assumptions in customAssumptions by identifier.
	 */
	public void setSpecialAssumptions(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Axiom axiom = (Axiom)iter.next();
						
						if(!assumptions.contains(axiom)) {
							customAssumptions.add(axiom.getIdentifier().toString());
							
						}
						assumptions.add(axiom);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialAssumptions():"+e);
			}
	}
	
	/**
	 * A mode not already in allInModes is recorded as custom; the out and controlled variants
	 * below work the same way.
	 */
	public void setSpecialInModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Object mode = iter.next();
						
						if(!allInModes.contains(mode)) {
							customInModes.add(mode);							
						}
						allInModes.add(mode);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialInModes():"+e);
			}
	}
	
	public void setSpecialOutModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Object mode = iter.next();
						
						if(!allOutModes.contains(mode)) {
							customOutModes.add(mode);							
						}
						allOutModes.add(mode);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialInModes():"+e);
			}
	}
	
public void setSpecialControlledModes(Set values) {
		
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Object mode = iter.next();
						
						if(!allControlledModes.contains(mode)) {
							customControlledModes.add(mode);							
						}
						allControlledModes.add(mode);
					} 				
				}
			}		
			
			} catch (Exception e) {
				System.out.println("Error in setSpecialInModes():"+e);
			}
	}
	
	/**
	 * Unlike the other mode variants, this one also checks customSharedModes, so a shared mode
	 * already marked custom is never listed twice.
	 */
	public void setSpecialSharedModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Object mode = iter.next();
						
						// Both conditions must hold; a mode held in either collection is not added
						// to the custom list again.
						if(!allSharedModes.contains(mode) && !customSharedModes.contains(mode)) {
							customSharedModes.add(mode);							
						}
						allSharedModes.add(mode);
					} 				
				}
			}			
			
			} catch (Exception e) {
				System.out.println("Error in setSpecialInModes():"+e);
			}
	}
	
	/**
	 * Same pattern as the other special axiom setters, recording new effects in customEffects by
	 * identifier.
	 */
	public void setSpecialEffects(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					Iterator iter = values.iterator();
					while(iter.hasNext()) {
						Axiom axiom = (Axiom)iter.next();
						
						if(!effects.contains(axiom)) {
							customEffects.add(axiom.getIdentifier().toString());
							
						}
						effects.add(axiom);
					} 				
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSpecialEffects():"+e);
			}
	}
	
	/**
	 * Plain merge with no custom bookkeeping; null or empty input changes nothing.
	 */
	public void setEffects(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					effects.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setEffects():"+e);
			}
	}
		
	/**
	 * Plain merge; the imports written out come only from customImportsOntology, not from this
	 * set.
	 */
	public void setImportsOntology(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					importsOntology.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setImportsOntology():"+e);
			}
	}
			
	public void setInModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					allInModes.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setInModes():"+e);
			}
	}
	
	public void setOutModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					allOutModes.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setOutModes():"+e);
			}
	}
	
	public void setControlledModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					allControlledModes.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setControlledModes():"+e);
			}
	}
	
	public void setSharedModes(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					allSharedModes.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setSharedModes():"+e);
			}
	}
	
	public void setAssumptions(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					assumptions.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setAssumptions():"+e);
			}
	}
	
	/**
	 * Namespaces go into the local set and into the current service. A null argument skips the
	 * merge and then fails at n.iterator(), and no service yet fails at addNamespace; both
	 * exceptions are caught and printed.
	 */
	public void setNamespaces(Set n) {
			try {
				if(n != null) {
					if(!n.isEmpty())
						namespaces.addAll(n);
				}
			
				// The local set is updated before this loop, so a failure here still leaves the
				// namespaces recorded for the next generation.
				Iterator iter = n.iterator();
				while(iter.hasNext()) {
					service.addNamespace((Namespace)iter.next());
				}
			} catch (Exception e) {
				System.out.println("Error in awfProcObj.setNamespaces():"+e);
			}
	}
	
	public void setPostAxioms(Set values) {
		try {
			if(values != null) {
				if(!values.isEmpty()) {
					postAxioms.addAll(values);					
				}
			} 
			} catch (Exception e) {
				System.out.println("Error in setPostAxioms():"+e);
			}
	}
	/**
	 * The getters below return the live collections; callers that change them change this object's
	 * state.
	 */
	public Set getChorRules() {
		return chorRules;
	}	
	public Set getPreAxioms() {
		return preAxioms;
	}
	public Set getAssumptions() {
		return assumptions;
	}
	public Set getEffects() {
		return effects;
	}
	public Set getSharedVariables() {
		return allSharedVars;
	}
	public Set getPostAxioms() {
		System.out.println("POST 3");
		return postAxioms;
	}
	public Set getAllInModes() {
		return allInModes;
	}
	public Set getAllOutModes() {
		return allOutModes;
	}
	public Set getAllControlledModes() {
		return allControlledModes;
	}
	public Set getAllSharedModes() {
		return allSharedModes;
	}
	
	public ArrayList getCustomInModes() {
		return customInModes;
	}
	public ArrayList getCustomOutModes() {
		return customOutModes;
	}
	public ArrayList getCustomControlledModes() {
		return customControlledModes;
	}
	public ArrayList getCustomSharedModes() {
		return customSharedModes;
	}
	public ArrayList getCustomSharedVariables() {
		return customSharedVars;
	}		
	
	/**
	 * Returns false when an equal axiom is already held, following Set.add.
	 */
	public boolean addPreAxiom(AxiomImpl axiom) {
		return preAxioms.add(axiom);
	}
	public boolean addAssumption(AxiomImpl axiom) {
		return assumptions.add(axiom);
	}
	public boolean addEffect(AxiomImpl axiom) {
		return effects.add(axiom);
	}
	public boolean addPostAxiom(AxiomImpl axiom) {
		return postAxioms.add(axiom);
	}
	public boolean addChorRule(String r) {
		return chorRules.add(r);
	}
	
	/**
	 * Rules are matched by trimmed text, so surrounding whitespace in the argument or the stored
	 * rule does not matter.
	 */
	public void removeChorRule(String rule) {
		Iterator iter = chorRules.iterator();
		while(iter.hasNext()) {
			String r = iter.next().toString();
			if(r.trim().equals(rule.trim())) {
				// Removing through the set while its iterator is live would make the next iterator
				// call throw ConcurrentModificationException, so the loop breaks straight after
				// the first match.
				chorRules.remove(r);
				break;
			}
		}
	}
	
	/**
	 * Removes the first axiom whose identifier string equals the argument, then stops for the same
	 * reason as removeChorRule; the three methods below work the same way.
	 */
	public void removePreAxiom(String identifier) {
		Iterator iter = preAxioms.iterator();
		while(iter.hasNext()) {
			AxiomImpl axiom = (AxiomImpl)iter.next();
			if(axiom.getIdentifier().toString().equals(identifier)) {
				preAxioms.remove(axiom);
				break;
			}
		}
	}
	
	public void removeAssumption(String identifier) {
		Iterator iter = assumptions.iterator();
		while(iter.hasNext()) {
			AxiomImpl axiom = (AxiomImpl)iter.next();
			if(axiom.getIdentifier().toString().equals(identifier)) {
				assumptions.remove(axiom);
				break;
			}
		}
	}
	
	public void removeEffect(String identifier) {
		Iterator iter = effects.iterator();
		while(iter.hasNext()) {
			AxiomImpl axiom = (AxiomImpl)iter.next();
			if(axiom.getIdentifier().toString().equals(identifier)) {
				effects.remove(axiom);
				break;
			}
		}
	}
	
	public void removePostAxiom(String identifier) {
		System.out.println("POST 5");
		Iterator iter = postAxioms.iterator();
		while(iter.hasNext()) {		
			AxiomImpl axiom = (AxiomImpl)iter.next();
			if(axiom.getIdentifier().toString().equals(identifier)) {
				postAxioms.remove(axiom);
				break;
			}
		}
	}	
		
	
	/**
	 * A key that is already present keeps its place in the LinkedHashMap order and only gets the
	 * new value.
	 */
	public void addProperty(Object key, Object value) {
		properties.put(key, value);
	}
	
	/**
	 * Builds the property table in display order. It must run before initWS and the generation
	 * methods, because they read the title entry through getProperty.
	 */
	public void initObject() {
		LinkedHashMap entry = new LinkedHashMap();
		
		entry = new LinkedHashMap();
		entry.put("value", awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.DEFAULT_TITLE"));
		entry.put("type", "text");
		// The title starts as the default title, and both generation methods refuse to run while
		// it still equals that default.
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE"), entry);
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.NFP"), entry);
				
		// Heading rows map to null, so getProperty returns null for them.
		addProperty(awfStringRepository.getString("CAPABILITY"), null);
			
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.SHARED_VARIABLES"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INPUT_PARAMS"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.OUTPUT_PARAMS"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ASSUMPTIONS"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.EFFECTS"), entry);
		
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.INTERFACE"), null);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.CHOREOGRAPHY"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.IMPORTS_ONTOLOGY"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.IN"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.OUT"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.Controlled"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.Shared"), entry);
		
		entry = new LinkedHashMap();
		entry.put("value", new LinkedHashMap());
		entry.put("type", "param");
		addProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.ORCHESTRATION"), entry);		
	}
	
	/**
	 * initWS guarantees a service exists; the IRI string is turned into an IRI by the WSMO
	 * factory.
	 */
	public void removeNFP(String IRI) throws SynchronisationException, InvalidModelException {
		initWS();
		service.removeNFP(factory.createIRI(IRI));
	}
	
	/**
	 * Returns null rather than an empty map when the service has no NFPs, so callers must check
	 * for null.
	 */
	public Map getNFPs() {
		initWS();

		// listNFPValues is called twice; the returned map comes from the service.
		if(service.listNFPValues().isEmpty())
		return null;
		else
		return service.listNFPValues();
	}
	
	/**
	 * The NFP value is stored as a WSML string under the given IRI, on the service created by
	 * initWS if needed.
	 */
	public void addNFP(String identifier, String iri) throws SynchronisationException, InvalidModelException {
		initWS();
		service.addNFPValue(factory.createIRI(iri), dataFactory.createWsmlString(identifier));
	}
	
	/**
	 * Creates the service on first use, so a caller never gets null unless initWS itself failed.
	 */
	public WebService getWS() {
		initWS();
		return service;
	}
	
	/**
	 * A null argument is ignored and the current service is kept.
	 */
	public void setWS(WebService ws) {
		if(ws!=null)
			service = ws;
	}
	
	/**
	 * The cast means a property stored as a non-map value throws ClassCastException; heading rows
	 * and unknown keys give null.
	 */
	public LinkedHashMap getProperty(Object property) {
		return (LinkedHashMap)properties.get(property);
	}
	
	/**
	 * putAll keeps the position of keys already present and appends new ones at the end.
	 */
	public void addProperty(LinkedHashMap map) {
		properties.putAll(map);
	}
	
	public LinkedHashMap getProperties() {
		return properties;
	}
	
	/**
	 * Removing before putting moves valueKey to the end of the inner LinkedHashMap, so edited
	 * entries show after the others; a missing key makes property null, and the exception is
	 * caught and printed.
	 */
	public void editProperty(Object key, Object valueKey, Object newValue) {
		try {
			LinkedHashMap property = (LinkedHashMap)properties.get(key);
			property.remove(valueKey);
			property.put(valueKey, newValue);
		} catch(Exception e) {
			System.out.println("Exception in awfTaskObj.editProperty():"+e);
		}
	}		
	
	/**
	 * Sets isGoal only around the call, so generateWSMOGoal(Goal) rewrites the output as a goal; a
	 * direct call to that method produces service text.
	 */
	public void generateWSMOGoal() {
		isGoal = true;
		generateWSMOGoal(null);
		isGoal = false;
		
	}
	
	/**
	 * isPreview sends the output to the preview file instead of asking the user for a path. It is
	 * cleared even when generation fails, so later generations ask for a path again.
	 */
	public void generatePreview() {
		isPreview = true;
		try {
			generateWSMO(null);
		} finally {
			isPreview = false;
		}
		
	}
	
	/**
	 * Builds the factories and a new service only when none exists. Failures are printed and leave
	 * service unchanged, so callers may still find it null.
	 */
	private void initWS() {
		try {
			if(service == null) {
				factory = Factory.createWsmoFactory(null);
				leFactory = Factory.createLogicalExpressionFactory(null);
				dataFactory = Factory.createDataFactory(null);		
				// The IRI is SERVICE_ID, then a timestamp in the form yyyyMMdd_hhmmss, then "/"
				// and the title, e.g. SERVICE_ID + "<yyyyMMdd_hhmmss>/Booking". The hh field
				// counts hours on a 12-hour clock, and format accepts the millisecond count as a
				// Number.
				IRI serviceIRI = factory.createIRI(SERVICE_ID
						+new SimpleDateFormat("yyyyMMdd_hhmmss").format(System.currentTimeMillis())+"/"+ getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString() );	
				service = factory.createWebService(serviceIRI);
			}
		} catch(Exception e) {
			System.out.println("Error in initWS():"+e);
		}
	}
	
	/**
	 * Puts the values that nfps holds under each custom NFP IRI back into the rebuilt service, in
	 * place of what the task objects set there, so added and edited NFPs reach the output.
	 */
	private void putCustomNFPs(Map nfps) {
		Iterator iter = customNFPsIRI.iterator();
		while(iter.hasNext()) {
			try{
				IRI iri = factory.createIRI(iter.next().toString());
				// An IRI with no values in nfps makes this line throw before removeNFP runs; the
				// exception is caught, so the service keeps what the task objects set for it.
				Iterator values = ((Set)nfps.get(iri)).iterator();
				// Existing values are removed first, so the carried-over values replace rather
				// than add to what the task objects wrote.
				service.removeNFP(iri);
				while(values.hasNext())
					service.addNFPValue(iri, values.next());
			} catch(Exception e) {}
		}
	}
	
	/**
	 * " withGrounding" with all grounding IRIs appended one after another inside the one quoted
	 * string, or "" for a mode without grounding, which is then written like a controlled mode.
	 */
	private String groundingText(Set groundings) {
		if(groundings.isEmpty())
			return "";
		// Two groundings with IRIs "a" and "b" produce ` withGrounding _"ab"`.
		String text = " withGrounding _\"";
		for(Iterator itr = groundings.iterator(); itr.hasNext();) {
			WSDLGrounding gr = (WSDLGrounding)itr.next();
			text = text+gr.getIRI().toString();
		}
		return text+"\"";
	}
	
	/**
	 * Always returns null; the result reaches the user only through the saved file. The ws
	 * argument is not read: the service is rebuilt from this object and the diagram's schema
	 * objects.
	 */
	public WebService generateWSMO(WebService ws) {
		// Generation stops with an error message while the title is still the default, since the
		// title names the service, namespace, capability, interface and choreography.
		if(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString().equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.DEFAULT_TITLE"))) {
			awfStringRepository.showError(awfStringRepository.getError("WSMO.ENTER_WS_NAME"));
			return null;
		} 
		// Clearing service makes initWS build a new service with a fresh timestamped IRI on every
		// generation.
		// The NFP values are kept first, so that putCustomNFPs can carry the custom ones over.
		Map nfps = getWS().listNFPValues();
		service = null;
		initWS();		
		// Selects the WSML-Rule variant by its IRI for the rebuilt service.
		service.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-rule");
		// The namespaces reuse the service IRI, so they carry the same timestamp.
		NamespaceImpl wsmo_ns = (NamespaceImpl) factory.createNamespace(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString(),
				factory.createIRI(service.getIdentifier().toString() +"#")
				);
		// The default namespace is the service IRI plus "#", so names without a prefix resolve
		// into this service.
		service.setDefaultNamespace(factory.createIRI(service.getIdentifier().toString() +"#"));
		// The capability is named title + "Capability" in the title namespace; a title "Booking"
		// gives "BookingCapability".
		Capability capability = factory.createCapability(factory.createIRI(wsmo_ns, getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability"));
		service.setCapability(capability);
				
		// Schema objects, parameter lines and data lines are all read from the view open in the
		// active page, so that view must be open when generating.
		ArrayList objs = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getShemaObjects();
		
		ArrayList plines = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getPLineObjects();
		
		dlines = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getDLineObjects();
		
		// Each schema object receives the service built so far and returns the one to pass on, so
		// the order of objs is the order in which they contribute.
		for(int i=0; i<objs.size();i++){
			service = ((awfIObjData)objs.get(i)).generateWSMO(service);
				}
		// Runs after the schema objects so that custom NFP values replace what the tasks wrote.
		putCustomNFPs(nfps);
		
		// Custom shared variables are added to the new capability; a variable the factory rejects
		// is skipped silently.
		Iterator iter = customSharedVars.iterator();
		while(iter.hasNext()) {
			try{
				capability.addSharedVariable(factory.createVariable(iter.next().toString()));					
			} catch(Exception e) {}
		}				
				
		// Whatever pre-conditions the schema objects put on the capability are removed, so only
		// the axioms held in preAxioms are written.
		Set conds = service.getCapability().listPreConditions();
		Iterator iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{				
				service.getCapability().removePreCondition((Axiom)iter1.next());
				
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing PreConditions:"+e);}
		}
		
		iter = preAxioms.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				// The axiom named title + "Capability:mainPre#", e.g.
				// "BookingCapability:mainPre#", is left out because the main precondition is
				// written later by text replacement.
				if(ax.getIdentifier().toString().equals(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability:mainPre#")){
					System.out.println("main preconditoin found and removed");
				} else {
				System.out.println("prec->"+ax.getIdentifier().toString());
				
				// keep only the first definition of the axiom
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				// An axiom without definitions throws NoSuchElementException here; the exception
				// is caught and that axiom is not added.
				def = (LogicalExpression)defs.iterator().next();
				// The iterator is recreated after each removal because the definition set changes
				// under it; the loop ends when the set is empty, and only the saved first
				// definition is added back.
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
							
				service.getCapability().addPreCondition(ax);
				}
				
						
			} catch(Exception e) {}
		}		
		
		// Namespaces held here are added after the schema objects have contributed theirs.
		iter = namespaces.iterator();
		while(iter.hasNext()) {
			try{					
				service.addNamespace((Namespace)iter.next());					
			} catch(Exception e) {}
		}
		
		// Post-conditions, assumptions and effects follow the same sequence: clear what the tasks
		// set, then add the held axioms reduced to their first definition.
		conds = service.getCapability().listPostConditions();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removePostCondition((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing PostConditions:"+e);}
		}

		// Unlike the other axiom loops, a failure here prints its stack trace instead of being
		// silent.
		iter = postAxioms.iterator();
		while(iter.hasNext()) {
			try{
				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
							
				service.getCapability().addPostCondition(ax);
						
			} catch(Exception e) {e.printStackTrace(); }
		}
		
		// Assumptions are cleared from the capability and replaced by the held set in the same
		// way.
		conds = service.getCapability().listAssumptions();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removeAssumption((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing Assumption:"+e);}
		}

		iter = assumptions.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
						
				service.getCapability().addAssumption(ax);
			} catch(Exception e) {}
		}
		
		// Effects are cleared from the capability and replaced by the held set in the same way.
		conds = service.getCapability().listEffects();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removeEffect((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing Effect:"+e);}
		}

		iter = effects.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
						
				service.getCapability().addEffect(ax);					
			} catch(Exception e) {}
		}

		// The interface is named title + "Interface" and gets no choreography object; its
		// choreography is written as text after serialisation.
		Interface wsmo_interface = null;
		try{
			wsmo_interface = factory.createInterface(factory.createIRI(wsmo_ns, getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Interface"));
			} catch(Exception e) {
				System.out.println("Exception in creating Interface: "+e);
			}
		// If createInterface failed, wsmo_interface is still null when it is added here.
		service.addInterface(wsmo_interface);
		
		// The serializer writes the service into a StringWriter, and the hand-built choreography
		// and orchestration text is appended to the same writer below.
		serializer = Factory.createSerializer(null);
		StringWriter writer = new StringWriter();
		
		try {
			serializer.serialize(new TopEntity[] { service }, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}			
				
		// The choreography is written as text: a stateSignature with imported ontologies and the
		// in, out, shared and controlled modes in that order, then the transition rules.
		String chor = "choreography "+getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString() +"Choreography \n";
		
		chor = chor + putTabs(2)+"stateSignature\n";
			
		// One ontology is written as `importsOntology _"A"`; two are written as `importsOntology
		// {` followed by `_"A",` and `_"B"}` on indented lines. Only custom imports are written.
		if(customImportsOntology.size() == 1){
			chor = chor + putTabs(2)+"importsOntology _\""+customImportsOntology.get(0).toString() +"\"";
			chor = chor + "\n\n";
		}else if(customImportsOntology.size() > 1){
			// With several imports, commas separate the entries and the brace closes after the
			// last one.
			chor = chor + putTabs(2)+"importsOntology {\n";
		for(int i=0; i<customImportsOntology.size(); i++){
			chor = chor + putTabs(3)+"_\""+ customImportsOntology.get(i).toString() +"\"";
			if(i<customImportsOntology.size()-1)
				chor = chor + ",\n";
			else
				chor = chor + "}";
			}			
			chor = chor + "\n\n";
		}
		
		// Only custom in modes are written; modes that came only from tasks are not listed.
		if(customInModes.size()>0){
			chor = chor + putTabs(2)+"in\n";
			for(int i=0; i<customInModes.size(); i++){				
				String info = "";
				InRI ri = (InRI)customInModes.get(i);
				String this_prefix = "";
				
				// The prefix is that of the service namespace whose IRI equals the namespace part
				// of the concept IRI; if several match, the last one seen wins.
				Set nms = service.listNamespaces();
				for(Iterator itr = nms.iterator(); itr.hasNext();) {
					Namespace n = (Namespace)itr.next();
					if(n.getIRI().toString().equals(((IRI)ri.getConcept().getIdentifier()).getNamespace()))
						this_prefix = n.getPrefix();
				}
				// With prefix "po" and concept local name "Order" this gives "po#Order"; with no
				// matching namespace, the prefix is empty and the text is "#Order".
				info = this_prefix+"#"+ ((IRI)ri.getConcept().getIdentifier()).getLocalName().toString();
				
				// Starts empty so that an ungrounded mode, which throws NotGroundedException, is
				// written without a withGrounding clause.
				Set groundings = new HashSet();
				try {
					groundings = ri.getGrounding();				
				} catch (NotGroundedException e) {				
				}				
				chor = chor +putTabs(3)+info+groundingText(groundings);
				
						
				// Entries are separated by ",\n" and the last one ends with "\n"; the out, shared
				// and controlled lists are written the same way.
				if(i < customInModes.size()-1)
					chor = chor + ",\n";
				else
					chor = chor + "\n";
			}
		}
		
		// Out modes use the same prefix lookup and grounding text as in modes.
		if(customOutModes.size()>0){
			chor = chor + putTabs(2)+"out\n";
			for(int i=0; i<customOutModes.size(); i++){
				String info = "";
				OutRI ri = (OutRI)customOutModes.get(i);
				String this_prefix = "";
				
				Set nms = service.listNamespaces();
				for(Iterator itr = nms.iterator(); itr.hasNext();) {
					Namespace n = (Namespace)itr.next();
					if(n.getIRI().toString().equals(((IRI)ri.getConcept().getIdentifier()).getNamespace()))
						this_prefix = n.getPrefix();
				}
				
				info = this_prefix+"#"+ ((IRI)ri.getConcept().getIdentifier()).getLocalName().toString();
				
				Set groundings = new HashSet();
				try {
					groundings = ri.getGrounding();				
				} catch (NotGroundedException e) {				
				}
				chor = chor +putTabs(3)+info+groundingText(groundings);
				
				if(i < customOutModes.size()-1)
					chor = chor + ",\n";
				else
					chor = chor + "\n";
			}
		}
		
		// Shared modes use the same prefix lookup and grounding text as in modes.
		if(customSharedModes.size()>0){
			chor = chor + putTabs(2)+"shared\n";
			for(int i=0; i<customSharedModes.size(); i++){
				String info = "";
				SharedRI ri = (SharedRI)customSharedModes.get(i);
				String this_prefix = "";
				
				Set nms = service.listNamespaces();
				for(Iterator itr = nms.iterator(); itr.hasNext();) {
					Namespace n = (Namespace)itr.next();
					if(n.getIRI().toString().equals(((IRI)ri.getConcept().getIdentifier()).getNamespace()))
						this_prefix = n.getPrefix();
				}
				info = this_prefix+"#"+ ((IRI)ri.getConcept().getIdentifier()).getLocalName().toString();
				
				Set groundings = new HashSet();
				try {
					groundings = ri.getGrounding();				
				} catch (NotGroundedException e) {				
				}
				chor = chor +putTabs(3)+info+groundingText(groundings);
					
				if(i < customSharedModes.size()-1)
					chor = chor + ",\n";
				else
					chor = chor + "\n";
			}
		}
		
		// Controlled modes are always written without a grounding.
		if(customControlledModes.size()>0){
			chor = chor + putTabs(2)+"controlled\n";
			for(int i=0; i<customControlledModes.size(); i++){
				String info = "";
				// A list entry that is not a ControlledRI throws ClassCastException here, and
				// nothing catches it inside this method.
				ControlledRI ri = (ControlledRI)customControlledModes.get(i);
				String this_prefix = "";
				
				Set nms = service.listNamespaces();
				for(Iterator itr = nms.iterator(); itr.hasNext();) {
					Namespace n = (Namespace)itr.next();
					if(n.getIRI().toString().equals(((IRI)ri.getConcept().getIdentifier()).getNamespace()))
						this_prefix = n.getPrefix();
				}
				
				info = this_prefix+"#"+ ((IRI)ri.getConcept().getIdentifier()).getLocalName().toString();
				chor = chor +putTabs(3)+info;
						
				if(i < customControlledModes.size()-1)
					chor = chor + ",\n";
				else
					chor = chor + "\n";
			}
		}
	
		// The keyword is always written, even with no rules, and the control-state rules built
		// below are added after it.
		chor = chor + putTabs(2)+"transitionRules\n";
		
		// chorRules is a HashSet, so the order of the rules in the file is not fixed; each rule is
		// set off by newlines.
		Iterator iter110 = chorRules.iterator();
		while(iter110.hasNext()) {
			chor = chor + "\n"+iter110.next().toString()+"\n";
		}
		chor = chor + "\n";
					
		orch = "orchestration "+getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()
			+"Orchestration \n /* \n";
			
		// Data lines are visited in list order and their rules in their set's order.
		for(int i=0; i<dlines.size();i++) {
			Set rules = ((awfDLine)dlines.get(i)).getOrchRules();
			Iterator iter1111 = rules.iterator();
			while(iter1111.hasNext()) {
				String r = iter1111.next().toString();
				orch = orch+"\n"+r;
			}
		}
		System.out.println("GENERATE 4");
		
		
		// Closes the block opened above.
		orch = orch+ "\n*/\n";
		
		String WSMO_code = "";
		
		boolean firstAND = false;
		
		// Maps the last path segment before "#" of each held namespace to its prefix; an IRI
		// ending in "/Travel#" with prefix "tr" gives "Travel" → "tr". Lookups below use the last
		// path segment of an ontology identifier, e.g. ".../Travel".
		HashMap IRItoPrefix = new HashMap();
		
		Iterator iter111 = namespaces.iterator();
		while(iter111.hasNext()) {
					
			Namespace nmspc = (Namespace)iter111.next();
			
			// The key ends at the "#", so a namespace without one, such as "http://xmlns.com/foaf/0.1/",
			// gives no key.
			if(nmspc.getIRI().toString().contains("#"))
				IRItoPrefix.put(nmspc.getIRI().toString().substring(nmspc.getIRI().toString().lastIndexOf("/")+1, nmspc.getIRI().toString().indexOf("#")), nmspc.getPrefix().toString());
		}
		
		// Used as a regular expression on the whole serialised text: every match is replaced by
		// the main precondition followed by "precondition _" again, so each precondition that was
		// already there keeps its opening.
		String capabilityToFind = "precondition _";
		// Opens the main precondition named title + "Capability:mainPre#"; being a replaceAll
		// replacement, any "$" or "\" in the title would be read as a group reference or escape.
		String replacementStr = "precondition _\""+getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability:mainPre#\"\n";
		
		replacementStr = replacementStr +"     definedBy\n";		
		
		String not = "  ";
		
		// Collects the control-state transition rules; it starts the first forall, and each
		// mapping adds its variables and body.
		String opit = " forall {?ControlState, ";
		
		// builds the main precondition and the control-state rules from the attribute mappings of the parameter lines
		for(int j=0;j<plines.size();j++){
			HashMap plineAttrs = ((awfPLine)plines.get(j)).getMappings();
			
			Iterator attrIter = plineAttrs.entrySet().iterator();
			
			while(attrIter.hasNext()) {
				Map.Entry record = (Map.Entry)attrIter.next();
				// Each mapping pairs a source attribute (key) with the target attribute it is
				// mapped to (value).
				Attribute attFrom = (Attribute)record.getKey();
				Attribute attTo = (Attribute)record.getValue();
				
				String fromType = "";
				String toType = "";
				
				// The type name is the part after the first "#" of the last type listed;
				// "...#string" gives "string", and a type without "#" is kept whole because
				// indexOf returns -1.
				for(Iterator iterTp = attFrom.listTypes().iterator(); iterTp.hasNext();){
					Object o = iterTp.next();
					
					if(o instanceof Concept) {
						fromType = ((Concept)o).getIdentifier().toString().substring(((Concept)o).getIdentifier().toString().indexOf("#")+1, ((Concept)o).getIdentifier().toString().length());
					} else {
						fromType = o.toString().substring(o.toString().indexOf("#")+1, o.toString().length());
					}
				}
				
				for(Iterator iterTp = attTo.listTypes().iterator(); iterTp.hasNext();){
					Object o = iterTp.next();
					
					if(o instanceof Concept) {
						toType = ((Concept)o).getIdentifier().toString().substring(((Concept)o).getIdentifier().toString().indexOf("#")+1, ((Concept)o).getIdentifier().toString().length());
					} else {
						toType = o.toString().substring(o.toString().indexOf("#")+1, o.toString().length());
					}
				}				
				
				// The first mapping starts the conjunction without "and"; every later one is
				// prefixed with "\n and ".
				if(!firstAND) {
					firstAND = true;
					
					// For concept "...#Order", attribute "...#id", type "string" and prefix "po",
					// this appends "?Order[po#id hasValue ?string] memberOf po#Order".
					replacementStr = replacementStr +"?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
					+"["+IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" hasValue ?"+fromType+"] memberOf "+
					IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());
					opit=opit+"?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());					
					
				} else {				
					replacementStr = replacementStr + "\n and ?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
					+"["+IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" hasValue ?"+fromType+"] memberOf "+
					IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());
					// Later mappings start a new "forall {?ControlState, ..." rule, since the
					// previous rule was closed with endForall.
					opit=opit+"forall {?ControlState, ?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());
				}
				
				// The target attribute is added to the precondition as a molecule of the same
				// shape as the source, using toType.
				replacementStr = replacementStr+"\n and ?"+attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())
				+"["+IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length())+" hasValue ?"+toType+"] memberOf "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length());
				
				// Closes the variable list with the target concept, adds a condition that
				// ?ControlState has oa#value 1 and that both molecules hold, then updates the
				// control state from 0 to 1 and gives the target attribute the source's type
				// variable.
				opit=opit+", ?"+attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())
				+"} with (?ControlState[oa#value hasValue ?integer] memberOf oa#ControlState and ?integer memberOf _integer  and ?integer = 1 and ?"
				+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
				+"["+IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" hasValue ?"+fromType+"] memberOf "+
				IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
				+" \n and ?"+ attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())
				+"["+IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length())+" hasValue ?"+toType+"] memberOf "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())+")\n" +
				" do "+
				"update(?ControlState [oa#value hasValue 0 => 1] memberOf oa#ControlState)\n"+
				"update ("+
				" ?"+attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())+
				"["+IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length())+
				" hasValue ?"+fromType+"] memberOf "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())+")\n" +
				" endForall \n\n";
				
				// Adds an equivalence between the two attributes, e.g. "po#id equivalent
				// tr#orderId".
				replacementStr = replacementStr + "\n and "+
				IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" equivalent "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length());
				
			}			
		}
	
		// The main precondition ends with a period; the "precondition _" appended next restores
		// the text that the replacement consumed.
		replacementStr = replacementStr + ".\n\n";
		
		
		// Needed because replaceAll removes the matched "precondition _" and the following text
		// still expects it.
		replacementStr = replacementStr + "\n precondition _";
		
		// With no mappings, the pattern and the replacement are both empty, so replaceAll leaves
		// the text as it is, and opit becomes blank so no transition rule is written.
		if(!firstAND) {
		replacementStr = "";
		capabilityToFind = "";
		opit = "  ";
		}
		
		// The transition rules go after "transitionRules" and after the rules taken from
		// chorRules.
		chor = chor +opit;
		
		
		// The hand-built choreography and orchestration follow the serializer's output, and all of
		// it goes through the replacement below.
		writer.append("\n"+chor);
		
		writer.append("\n"+orch);
	
		// The replacement runs on the choreography text too, so a "precondition _" inside a rule
		// would also be replaced.
		WSMO_code = writer.toString().replaceAll(capabilityToFind, replacementStr);
		System.out.println("GENERATE 7");
		String filePath = "";
		
		// A cancelled dialog returns null and nothing is written; otherwise the designer state is
		// saved next to the file with ".sws" appended, so "shop.wsml" also gives "shop.wsml.sws".
		if(!isPreview) {
			try {
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
				dialog.setFilterNames(new String[] {"WSML Files", "All Files (*.*)"});
				dialog.setFilterExtensions(new String[] {"*.wsml", "*.*"});
		    	// The dialog offers *.wsml and all files, but the path is used exactly as chosen,
		    	// with no extension added.
		    	filePath = dialog.open();
				if(filePath != null) {
					awfRepositoriesHandler.saveStringToFile(WSMO_code,filePath); 
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findView("sws.awfArchitect.awfDesignerView")).saveDesigner(filePath+".sws");
				}
			} catch (IOException e) {	     		 
				e.printStackTrace(); 
			}
		} else {
			// Preview output always goes to the fixed preview file name and is also printed to
			// standard output.
			try {
				System.out.println("WSMO_CODE: "+WSMO_code);
				awfRepositoriesHandler.saveStringToFile(WSMO_code,awfStringRepository.WSMO_PREVIEW_FILENAME); 
			} catch (IOException e) {	     		 
				e.printStackTrace(); 
			}
	   }
		
		// The built service is not returned.
		return null;
	}
	
	
	/**
	 * Builds the same capability output as generateWSMO, without an interface, choreography,
	 * orchestration or control-state rules, and rewrites it as a goal when isGoal is set. Always
	 * returns null; the goal argument is not read.
	 */
	public WebService generateWSMOGoal(Goal goal) {
		
		// Same default-title guard as in generateWSMO.
		if(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString().equals(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.DEFAULT_TITLE"))) {
			awfStringRepository.showError(awfStringRepository.getError("WSMO.ENTER_WS_NAME"));
			return null;
		} 
		Map nfps = getWS().listNFPValues();
		service = null;
		initWS();		
		service.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-rule");
		// Unlike generateWSMO, the title namespace here is SERVICE_ID + title + "#" with no
		// timestamp, and it is added to the service explicitly.
		NamespaceImpl wsmo_ns = (NamespaceImpl) factory.createNamespace(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString(),
				factory.createIRI(SERVICE_ID+ getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString() +"#")
				);
		// Only the title namespace is added here; no default namespace is set.
		service.addNamespace(wsmo_ns);
		
		Capability capability = factory.createCapability(factory.createIRI(wsmo_ns, getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability"));
		service.setCapability(capability);
				
		ArrayList objs = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getShemaObjects();
		
		ArrayList plines = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getPLineObjects();
		
		dlines = ((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfDesignerView")).getActiveView().proc.getDLineObjects();
		
		// Schema objects extend the service in list order, as in generateWSMO.
		for(int i=0; i<objs.size();i++){			
			service = ((awfIObjData)objs.get(i)).generateWSMO(service);
		}
		putCustomNFPs(nfps);
				
		Iterator iter = customSharedVars.iterator();
		while(iter.hasNext()) {
			try{
				capability.addSharedVariable(factory.createVariable(iter.next().toString()));					
			} catch(Exception e) {}
		}				
				
		// The capability's axioms are replaced by the held ones exactly as in generateWSMO,
		// including the skipped main precondition and the one-definition reduction.
		Set conds = service.getCapability().listPreConditions();
		Iterator iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{				
				service.getCapability().removePreCondition((Axiom)iter1.next());
				
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing PreConditions:"+e);}
		}
		
		iter = preAxioms.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				if(ax.getIdentifier().toString().equals(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability:mainPre#")){
					System.out.println("main preconditoin found and removed");
				} else {
				System.out.println("prec->"+ax.getIdentifier().toString());
				
				// keep only the first definition of the axiom
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
							
				service.getCapability().addPreCondition(ax);
				}
				
						
			} catch(Exception e) {}
		}		
		
		iter = namespaces.iterator();
		while(iter.hasNext()) {
			try{					
				service.addNamespace((Namespace)iter.next());					
			} catch(Exception e) {}
		}
		
		conds = service.getCapability().listPostConditions();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removePostCondition((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing PostConditions:"+e);}
		}

		iter = postAxioms.iterator();
		while(iter.hasNext()) {
			try{
				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
							
				service.getCapability().addPostCondition(ax);
						
			} catch(Exception e) {e.printStackTrace(); }
		}
		
		conds = service.getCapability().listAssumptions();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removeAssumption((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing Assumption:"+e);}
		}

		iter = assumptions.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
						
				service.getCapability().addAssumption(ax);
			} catch(Exception e) {}
		}
		
		conds = service.getCapability().listEffects();
		iter1 = conds.iterator();
		while(iter1.hasNext()) {
			try{
				service.getCapability().removeEffect((Axiom)iter1.next());
			} catch(Exception e) { System.out.println("Exception in awfProcObj while removing Effect:"+e);}
		}

		iter = effects.iterator();
		while(iter.hasNext()) {
			try{				
				Axiom ax = (Axiom)iter.next();
				Set defs = ax.listDefinitions();
				LogicalExpression def = null;
				def = (LogicalExpression)defs.iterator().next();
				for(Iterator it = defs.iterator(); it.hasNext(); it = defs.iterator()) {
					ax.removeDefinition((LogicalExpression)it.next());
				}
				ax.addDefinition(def);
						
				service.getCapability().addEffect(ax);					
			} catch(Exception e) {}
		}
		
		// No choreography or orchestration text is appended, so the output holds only the
		// serialised service and the replaced precondition.
		StringWriter writer = new StringWriter();
		
		// Reuses a serializer left by an earlier generateWSMO call and creates one only if none
		// exists yet.
		if(serializer == null)
			serializer = Factory.createSerializer(null);
		try {
			serializer.serialize(new TopEntity[] { service }, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		String WSMO_code = "";
		
		boolean firstAND = false;
		
		HashMap IRItoPrefix = new HashMap();
		
		Iterator iter111 = namespaces.iterator();
		while(iter111.hasNext()) {
					
			Namespace nmspc = (Namespace)iter111.next();
			if(nmspc.getIRI().toString().contains("#"))
				IRItoPrefix.put(nmspc.getIRI().toString().substring(nmspc.getIRI().toString().lastIndexOf("/")+1, nmspc.getIRI().toString().indexOf("#")), nmspc.getPrefix().toString());
		}
		
		// Same precondition replacement as in generateWSMO, built from the same parameter-line
		// mappings.
		String capabilityToFind = "precondition _";
		String replacementStr = "precondition _\""+getProperty(awfStringRepository.getString("PROPERTIES_VIEW.PROC_PROPERTIES.TITLE")).get("value").toString()+"Capability:mainPre#\"\n";
		
		replacementStr = replacementStr +"     definedBy\n";		
		
		// builds the main precondition from the attribute mappings of the parameter lines
		for(int j=0;j<plines.size();j++){
			HashMap plineAttrs = ((awfPLine)plines.get(j)).getMappings();
			
			Iterator attrIter = plineAttrs.entrySet().iterator();
			
			while(attrIter.hasNext()) {
				Map.Entry record = (Map.Entry)attrIter.next();
				Attribute attFrom = (Attribute)record.getKey();
				Attribute attTo = (Attribute)record.getValue();
				
				String fromType = "";
				String toType = "";
				
				for(Iterator iterTp = attFrom.listTypes().iterator(); iterTp.hasNext();){
					Object o = iterTp.next();
					
					if(o instanceof Concept) {
						fromType = ((Concept)o).getIdentifier().toString().substring(((Concept)o).getIdentifier().toString().indexOf("#")+1, ((Concept)o).getIdentifier().toString().length());
					} else {
						fromType = o.toString().substring(o.toString().indexOf("#")+1, o.toString().length());
					}
				}
				
				for(Iterator iterTp = attTo.listTypes().iterator(); iterTp.hasNext();){
					Object o = iterTp.next();
					
					if(o instanceof Concept) {
						toType = ((Concept)o).getIdentifier().toString().substring(((Concept)o).getIdentifier().toString().indexOf("#")+1, ((Concept)o).getIdentifier().toString().length());
					} else {
						toType = o.toString().substring(o.toString().indexOf("#")+1, o.toString().length());
					}
				}				
				
				// Same first-or-later handling as above; no control-state rule text is collected
				// here.
				if(!firstAND) {
					firstAND = true;
					
					replacementStr = replacementStr +"?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
					+"["+IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" hasValue ?"+fromType+"] memberOf "+
					IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());
					
				} else {				
					replacementStr = replacementStr + "\n and ?"+attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length())
					+"["+IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" hasValue ?"+fromType+"] memberOf "+
					IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
					attFrom.getConcept().getIdentifier().toString().substring(attFrom.getConcept().getIdentifier().toString().indexOf("#")+1, attFrom.getConcept().getIdentifier().toString().length());
				}
				
				replacementStr = replacementStr+"\n and ?"+attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length())
				+"["+IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length())+" hasValue ?"+toType+"] memberOf "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getConcept().getIdentifier().toString().substring(attTo.getConcept().getIdentifier().toString().indexOf("#")+1, attTo.getConcept().getIdentifier().toString().length());
				
				replacementStr = replacementStr + "\n and "+
				IRItoPrefix.get(attFrom.getConcept().getOntology().getIdentifier().toString().substring(attFrom.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attFrom.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attFrom.getIdentifier().toString().substring(attFrom.getIdentifier().toString().indexOf("#")+1, attFrom.getIdentifier().toString().length())+" equivalent "+
				IRItoPrefix.get(attTo.getConcept().getOntology().getIdentifier().toString().substring(attTo.getConcept().getOntology().getIdentifier().toString().lastIndexOf("/")+1, attTo.getConcept().getOntology().getIdentifier().toString().length()))+"#"+
				attTo.getIdentifier().toString().substring(attTo.getIdentifier().toString().indexOf("#")+1, attTo.getIdentifier().toString().length());
				
			}			
		}
	
		replacementStr = replacementStr + ".\n\n";
		
		
		replacementStr = replacementStr + "\n precondition _";
		
		// With no mappings, both strings are emptied so the replacement leaves the text unchanged.
		if(!firstAND) {
		replacementStr = "";
		capabilityToFind = "";
		}
		
		// String.replace is literal: SERVICE_ID becomes GOAL_ID in every IRI and "webService "
		// becomes "goal "; only the last step is a regular expression.
		if(isGoal){
			WSMO_code = writer.toString().replace(SERVICE_ID, GOAL_ID).replace("webService ", "goal ").replaceAll(capabilityToFind, replacementStr);
		} else {
		WSMO_code = writer.toString().replaceAll(capabilityToFind, replacementStr);
		}
		System.out.println("GENERATE 7");
		String filePath = "";
		
		// Saving follows the same dialog-or-preview rules as generateWSMO.
		if(!isPreview) {
			try {
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
				dialog.setFilterNames(new String[] {"WSML Files", "All Files (*.*)"});
				dialog.setFilterExtensions(new String[] {"*.wsml", "*.*"});
		    	filePath = dialog.open();
				if(filePath != null) {
					awfRepositoriesHandler.saveStringToFile(WSMO_code,filePath); 
					((awfDesignerClass)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findView("sws.awfArchitect.awfDesignerView")).saveDesigner(filePath+".sws");
				}
			} catch (IOException e) {	     		 
				e.printStackTrace(); 
			}
		} else {
			try {
				System.out.println("WSMO_CODE: "+WSMO_code);
				awfRepositoriesHandler.saveStringToFile(WSMO_code,awfStringRepository.WSMO_PREVIEW_FILENAME); 
			} catch (IOException e) {	     		 
				e.printStackTrace(); 
			}
	   }	
		
		// The built service is not returned.
		return null;
	}
	
	/**
	 * Four spaces per level, so putTabs(3) returns twelve spaces.
	 */
	private String putTabs(int n) {
		String tabs = "";
		for(int i=0; i<n; i++) {
			tabs = tabs +"    ";
		}
		return tabs;
	}

	/**
	 * Returns null for this object; no XML map is built here.
	 */
	public awfMap getXML() {
		return null;
	}

	public void loadXML(awfMap map) {
	}		
	
}
