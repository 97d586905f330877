/*
 * A WSDL part of a query with the same three elements as the condition parts: weight, byExample
 * and content. Query sends it as its last element.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * A WSDL part of a query; the client sends it empty.
 */
public class WsdlObject implements Serializable {
	private int weight;
	private boolean byExample;
	private String content;

	/**
	 * The values are stored unchanged and read back only by Axis through the getters when the
	 * query is serialized.
	 */
	public WsdlObject(int weight, boolean byExample, String content) {
		this.weight = weight;
		this.byExample = byExample;
		this.content = content;
	}

	public int getWeight() {
		return weight;
	}

	public boolean isByExample() {
		return byExample;
	}

	public String getContent() {
		return content;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(WsdlObject.class,
			"weight", "byExample", "content");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
