package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The annotations of a hit.
 */
public class Annotation implements Serializable {
	private AnnotationElement[] annotationElements;

	public AnnotationElement[] getAnnotationElements() {
		// A hit without annotations sends no element, and the callers loop over the array.
		return annotationElements == null ? new AnnotationElement[0] : annotationElements;
	}

	public void setAnnotationElements(AnnotationElement[] annotationElements) {
		this.annotationElements = annotationElements;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(Annotation.class, "annotationElements");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
