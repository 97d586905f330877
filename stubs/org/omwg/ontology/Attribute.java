// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.Entity;

public interface Attribute extends Entity {
	Concept getConcept();

	/** Concepts, or the IRIs of data types such as _string. */
	Set<Object> listTypes();
}
