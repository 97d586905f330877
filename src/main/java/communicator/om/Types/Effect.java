package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The effect part of a capability query: entity IRIs one per line, or logical expressions when
 * byExample.
 */
public class Effect implements Serializable {
	private int weight;
	private boolean byExample;
	private String content;

	public Effect(int weight, boolean byExample, String content) {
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
	private static TypeDesc typeDesc = BeanTypes.describe(Effect.class,
			"weight", "byExample", "content");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
