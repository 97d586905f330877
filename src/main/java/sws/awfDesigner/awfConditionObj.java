package sws.awfDesigner;

import java.util.LinkedHashMap;

import org.wsmo.service.WebService;

import sws.awfData.awfMap;
import sws.awfRepositories.awfStringRepository;

/**
 * Condition node of the diagram, always created with type 303.
 */
public class awfConditionObj extends awfDrawRectObj implements awfIObjData {


    private LinkedHashMap properties = new LinkedHashMap();
    /**
     * constructor
     * @param x
     * @param y
     * @param ID
     * @param zoom
     */
    public awfConditionObj(int x, int y, int ID, double zoom){
        super(x, y, TYPE_RHOMB, ID, zoom);
        initObject();
    }
    /**
     * method initialise properties for this object
     */
    public void initObject(){
        // Properties are added in the order id, name, code, and that is the order they are listed
        // in.
        LinkedHashMap a = new LinkedHashMap();
        a.put("value", super.getIDString());
        a.put("type", "noedit");
        addProperty("id", a);
        a = new LinkedHashMap();
        // The default name is the repository prefix followed by the ID, so ID 7 gives prefix +
        // "7". Names therefore start out unique per ID.
        a.put("value", awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.DEFAULT_NAME")+ super.getIDString());
        a.put("type", "text");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.NAME"), a);
        a = new LinkedHashMap();
        a.put("value", awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.DEFAULT_CODE"));
        a.put("type", "code");
        addProperty(awfStringRepository.getString("PROPERTIES_VIEW.CONDITION_PROPERTIES.CODE"), a);
    }
    /**
     * method add property to properties
     * @param key
     * @param value
     */
    public void addProperty(Object key, Object value){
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
        // Entries are merged as given and replace same-named existing properties.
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
            System.out.println("Exception in awfConditionObj.editProperty():"+e);
        }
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
        // The type is always written as 303, whatever the properties hold.
        objMap.put("type", TYPE_RHOMB);
        return objMap;
    }
    public void loadXML(awfMap map){

    }
    public WebService generateWSMO(WebService service){
        // The service is returned unchanged.
        return service;
    }
}
