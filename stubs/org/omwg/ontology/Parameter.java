// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Set;

public interface Parameter {
	/** Concepts, or the IRIs of data types. */
	Set<Object> listTypes();
}
