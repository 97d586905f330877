/*
 * Entity IRIs, one per line, with a weight, describing what the service should do. Unlike the
 * other capability parts, it has no byExample flag.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * Entity IRIs, one per line, describing what the service does.
 */
public class ServiceFunctionality implements Serializable {
	/**
	 * Only weight and content are described, so the element holds exactly these two children.
	 */
	private int weight;
	private String content;

	public ServiceFunctionality(int weight, String content) {
		this.weight = weight;
		this.content = content;
	}

	public int getWeight() {
		return weight;
	}

	public String getContent() {
		return content;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(ServiceFunctionality.class,
			"weight", "content");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
