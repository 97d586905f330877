package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The hits of a search, best first.
 */
public class ResultSet implements Serializable {
	private ResultElement[] resultElement;

	public ResultElement[] getResultElement() {
		// No hits send no element, and the callers loop over the array.
		return resultElement == null ? new ResultElement[0] : resultElement;
	}

	public void setResultElement(ResultElement[] resultElement) {
		this.resultElement = resultElement;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(ResultSet.class, "resultElement");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
