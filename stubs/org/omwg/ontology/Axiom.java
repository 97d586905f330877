// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

import java.util.Set;

import org.omwg.logicalexpression.LogicalExpression;
import org.wsmo.common.Entity;

public interface Axiom extends Entity {
	/** A live, read-only view: it reflects later additions and removals. */
	Set<LogicalExpression> listDefinitions();
	void addDefinition(LogicalExpression def);
	void removeDefinition(LogicalExpression def);
}
