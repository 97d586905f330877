// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Axiom;
import org.omwg.ontology.Variable;
import org.wsmo.common.Identifier;
import org.wsmo.service.Capability;

import com.ontotext.wsmo4j.common.TopEntityImpl;

public class CapabilityImpl extends TopEntityImpl implements Capability {
	private final Set<Variable> sharedVars = new LinkedHashSet<Variable>();
	private final Set<Axiom> pre = new LinkedHashSet<Axiom>(), post = new LinkedHashSet<Axiom>();
	private final Set<Axiom> assumptions = new LinkedHashSet<Axiom>(), effects = new LinkedHashSet<Axiom>();

	public CapabilityImpl(Identifier id) {
		super(id);
	}

	public Set<Variable> listSharedVariables() {
		return new LinkedHashSet<Variable>(sharedVars);
	}

	public void addSharedVariable(Variable var) {
		sharedVars.add(var);
	}

	public Set<Axiom> listPreConditions() {
		return new LinkedHashSet<Axiom>(pre);
	}

	public void addPreCondition(Axiom axiom) {
		pre.add(axiom);
	}

	public void removePreCondition(Axiom axiom) {
		pre.remove(axiom);
	}

	public Set<Axiom> listPostConditions() {
		return new LinkedHashSet<Axiom>(post);
	}

	public void addPostCondition(Axiom axiom) {
		post.add(axiom);
	}

	public void removePostCondition(Axiom axiom) {
		post.remove(axiom);
	}

	public Set<Axiom> listAssumptions() {
		return new LinkedHashSet<Axiom>(assumptions);
	}

	public void addAssumption(Axiom axiom) {
		assumptions.add(axiom);
	}

	public void removeAssumption(Axiom axiom) {
		assumptions.remove(axiom);
	}

	public Set<Axiom> listEffects() {
		return new LinkedHashSet<Axiom>(effects);
	}

	public void addEffect(Axiom axiom) {
		effects.add(axiom);
	}

	public void removeEffect(Axiom axiom) {
		effects.remove(axiom);
	}
}
