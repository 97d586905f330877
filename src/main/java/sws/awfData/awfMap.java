/*
 * A string-keyed map of awfObject values whose keys are stored in lower case, so lookups ignore
 * case. Every typed put wraps its value in an awfObject and passes it to put(String, awfObject),
 * which lower-cases the key. get takes either a single key or a dotted path that descends through
 * nested awfMap and awfList values, using map and list as single-step helpers. keys lists the
 * stored keys.
 */
package sws.awfData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * This class is an extension of HashMap.
 *
 */
public class awfMap extends HashMap<String, awfObject> {

   public awfMap() {
      new HashMap<String, awfObject>();
   }

   /**
    * All other put overloads end here, so every stored key is in lower case; a null name throws
    * NullPointerException.
    */
   public awfObject put(String nm, awfObject obj) {
      return super.put(nm.toLowerCase(), obj);
   }

   public awfObject put(String nm, String obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, boolean obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, short obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, int obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, long obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, float obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, double obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, awfMap obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, awfList obj) {
      return put(nm, new awfObject(obj));
   }

   public awfObject put(String nm, StringBuffer obj) {
      return put(nm, new awfObject(obj));
   }

   /**
    * A dotted path walks nested values, and "items.0.title" reads map key items, list index 0,
    * then key title. A numeric segment indexes a list. A missing segment or list index makes a
    * nested call throw, which ends the lookup with null.
    */
   public awfObject get(String nm) {
      try {
         Pattern p = Pattern.compile("^[\\d]+$");
         // No dot, or a dot only at position 0, means a plain lookup: ".x" and "Name" are looked
         // up as the keys ".x" and "name".
         if (nm.indexOf(".") <= 0) {
            return super.get(nm.toLowerCase());
         } else {
            // Each segment either moves thisObject one level down or returns a leaf value at once;
            // map keys are lower-cased inside map, list and get.
            String[] keys = nm.split("\\.");
            if (keys != null) {
               Object thisObject = this;
               for (int uh1 = 0; uh1 < keys.length; uh1++) {
                  if (p.matcher(keys[uh1]).matches() && thisObject instanceof awfList) {
                     // Tracing "items.0.title": at items the value is a list and 0 follows, so
                     // thisObject becomes that list; at 0, element 0 is a map, so thisObject
                     // becomes that map; at title the value is neither map nor list, so it is
                     // returned. A list element that is a plain value, or a list not followed by
                     // an index, is returned as it is, so "tags.1" gives element 1 of tags.
                     if (((awfList) thisObject).get(Integer.parseInt(keys[uh1])).toMap() != null)
                        thisObject = ((awfList) thisObject).get(Integer.parseInt(keys[uh1])).toMap();
                     else
                        if (((awfList) thisObject).get(Integer.parseInt(keys[uh1])).toList() != null
                              && (uh1 + 1 < keys.length) && p.matcher(keys[uh1 + 1]).matches())
                           thisObject = ((awfList) thisObject).get(Integer.parseInt(keys[uh1])).toList();
                        else
                           if (((awfList) thisObject).get(Integer.parseInt(keys[uh1])) != null)
                              return ((awfList) thisObject).get(Integer.parseInt(keys[uh1]));
                  } else
                     if (((awfMap) thisObject).map(keys[uh1]) != null) {
                        if (((awfMap) thisObject).list(keys[uh1]) != null && (uh1 + 1 < keys.length)
                              && p.matcher(keys[uh1 + 1]).matches())
                           thisObject = ((awfMap) thisObject).list(keys[uh1]);
                        thisObject = ((awfMap) thisObject).map(keys[uh1]);
                     } else
                        if (((awfMap) thisObject).list(keys[uh1]) != null && (uh1 + 1 < keys.length)
                              && p.matcher(keys[uh1 + 1]).matches())
                           thisObject = ((awfMap) thisObject).list(keys[uh1]);
                        else
                           if (((awfMap) thisObject).get(keys[uh1]) != null)
                              return ((awfMap) thisObject).get(keys[uh1]);
               }
               // When the last segment lands on a map or list, the loop ends without returning and
               // that container is wrapped in a new awfObject; for "a.b" where b is a map, the
               // result wraps map b.
               if (thisObject != null)
                  if (thisObject instanceof awfObject)
                     return (awfObject) thisObject;
                  else
                     if (thisObject instanceof awfMap)
                        return new awfObject((awfMap) thisObject);
                     else
                        if (thisObject instanceof awfList)
                           return new awfObject((awfList) thisObject);
                        else
                           return null;
               else
                  return null;
            } else {
               return null;
            }
         }
      } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException ex) {
         // an undefined path segment yields no value
         return null;
      }
   }

   /**
    * A key holding a value that is not a map gives null. A missing key throws
    * NullPointerException, which the path walk in get relies on to stop with null.
    */
   public awfMap map(String nm) {
      return get(nm).toMap();
   }

   public awfList list(String nm) {
      // Unlike map, this reads the key directly, with no path handling; a missing key throws
      // NullPointerException to the caller.
      return super.get(nm.toLowerCase()).toList();
   }

   /**
    * Keys come out in HashMap iteration order, already in lower case, each wrapped in an
    * awfObject; an empty map gives an empty list.
    */
   public awfList keys() {
      try {
         awfList listKeys = new awfList();
         @SuppressWarnings("rawtypes")
         Iterator it = super.keySet().iterator();
         while (it.hasNext())
            listKeys.add(new awfObject(it.next()));
         return listKeys;
      } catch (NullPointerException ex) {
         System.err.println("ERROR: you try to get keys on empty map");
         return new awfList();
      }
   }
}
