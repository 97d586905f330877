package sws.awfDesigner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.omwg.ontology.Attribute;
import org.wsmo.service.WebService;

import sws.awfData.awfMap;
import sws.awfRepositories.awfStringRepository;

/**
 * Specific object - data parsing link
 */
public class awfPLine extends awfDirectLine implements awfIObjData {
	/**
	 * Keys and values must both be Attribute, because getXML casts each one.
	 */
	HashMap mappings=new HashMap();
	/**
	 * PLine contstructor
	 * @param x1 - begin X position
	 * @param y1 - begin Y position
	 * @param x2 - end X position
	 * @param y2 - end Y position
	 * @param zoom - workflow view zoom
	 */
	public awfPLine(int x1,int y1,int x2,int y2,double zoom){
		super(x1,y1,x2,y2,zoom);
		devider=6;
		style=STYLE_OR;
		this.lineColor=new Color(null,0,0,0);
	}
	/**
	 * PLine constructor
	 * @param o1 - parent object1
	 * @param o2 - parent object2
	 * @param zoom - workflow view zoom
	 * @param ID - line ID
	 */
	public awfPLine(awfDrawRectObj o1,awfDrawRectObj o2,double zoom,int ID){
		super(o1,o2,zoom,ID);	
		style=STYLE_OR;
		
		// properties comes from the superclass, and initObject runs only when nothing was filled
		// in yet.
		if (properties.isEmpty()) initObject();
	}
	/**
	 * get object mappings
	 * @return HashMap mappings
	 */
	public HashMap getMappings(){
		return mappings;
	}
	/**
	 * initialize object; this link has no initial properties
	 */
	public void initObject(){
	}
	/**
	 * get object's initial properties
	 * @return LinkedHashMap properties
	 */
	public LinkedHashMap getProperties(){
		return this.properties;
	}
	/**
	 * get object's properetes
	 * @param key	properties ID
	 * @return LinkedHashMap properties
	 */
	public LinkedHashMap getProperty(Object key){
		return ((LinkedHashMap)properties.get(key));
	}
	/**
	 * add property to object
	 * @param key ID
	 * @param obj Object
	 */
	public void addProperty(Object key,Object obj){
		properties.put(key,obj);
	}
	/**
	 * add object properties 
	 * @param map properties hash map
	 */
	public void addProperty(LinkedHashMap map){
		if (!map.isEmpty())
			properties.putAll(map);
	}
	/**
	 * edit object property or group of them
	 * @param key - property id
	 * @param valueKey - properties group
	 * @param newValue - new value
	 */	
	public void editProperty(Object key,Object valueKey,Object newValue){
		try{
			// A missing key yields null here, so the next line throws and the edit is only
			// printed.
			LinkedHashMap a=((LinkedHashMap)properties.get(key));
			// Removing before putting moves the key to the end of the LinkedHashMap's iteration
			// order. A plain put would keep its old position.
			a.remove(valueKey);
			a.put(valueKey, newValue);
		}
		catch(Exception e){
			System.out.println("Exception in awfTaskObj.editProperty():"+e);
		}
	}
	/**
	 * generate wsmo description from object parameters
	 * @param desc generated WebService
	 * @return always null for this link
	 */
	public WebService generateWSMO(WebService desc){		
		return null;
	}	
	/**
	 * return object properties and attributes values
	 * @return awfMap properties with attributes values
	 */	
	public awfMap getXML(){
		awfMap objMap=new awfMap();
		// The end objects are saved by their IDs, so o1 and o2 must be set before saving.
		objMap.put("o1",o1.theID);
		objMap.put("o2",o2.theID);
		
		String params="";
		Iterator iter1=properties.entrySet().iterator();
		while (iter1.hasNext()) {
			Map.Entry entry = (Map.Entry) iter1.next();
			// Entries with an empty key, an empty value or the line-type key are left out of the
			// saved string.
			if (!entry.getKey().toString().equals("")&& !entry.getValue().toString().equals("") && !entry.getKey().equals(awfStringRepository.getString("PROPERTIES_VIEW.LINE_PROPERTIES.TYPE"))){
				params+=entry.getKey().toString()+"~"+entry.getValue().toString()+"!";			
			}
		}
		// The trailing "!" is stripped. Example: {A→x, B→y} becomes "A~x!B~y".
		if (!params.equals(""))
			params=params.substring(0,params.length()-1);
		objMap.put("links",params);
		
		String attributes="";
		Iterator iter11=mappings.entrySet().iterator();
		while (iter11.hasNext()) {
			Map.Entry entry = (Map.Entry) iter11.next();
			// Pairs are written as sourceId~targetId. Their order follows HashMap iteration, not
			// insertion.
			attributes+=((Attribute)entry.getKey()).getIdentifier().toString()+"~"+((Attribute)entry.getValue()).getIdentifier().toString()+"!";
		}
		if (!attributes.equals(""))
			attributes=attributes.substring(0,attributes.length()-1);
		objMap.put("mappings",attributes);
		
		return objMap;
	}
	/**
	 * load object from map
	 * @param objMap - awfMap object
	 */
	public void loadXML(awfMap objMap){

	}

}
