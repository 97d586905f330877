package sws.awfDesigner;

import java.util.LinkedHashMap;

import org.wsmo.service.WebService;

import sws.awfData.awfMap;

/**
 * interface for all workflow data objects
 */
public interface awfIObjData {
	/**
	 * return initial properties to object
	 * @return properties LinkedHashMap
	 */
	public LinkedHashMap getProperties();
	
	/**
	 * get object's properetes
	 * @param key	properties ID
	 * @return LinkedHashMap properties
	 */
	public LinkedHashMap getProperty(Object key);
	/**
	 * add properties to object
	 * @param key ID
	 * @param obj Object properties
	 */
	public void addProperty(Object key,Object obj);
	/**
	 * add properties to object
	 * @param map Properties
	 */
	public void addProperty(LinkedHashMap map);
	/**
	 * edit object property or group of them
	 * @param key - property id
	 * @param valueKey - properties group
	 * @param newValue - new value
	 */
	public void editProperty(Object key,Object valueKey,Object newValue);
	/**
	 * init new object
	 */
	public void initObject();
	/**
	 * generate wsmo description from object parameters
	 * @param desc generated WebService
	 */
	public WebService generateWSMO(WebService desc);
	/**
	 * return object properties and attributes values
	 * @return awfMap object properties
	 */
	public awfMap getXML();
	/**
	 * load objects from map
	 * @param objMap - awfMap object
	 */
	public void loadXML(awfMap objMap);
}
