// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Axiom;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.EntityImpl;

public class AxiomImpl extends EntityImpl implements Axiom {
	private final Set<LogicalExpression> definitions = new LinkedHashSet<LogicalExpression>();

	/** A null identifier makes the axiom anonymous ("_#"). */
	public AxiomImpl(Identifier id) {
		super(id);
	}

	public Set<LogicalExpression> listDefinitions() {
		return Collections.unmodifiableSet(definitions);
	}

	public void addDefinition(LogicalExpression def) {
		if(def != null)
			definitions.add(def);
	}

	public void removeDefinition(LogicalExpression def) {
		definitions.remove(def);
	}
}
