/*
 * Represents the seven object type strings, including the catch-all "all", as shared, canonical
 * instances that Apache Axis can serialize as a named XML enumeration. The constructor fills a
 * static string-to-instance table. Lookup, deserialization via readResolve and the Axis serializer
 * factories all resolve through that table. Equality is identity based, so every path that
 * produces an instance has to end at the registered object.
 */
package communicator.om.Types;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.EnumDeserializer;
import org.apache.axis.encoding.ser.EnumSerializer;

/**
 * This enum is the counterpart to the object enum of the OM SOAP
 * interface.
 *
 */
public class ObjectType implements Serializable {
    private String _value_;
    /**
     * This map must be initialized before the constants that follow, because their constructors
     * run in textual order and write into it.
     */
    private static HashMap<String, ObjectType> _table_ = new HashMap<String, ObjectType>();

    // Constructor
    protected ObjectType(String value) {
        _value_ = value;
        // Registration happens as a side effect of construction, so a protected subclass instance
        // with an existing value replaces the earlier entry.
        _table_.put(_value_, this);
    }

    public static final String _all = "all";
    public static final String _service = "service";
    public static final String _goal = "goal";
    public static final String _mediator = "mediator";
    public static final String _ontology = "ontology";
    public static final String _wsdl = "wsdl";
    public static final String _bpel = "bpel";
    public static final ObjectType all = new ObjectType(_all);
    public static final ObjectType service = new ObjectType(_service);
    public static final ObjectType goal = new ObjectType(_goal);
    public static final ObjectType mediator = new ObjectType(_mediator);
    public static final ObjectType ontology = new ObjectType(_ontology);
    public static final ObjectType wsdl = new ObjectType(_wsdl);
    public static final ObjectType bpel = new ObjectType(_bpel);

    public String getValue() {
        return _value_;
    }

    public static ObjectType fromValue(String value)
            throws IllegalArgumentException {
        // The match is exact: "wsdl" returns wsdl, while "WSDL", null or any unlisted string
        // throws IllegalArgumentException without a message.
        ObjectType enumeration = _table_.get(value);
        if (enumeration == null) {
            throw new IllegalArgumentException();
        }
        return enumeration;
    }

    public static ObjectType fromString(String value)
            throws IllegalArgumentException {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        // Identity comparison is enough only as long as each instance in use is the one held in
        // the table.
        if (obj == this) return true;
        return false;
    }

    public int hashCode() {
        // The hash is taken from the value string, so equal (identical) instances always share a
        // hash.
        return toString().hashCode();
    }

    public String toString() {
        return _value_;
    }

    public Object readResolve() throws ObjectStreamException {
        // This keeps deserialized objects identical to the constants, so the identity-based equals
        // still matches them.
        return fromValue(_value_);
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
                                           QName _xmlType) {
        // mechType is ignored; the serializer is built only from the Java class and XML type that
        // are passed in.
        return new EnumSerializer(_javaType, _xmlType);
    }

    public static Deserializer getDeserializer(String mechType,
                                               Class _javaType,
                                               QName _xmlType) {
        return new EnumDeserializer(_javaType, _xmlType);
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(ObjectType.class);

    static {
        // The static block attaches the XML qualified name under which Axis writes and reads this
        // type.
        typeDesc.setXmlType(new QName("http://om-service.example/OM/Types",
                "ObjectType"));
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
