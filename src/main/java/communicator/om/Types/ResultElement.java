/*
 * One hit of the response. Axis fills it through the no-argument constructor and the setters while
 * reading a ResultSet. An element the response leaves out keeps its Java default: null for
 * objects, 0 for the floats.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * One hit: the identifier of the object found (sic, as in the schema), its type, similarities
 * (0..1) and annotations.
 */
public class ResultElement implements Serializable {
	/**
	 * BeanTypes uses the field name as the XML element name, so this spelling must match the
	 * response. Renaming the field would make Axis fail to match the element.
	 */
	private String indentifier;
	private ObjectType objectType;
	/**
	 * Compare the two similarities with each other rather than with minSimilarity of the query,
	 * which is one value.
	 */
	private float ontologySimilarity;
	private float lexicalSimilarity;
	/**
	 * Null when the hit carries no annotation element. Annotation itself turns a missing element
	 * list into an empty array.
	 */
	private Annotation annotation;

	public String getIndentifier() {
		return indentifier;
	}

	public void setIndentifier(String indentifier) {
		this.indentifier = indentifier;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	public float getOntologySimilarity() {
		return ontologySimilarity;
	}

	public void setOntologySimilarity(float ontologySimilarity) {
		this.ontologySimilarity = ontologySimilarity;
	}

	public float getLexicalSimilarity() {
		return lexicalSimilarity;
	}

	public void setLexicalSimilarity(float lexicalSimilarity) {
		this.lexicalSimilarity = lexicalSimilarity;
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	public void setAnnotation(Annotation annotation) {
		this.annotation = annotation;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(ResultElement.class,
			"indentifier", "objectType", "ontologySimilarity",
			"lexicalSimilarity", "annotation");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
