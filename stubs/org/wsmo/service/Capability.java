// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service;

import java.util.Set;

import org.omwg.ontology.Axiom;
import org.omwg.ontology.Variable;
import org.wsmo.common.TopEntity;

/** The list methods return copies, so callers may remove while iterating. */
public interface Capability extends TopEntity {
	Set<Variable> listSharedVariables();
	void addSharedVariable(Variable var);
	Set<Axiom> listPreConditions();
	void addPreCondition(Axiom axiom);
	void removePreCondition(Axiom axiom);
	Set<Axiom> listPostConditions();
	void addPostCondition(Axiom axiom);
	void removePostCondition(Axiom axiom);
	Set<Axiom> listAssumptions();
	void addAssumption(Axiom axiom);
	void removeAssumption(Axiom axiom);
	Set<Axiom> listEffects();
	void addEffect(Axiom axiom);
	void removeEffect(Axiom axiom);
}
