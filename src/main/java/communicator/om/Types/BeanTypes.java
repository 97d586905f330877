package communicator.om.Types;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * Type metadata of the OM beans: a bean is the complex type named after its class, and each
 * listed field is an optional element of that type, in the order given. Array fields repeat
 * their element.
 */
class BeanTypes {
	static final String NS = "http://om-service.example/OM/Types";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	static TypeDesc describe(Class<?> bean, String... fields) {
		TypeDesc typeDesc = new TypeDesc(bean);
		typeDesc.setXmlType(new QName(NS, bean.getSimpleName()));
		for (String field : fields) {
			Class<?> type;
			try {
				type = bean.getDeclaredField(field).getType();
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException(field);
			}
			Class<?> item = type.isArray() ? type.getComponentType() : type;
			ElementDesc element = new ElementDesc();
			element.setFieldName(field);
			element.setXmlName(new QName(NS, field));
			// Primitive class names (int, float, boolean, double) are also their XML Schema names.
			element.setXmlType(item == String.class ? new QName(XSD, "string")
					: item.isPrimitive() ? new QName(XSD, item.getName())
					: new QName(NS, item.getSimpleName()));
			element.setMinOccurs(0);
			element.setMaxOccursUnbounded(type.isArray());
			typeDesc.addFieldDesc(element);
		}
		return typeDesc;
	}
}
