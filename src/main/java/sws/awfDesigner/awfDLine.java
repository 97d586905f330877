/*
 * Connection line between two drawing objects that also carries properties and a set of
 * orchestration rule strings. Properties go in the inherited properties map, some values being
 * nested LinkedHashMaps reached through getProperty and editProperty. getXML records only the IDs
 * of the two end objects.
 */
package sws.awfDesigner;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.wsmo.service.WebService;

import sws.awfData.awfMap;

/**
 * This class draws the lines
 */
public class awfDLine extends awfDirectLine implements awfIObjData {

    /**
     * A HashSet, so each rule string is held once and iteration order is not kept.
     */
    private Set orchRules = new HashSet();
    /**
     * Constructor
     * Instantiate an awfDline
     */
    public awfDLine(int x1, int y1, int x2, int y2, double zoom) {
        super(x1, y1, x2, y2, zoom);
    }
    public awfDLine(awfDrawRectObj o1, awfDrawRectObj o2, double zoom, int ID) {
        super(o1, o2, zoom, ID);
        // Only the constructor taking end objects sets this offset and the plain line style.
        devider = -6;
        style = awfDirectLine.STYLE_LINE;
    }

    public LinkedHashMap getProperties(){
        return properties;
    }

    public LinkedHashMap getProperty(Object key){
        return (LinkedHashMap)properties.get(key);
    }

    public void addProperty(Object key, Object value){
        this.properties.put(key,value);
    }

    public void addProperty(LinkedHashMap map){
        if(!map.isEmpty())
            this.properties.putAll(map);
    }

    public void editProperty(Object key, Object valueKey, Object newValue){
        try{
            LinkedHashMap inner = (LinkedHashMap)properties.get(key);
            // Removing before putting moves the entry to the end of the LinkedHashMap's order; a
            // missing outer key leaves inner null, and the exception is printed.
            inner.remove(valueKey);
            inner.put(valueKey, newValue);
        }
        catch(Exception e){
            System.out.println("Exception in awfTaskObj.editProperty():"+e);
        }
    }

    public void initObject(){
        
    }

    public WebService generateWSMO(WebService ws){
        return null;
    }

    public awfMap getXML() {
        awfMap objMap = new awfMap();
        objMap.put("o1", this.o1.theID);
        objMap.put("o2", this.o2.theID);
        return objMap;
    }

    public void loadXML(awfMap map) {

    }

    public void addOrchRule(String rule){
        orchRules.add(rule);
    }

    public void removeOrchRule(String rule){
        orchRules.remove(rule);
    }

    public Set getOrchRules(){
        return orchRules;
    }
}
