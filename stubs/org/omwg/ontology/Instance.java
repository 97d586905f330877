// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Map;
import java.util.Set;

import org.wsmo.common.Entity;

public interface Instance extends Entity {
	/** Keys are Attributes of the instance's concepts, or IRIs for unknown attributes. */
	Map<Object, Set<Object>> listAttributeValues();
}
