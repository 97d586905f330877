// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common;

import java.util.Map;
import java.util.Set;

import org.wsmo.common.exception.InvalidModelException;

/**
 * The list methods of all entities return copies, except Axiom.listDefinitions(), which is a live
 * view.
 */
public interface Entity {
	Identifier getIdentifier();

	/** Non-functional properties: each key maps to the set of its values. */
	Map<IRI, Set<Object>> listNFPValues();
	void addNFPValue(IRI key, Object value) throws InvalidModelException;
	void removeNFP(IRI key);
}
