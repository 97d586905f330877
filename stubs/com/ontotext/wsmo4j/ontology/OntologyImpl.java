// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Relation;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.TopEntityImpl;

public class OntologyImpl extends TopEntityImpl implements Ontology {
	private final Set<Concept> concepts = new LinkedHashSet<Concept>();
	private final Set<Relation> relations = new LinkedHashSet<Relation>();
	private final Set<Axiom> axioms = new LinkedHashSet<Axiom>();

	public OntologyImpl(Identifier id) {
		super(id);
	}

	public Set<Concept> listConcepts() {
		return new LinkedHashSet<Concept>(concepts);
	}

	public void addConcept(Concept c) {
		concepts.add(c);
	}

	public Set<Relation> listRelations() {
		return new LinkedHashSet<Relation>(relations);
	}

	public void addRelation(Relation r) {
		relations.add(r);
	}

	public Set<Axiom> listAxioms() {
		return new LinkedHashSet<Axiom>(axioms);
	}

	public void addAxiom(Axiom a) {
		axioms.add(a);
	}

	public void clear() {
		super.clear();
		concepts.clear();
		relations.clear();
		axioms.clear();
	}
}
