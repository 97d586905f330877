/*
 * The whole request body. Its seven fields are written as elements in the order listed in
 * describe, from objectType to wsdl.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The OM search request: what to look for, and how many hits of which minimum similarity to return.
 */
public class Query implements Serializable {
	/**
	 * Serialized through the enum factories that the stub registers for ObjectType, unlike every
	 * other field here.
	 */
	private ObjectType objectType;
	/**
	 * The int and float below get XML Schema int and float types, because BeanTypes maps a
	 * primitive to the schema type of the same name.
	 */
	private int maxResults;
	private float minSimilarity;
	private NFP nfp;
	private ImportedOntologies importedOntologies;
	private Capability capability;
	private WsdlObject wsdl;

	/**
	 * Every part is taken as given. A null object part has an optional element (minOccurs 0) in
	 * the schema.
	 */
	public Query(ObjectType objectType, int maxResults, float minSimilarity, NFP nfp,
			ImportedOntologies importedOntologies, Capability capability, WsdlObject wsdl) {
		this.objectType = objectType;
		this.maxResults = maxResults;
		this.minSimilarity = minSimilarity;
		this.nfp = nfp;
		this.importedOntologies = importedOntologies;
		this.capability = capability;
		this.wsdl = wsdl;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public float getMinSimilarity() {
		return minSimilarity;
	}

	public NFP getNfp() {
		return nfp;
	}

	public ImportedOntologies getImportedOntologies() {
		return importedOntologies;
	}

	public Capability getCapability() {
		return capability;
	}

	public WsdlObject getWsdl() {
		return wsdl;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(Query.class,
			"objectType", "maxResults", "minSimilarity",
			"nfp", "importedOntologies", "capability", "wsdl");

	/**
	 * Query's XML type from here also types the operation's input parameter in the stub's static
	 * block.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
