/*
 * Holds the IRIs of the ontologies that hits should import. The whole list is sent as one element
 * of the query.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * IRIs of ontologies the hits should import.
 */
public class ImportedOntologies implements Serializable {
	/**
	 * An array field, so BeanTypes makes ontologies a repeated element, one per IRI.
	 */
	private String[] ontologies;

	public ImportedOntologies(String[] ontologies) {
		this.ontologies = ontologies;
	}

	public String[] getOntologies() {
		return ontologies;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(ImportedOntologies.class, "ontologies");

	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
