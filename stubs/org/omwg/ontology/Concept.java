// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.Entity;

public interface Concept extends Entity {
	/** Null for a concept known only by reference. */
	Ontology getOntology();
	Set<Attribute> listAttributes();
	Set<Instance> listInstances();
}
