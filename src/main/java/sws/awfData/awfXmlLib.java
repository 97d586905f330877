package sws.awfData;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The Library for converting awfData to XML and backward
 */
public class awfXmlLib {
    /**
     * Get awfMap from XML string
     * @param xml XML string
     * @return awfMap object or null in case of error
     */

    public static awfMap xml2awfMap(String xml)
    {
        Document doc = null;
        String buff = "";
        XMLReader xr = null;
        DefaultHandler myHandler = null;
        DocumentBuilderFactory factory = null;
        DocumentBuilder builder = null;
        awfMap retMap = null;

        try {
            // This first SAX pass collects nothing. It only makes the method return null for input
            // that fails to parse, before the DOM pass.
            xr = XMLReaderFactory.createXMLReader();
        }
        catch(SAXException ex)
        {
            System.err.println("Error in XML facroty creating: " + ex.getMessage());
            return null;
        }

        // Do not resolve external entities
        try {
            // An unsupported feature throws, and the throw is ignored. On such parsers the setting
            // simply does not apply.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch(SAXException ex)
        {
            // feature not supported by this parser
        }

        try {
            xr.parse(new InputSource(new StringReader(xml)));
        }
        catch(IOException ex)
        {
            System.err.println("Error in XML reading: " + ex.getMessage());
            return null;
        }
        catch(SAXException ex)
        {
            System.err.println("Error in XML parsing: " + ex.getMessage());
            return null;
        }

        myHandler = new DefaultHandler();
        xr.setContentHandler(myHandler);

        try {
            factory = DocumentBuilderFactory.newInstance();
            // A value split over several CDATA sections is read back as one text node
            factory.setCoalescing(true);
            // Do not resolve external entities
            try {
                // DocumentBuilderFactory reports an unsupported feature with
                // ParserConfigurationException. It is ignored here, so parsing goes on without
                // that setting.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch(ParserConfigurationException ex)
            {
                // feature not supported by this parser
            }
            builder = factory.newDocumentBuilder();
        }
        catch(ParserConfigurationException ex)
        {
            System.err.println("Error in XML parser creating: " + ex.getMessage());
            return null;
        }

        try{
            // The same string is parsed a second time into a DOM tree, and any failure here also
            // returns null.
            doc = builder.parse(new InputSource(new StringReader(xml)));
        }
        catch(IOException ex)
        {
            System.err.println("Error in XML buffer reading: " + ex.getMessage());
            return null;
        }
        catch(SAXException ex)
        {
            System.err.println("Error in XML parsing: " + ex.getMessage());
            return null;
        }

        // The document's children become the top level, so "<a><b>1</b></a>" yields {a: {b: "1"}}.
        retMap = getLevel(doc.getChildNodes());

        return retMap;
    }

    /**
     * Internal element for parsing XML
     * @param list NodeList (XML document node)
     * @return awfMap object or null in case of error
     */
    protected static awfMap getLevel(NodeList list)
    {
        // Only elements are read, so whitespace text, comments and a document type between them
        // are skipped. An element whose only child is text or CDATA becomes a string value. Any
        // other element becomes a nested map.
        awfMap retMap = new awfMap();
        
        try {
            for(int uh1 = 0; uh1 < list.getLength(); uh1++) {
                Node item = list.item(uh1);
                awfMap mapAttr = null;
                awfObject thisMap = null;
                String key1 = null;
                if(item.getNodeType() == Node.ELEMENT_NODE) {
                    if(item.getAttributes() != null && item.getAttributes().getLength() > 0) {
                        mapAttr = new awfMap();
                        for(int uh2 = 0; uh2 < item.getAttributes().getLength(); uh2++) {
                            mapAttr.put(item.getAttributes().item(uh2).getNodeName(), item.getAttributes().item(uh2).getNodeValue());
                        }
                    }

                    if(item.getChildNodes() != null && item.getChildNodes().getLength() == 1 && (item.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE || item.getFirstChild().getNodeType() == Node.TEXT_NODE)) {
                        thisMap = new awfObject(item.getFirstChild().getNodeValue());
                    }
                    else
                    {
                        if(item.getChildNodes() != null) {
                            thisMap = new awfObject(getLevel(item.getChildNodes()));
                        }
                    }

                    // Attributes are merged only into map values and overwrite same-named child
                    // elements, so <a x="1"><x>2</x></a> gives x = "1". On text-only elements the
                    // attributes are dropped.
                    if(mapAttr != null && thisMap.toMap() != null) {
                        thisMap.toMap().putAll(mapAttr);
                    }

                    key1 = item.getNodeName();
                    // A repeated element name turns into an awfList. The second occurrence wraps
                    // the first, so <i>1</i><i>2</i><i>3</i> gives i = [1, 2, 3].
                    if(retMap.get(key1) != null && retMap.list(key1) != null) {
                        retMap.list(key1).add(thisMap);
                    }
                    else if(retMap.get(key1) != null && retMap.list(key1) == null) {
                        awfList tmpList = new awfList();
                        tmpList.add(retMap.get(key1));
                        tmpList.add(thisMap);
                        retMap.put(key1, tmpList);
                    }
                    else
                    {
                        retMap.put(key1, thisMap);
                    }
                }
            }

            return retMap;
        }
        catch(NullPointerException ex)
        {
            // Any NullPointerException discards this whole level and yields null.
            return null;
        }
    }

    /**
     * Internal function to convert awfMap to XML
     * @param data awfMap object to convert
     * @param uCnt Tabulation qty
     * @return XML string
     */
    public static StringBuffer _awfMap2xml(awfMap data, int uCnt)
    {
        StringBuffer sRet = new StringBuffer("");
        StringBuffer sTab = new StringBuffer("");

        // Each nesting level is indented by uCnt tabs.
        for(int uh1 =0; uh1 < uCnt; uh1++)
        {
            sTab.append("\t");
        }

        // A null map serialises to an empty string.
        if(data == null)
        {
            return new StringBuffer("");
        }

        for(String key : data.keySet())
        {
            awfObject tmpObject = data.get(key);
            // A map value becomes a nested element. An empty map writes nothing at all, so its key
            // is absent when the XML is read back.
            if(tmpObject.toMap() != null) {
                int i=0;
                StringBuffer tmpString = new StringBuffer("");
                // i is 0 here, so this tests for a non-empty map.
                if(tmpObject.toMap().size()>i){
                    sRet.append(sTab);
                    sRet.append("<");
                    sRet.append(key);
                    sRet.append(" ");
                    sRet.append(tmpString);
                    sRet.append(" >\r\n");

                    sRet.append(_awfMap2xml(data.map(key), uCnt +1));
                    sRet.append(sTab);
                    sRet.append("</");
                    sRet.append(key);
                    sRet.append(">\r\n");
                }
                tmpString = new StringBuffer("");
            }
            else if(data.list(key) != null)
            {
                // A list is written as repeated sibling elements with the same key, which getLevel
                // reads back as a list.
                sRet.append(_awfList2xml(key, data.list(key), uCnt));
            }
            else if(data.get(key) != null)
            {
                // Scalars are always wrapped in CDATA, so markup characters in values need no
                // escaping.
                sRet.append(sTab);
                sRet.append("<");
                sRet.append(key);
                // For example, a]]>b is written as <![CDATA[a]]]]><![CDATA[>b]]>, which reads back
                // as a]]>b.
                sRet.append("><![CDATA[");
                // split CDATA terminator so the value cannot close the section
                sRet.append(data.get(key).toString().replace("]]>", "]]]]><![CDATA[>"));
                sRet.append("]]></");
                sRet.append(key);
                sRet.append(">\r\n");
            }
        }

        return sRet;
    }

    /**
     * Function to convert awfMap record to XML
     * @param data awfMap object to convert
     * @return XML string
     */
    public static String awfMap2xml(awfMap data)
    {

        // Top-level keys are written with no enclosing root element. A single-key map gives
        // exactly one root element, while several keys give several top-level elements.
        return _awfMap2xml(data, 0).toString();
    }

    /**
     * XML convertion for awfList object
     * @param key Name of XML nodes
     * @param data awfList object
     * @param uCnt Tab qty
     * @return XML string
     */
    public static StringBuffer _awfList2xml(String key, awfList data, int uCnt)
    {
        StringBuffer sRet = new StringBuffer("");
        StringBuffer sTab = new StringBuffer("");

        for(int uh1 =0; uh1 < uCnt; uh1++)
        {
            sTab.append("\t");
        }

        // data must not be null.
        for(int uh1 = 0; uh1 < data.size(); uh1++)
        {
            // A map item gets its own element with its content one tab deeper. Any other item is
            // written via toString inside CDATA.
            if(data.get(uh1).toMap() != null) {
                sRet.append(sTab);
                sRet.append("<");
                sRet.append(key);
                sRet.append(">\r\n");

                sRet.append(_awfMap2xml(data.get(uh1).toMap(), uCnt + 1));
                sRet.append(sTab);
                sRet.append("</");
                sRet.append(key);
                sRet.append(">\r\n ");
            }
            else
            {
                sRet.append(sTab);
                sRet.append("<");
                sRet.append(key);
                sRet.append("><![CDATA[");
                // split CDATA terminator so the value cannot close the section
                sRet.append(data.get(uh1).toString().replace("]]>", "]]]]><![CDATA[>"));
                sRet.append("]]></");
                sRet.append(key);
                sRet.append(">\r\n");
            }
        }

        return sRet;
    }
}
