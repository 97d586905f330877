package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * One annotation of a hit, a key and its value.
 */
public class AnnotationElement implements Serializable {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(AnnotationElement.class,
			"key", "value");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
