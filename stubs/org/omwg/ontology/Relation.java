// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.List;
import java.util.Set;

import org.wsmo.common.Entity;

public interface Relation extends Entity {
	List<Parameter> listParameters();
	Set<Relation> listSuperRelations();
	Set<Relation> listSubRelations();
}
