package sws.awfDesigner;

import java.util.LinkedHashMap;

import org.wsmo.service.WebService;

import sws.awfData.awfMap;
import sws.awfRepositories.awfStringRepository;

/**
 * Start or end node of the diagram. Which one it is depends on the type passed in, 302 or 305.
 */
public class awfBeginEndObj extends awfDrawRectObj implements awfIObjData {
    
    /**
     * Maps each property name to a LinkedHashMap holding "value" and "type". Insertion order is
     * kept, so properties are listed in the order they were added.
     */
    LinkedHashMap properties = new LinkedHashMap();
    /**
     * constructor
     * @param x
     * @param y
     * @param ID
     * @param zoom
     * @param type
     */
    public awfBeginEndObj(int x, int y, int ID, double zoom, int type){
        // The superclass takes type before ID and zoom, in a different order from this
        // constructor's parameters.
        super(x, y, type, ID, zoom);
        // Any type other than 302 or 305 leaves properties empty.
        initObject();
    }
    /**
     * method initialise properties for this object
     */
    public void initObject(){
        LinkedHashMap a;
        // 302 - begin object, 305 - end object
        if(objectType == TYPE_OVAL_BEGIN){
            a = new LinkedHashMap();
            a.put("value", super.getIDString());
            a.put("type", "noedit");
            addProperty("id", a);
            a = new LinkedHashMap();
            a.put("value", awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.DEFAULT_BEGIN_NAME"));
            a.put("type", "noedit");
            // The name property's key is a looked-up string, so readers must use the same
            // repository key to find it.
            addProperty(awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.NAME"), a);
        }
        if(objectType == TYPE_OVAL_END){
            a = new LinkedHashMap();
            a.put("value", super.getIDString());
            a.put("type", "noedit");
            addProperty("id", a);
            a = new LinkedHashMap();
            a.put("value", awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.DEFAULT_END_NAME"));
            a.put("type", "noedit");
            addProperty(awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.NAME"), a);
        }
    }
    /**
     * method add property to properties
     * @param key
     * @param value
     */
    public void addProperty(Object key, Object value){
        // Re-adding an existing key replaces its value but keeps its original position.
        properties.put(key, value);
    }
    /**
     * method returns property of this object
     * @param property as Object
     * @return Object propertie
     */
    public LinkedHashMap getProperty(Object property){
        // Returns null for an unknown key. A value that is not a LinkedHashMap throws
        // ClassCastException.
        return (LinkedHashMap)properties.get(property);
    }
    /**
     * method add property to properties
     * @param map as LinkedHashMap
     */
    public void addProperty(LinkedHashMap map){
        // Entries are merged as given. Values must be LinkedHashMaps for getProperty to read them.
        properties.putAll(map);
    }
    /**
     * method returns all properties
     * @return LinkedHashMap
     */
    public LinkedHashMap getProperties(){
        return properties;
    }
    /**
     * method edit properties of object
     * @param key
     * @param valueKey
     * @param newValue
     * Example editProperty("id", "value", "newValue")
     */
    public void editProperty(Object key, Object valueKey, Object newValue){
        try{
            LinkedHashMap a = (LinkedHashMap)properties.get(key);
            // Removing before putting moves valueKey to the end of the inner map's order.
            a.remove(valueKey);
            a.put(valueKey, newValue);
        }
        catch(Exception e){
            // An unknown key ends up here via NullPointerException, and the call then has no
            // effect.
            System.out.println("Exception in awfBeginEndObj.editProperty():"+e);
        }
    }
    public void loadWSMO(StringBuffer text){

    }
    public WebService generateWSMO(WebService service){
        return service;
    }
    /**
     * method returns id, size, position and type of this object in awfMap
     * @return awfMap
     */
    public awfMap getXML(){
        awfMap objMap = new awfMap();
        objMap.put("ID", super.getIDString());
        objMap.put("W", super.getSize().x);
        objMap.put("H", super.getSize().y);
        objMap.put("X", super.getPosition().x);
        objMap.put("Y", super.getPosition().y);
        // The stored type comes from the name value, not from objectType. It is 302 only while the
        // name equals the default begin name.
        if(getProperty(awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.NAME")).get("value").equals(awfStringRepository.getString("PROPERTIES_VIEW.BEGIN_END_PROPERTIES.DEFAULT_BEGIN_NAME")))
            objMap.put("type", TYPE_OVAL_BEGIN);
        else
            objMap.put("type", TYPE_OVAL_END);
        return objMap;
    }
    public void loadXML(awfMap map){

    }
}
