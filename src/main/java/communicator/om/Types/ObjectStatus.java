/*
 * Represents the four object status strings as shared, canonical instances, with the hooks Apache
 * Axis uses to map them to an XML type. Each constructor call registers its instance in a static
 * table keyed by its string. fromValue and fromString read that table, and readResolve uses it so
 * that deserialized objects turn back into the shared instances.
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
 * This enum is the counterpart to the status enum of the OM SOAP
 * interface.
 *
 */
public class ObjectStatus implements Serializable {
    private String _value_;
    /**
     * This map must be set up before the constants below, because static initializers run in
     * textual order and each constructor writes to it; declared after them, it would still be null
     * at that point.
     */
    private static HashMap<String, ObjectStatus> _table_ = new HashMap<String, ObjectStatus>();

    // Constructor
    protected ObjectStatus(String value) {
        _value_ = value;
        // A second instance with the same value replaces the earlier entry, so later lookups
        // return the newest one.
        _table_.put(_value_, this);
    }

    public static final String _added = "added";
    public static final String _modified = "modified";
    public static final String _deleted = "deleted";
    public static final String _unchanged = "unchanged";
    public static final ObjectStatus added = new ObjectStatus(_added);
    public static final ObjectStatus modified = new ObjectStatus(_modified);
    public static final ObjectStatus deleted = new ObjectStatus(_deleted);
    public static final ObjectStatus unchanged = new ObjectStatus(_unchanged);

    public String getValue() {
        return _value_;
    }

    public static ObjectStatus fromValue(String value)
            throws IllegalArgumentException {
        // The lookup is exact and case-sensitive: "deleted" yields deleted, while "Deleted" or
        // null finds nothing and throws.
        ObjectStatus enumeration = _table_.get(value);
        if (enumeration == null) {
            throw new IllegalArgumentException();
        }
        return enumeration;
    }

    public static ObjectStatus fromString(String value)
            throws IllegalArgumentException {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        // Equality is by identity, which works only because callers get their instances from the
        // table, through the constants, fromValue or readResolve.
        if (obj == this) return true;
        return false;
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return _value_;
    }

    public Object readResolve() throws ObjectStreamException {
        // Java deserialization calls this to replace the fresh copy with the registered instance
        // that has the same value.
        return fromValue(_value_);
    }

    public static Serializer getSerializer(String mechType, Class _javaType,
                                           QName _xmlType) {
        return new EnumSerializer(_javaType, _xmlType);
    }

    public static Deserializer getDeserializer(String mechType,
                                               Class _javaType,
                                               QName _xmlType) {
        return new EnumDeserializer(_javaType, _xmlType);
    }

    // Type metadata
    private static TypeDesc typeDesc = new TypeDesc(ObjectStatus.class);

    static {
        typeDesc.setXmlType(new QName("http://om-service.example/OM/Types",
                "ObjectStatus"));
    }

    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
