/*
 * Converts plugin data to and from XML with java.beans, and produces MD5 hex strings. serialize
 * writes awfObject, awfMap and awfList graphs through XMLEncoder. unserialize first runs
 * isDecodable, a SAX pass that accepts only the elements, classes, methods and attributes on the
 * three lists. Only then does it hand the same bytes to XMLDecoder, and it returns the result only
 * when that is an awfMap. The no-argument md5 hashes the system properties together with the
 * clock.
 */
package sws.awfData;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
* This class provides helper methods for serialization and hashing of plugin data.
 *
 */
public class awf {

   /**
    * Classes that an object element may name in its class attribute; the root java element must
    * name XMLDecoder itself instead.
    */
   private static final Set<String> DECODABLE_CLASSES = new HashSet<String>(Arrays.asList(
         awfMap.class.getName(), awfList.class.getName(), awfObject.class.getName(),
         awfQueue.class.getName(), StringBuffer.class.getName()));

   /**
    * Element names that isDecodable accepts; any other element name, for example array or
    * property, rejects the whole document.
    */
   private static final Set<String> DECODABLE_ELEMENTS = new HashSet<String>(Arrays.asList(
         "java", "object", "void", "string", "null", "boolean", "byte", "char",
         "short", "int", "long", "float", "double"));

   /**
    * The only method attribute values allowed, matching the put and add calls written for map and
    * list entries.
    */
   private static final Set<String> DECODABLE_METHODS = new HashSet<String>(Arrays.asList("put", "add"));

   public static awfMap parseCommand(String data) {
      return null;
   }

   
   public static String serialize(Object objIn) {
      ByteArrayOutputStream oStream = new ByteArrayOutputStream();
      XMLEncoder e = new XMLEncoder(oStream);
      // awfObject is written as a constructor call whose single argument is read through
      // getString(), so the decoder rebuilds it with the awfObject constructor that takes that
      // value.
      e.setPersistenceDelegate(awfObject.class, new DefaultPersistenceDelegate(new String[] { "String" }));

      // awfMap and awfList reuse the delegates of HashMap and Stack, so their contents are written
      // as put and add calls on a new instance.
      PersistenceDelegate persistenceMap = e.getPersistenceDelegate(HashMap.class);
      e.setPersistenceDelegate(awfMap.class, persistenceMap);

      PersistenceDelegate persistenceList = e.getPersistenceDelegate(Stack.class);
      e.setPersistenceDelegate(awfList.class, persistenceList);

      e.writeObject(objIn);
      // close writes out the remaining output and the closing tag; reading oStream before it would
      // give incomplete XML.
      e.close();
      return oStream.toString();
   }

   
   public static awfMap unserialize(String sXML) {
      // getBytes uses the platform charset, as oStream.toString does in serialize, so on the same
      // platform a string from serialize reads back byte for byte.
      byte[] data = sXML.getBytes();
      // The check runs on the same byte array that the decoder reads, so nothing is decoded that
      // the SAX pass did not accept; a rejected document gives null.
      if (!isDecodable(data))
         return null;
      XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(data));
      Object oneObject = null;
      try {
         // A read failure is swallowed and leaves oneObject null.
         oneObject = dec.readObject();
      } catch (Exception ex) {
      }
      // Only an awfMap root is returned; an awfObject, an awfList, any other root or a failed read
      // gives null.
      if (oneObject != null)
         if (oneObject instanceof awfObject)
            return null;
         else
            if (oneObject instanceof awfMap)
               return (awfMap) oneObject;
            else
               if (oneObject instanceof awfList)
                  return null;
               else
                  return null;
      else
         return null;
   }

   private static boolean isDecodable(byte[] xml) {
      try {
         SAXParserFactory factory = SAXParserFactory.newInstance();
         // Each feature is turned off where the parser supports it; one it does not recognise
         // throws and is skipped, and the handler below still refuses entities.
         String[] features = { "http://xml.org/sax/features/external-general-entities",
               "http://xml.org/sax/features/external-parameter-entities",
               "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
         for (String feature : features) {
            try {
               factory.setFeature(feature, false);
            } catch (Exception ex) {
            }
         }
         // The handler sees every start tag. Any SAXException it throws, like any failure in
         // creating or running the parser, ends in false.
         factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
               throw new SAXException("External entity not permitted: " + systemId);
            }

            public void skippedEntity(String name) throws SAXException {
               throw new SAXException("Unresolved entity: " + name);
            }

            public void startElement(String uri, String localName, String qName, Attributes attributes)
                  throws SAXException {
               if (!DECODABLE_ELEMENTS.contains(qName))
                  throw new SAXException("Unexpected element: " + qName);
               for (int i = 0; i < attributes.getLength(); i++) {
                  // Besides class and method, only id and idref are allowed on any element,
                  // version only on java, and code only on char.
                  String name = attributes.getQName(i);
                  String value = attributes.getValue(i);
                  if ("class".equals(name)) {
                     // For example, <object class="java.util.Date"> fails here because that class
                     // is not in DECODABLE_CLASSES.
                     boolean allowed = "java".equals(qName) ? XMLDecoder.class.getName().equals(value)
                           : DECODABLE_CLASSES.contains(value);
                     if (!allowed)
                        throw new SAXException("Unexpected class: " + value);
                  } else if ("method".equals(name)) {
                     if (!DECODABLE_METHODS.contains(value))
                        throw new SAXException("Unexpected method: " + value);
                  } else if (!("id".equals(name) || "idref".equals(name)
                        || ("version".equals(name) && "java".equals(qName))
                        || ("code".equals(name) && "char".equals(qName)))) {
                     throw new SAXException("Unexpected attribute: " + name);
                  }
               }
            }
         });
         // Reaching this line means the whole parse finished without the handler throwing.
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   
   public static String md5(byte[] buffer) {
      StringBuffer md5Hash = new StringBuffer(32);
      try {
         // An MD5 digest is 16 bytes, each written as two lowercase hex digits, which gives 32
         // characters. A byte of -1 comes out as ff, because %x formats a Byte as unsigned. If MD5
         // is unavailable, the stack trace is printed and an empty string is returned.
         byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
         int len = digest.length;
         for (int x = 0; x < len; x++) {
            md5Hash.append(String.format("%02x", digest[x]));
         }
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      }
      return md5Hash.toString();
   }

   
   public static String md5() {
      // The concatenated system properties are computed once and cached in the COM_MD5 system
      // property; later calls reuse it even if other properties change.
      if (System.getProperty("COM_MD5") == null) {
         StringBuffer sBuff = new StringBuffer();
         @SuppressWarnings("rawtypes")
         Iterator entryIterator = System.getProperties().entrySet().iterator();
         while (entryIterator.hasNext())
            sBuff.append(entryIterator.next());
         System.setProperty("COM_MD5", sBuff.toString());
      }
      // Appending the millisecond clock and nanoTime means calls made at different times hash
      // different input.
      return md5((System.getProperty("COM_MD5") + System.currentTimeMillis() + System.nanoTime()).getBytes());
   }
}
