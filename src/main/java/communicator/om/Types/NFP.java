package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * Free text searched for in the non-functional properties, with its weight (1..100).
 */
public class NFP implements Serializable {
	private int weight;
	private String content;

	public NFP(int weight, String content) {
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
	private static TypeDesc typeDesc = BeanTypes.describe(NFP.class, "weight", "content");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
