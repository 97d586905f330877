// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.TopEntity;

public interface Ontology extends TopEntity {
	Set<Concept> listConcepts();
	Set<Relation> listRelations();
	Set<Axiom> listAxioms();
}
