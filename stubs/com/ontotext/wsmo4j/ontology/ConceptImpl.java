// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.EntityImpl;

public class ConceptImpl extends EntityImpl implements Concept {
	private Ontology ontology;
	private final Set<Attribute> attributes = new LinkedHashSet<Attribute>();
	private final Set<Instance> instances = new LinkedHashSet<Instance>();

	/** The ontology may be null for a concept known only by reference. */
	public ConceptImpl(Identifier id, Ontology ontology) {
		super(id);
		this.ontology = ontology;
	}

	public Ontology getOntology() {
		return ontology;
	}

	public void setOntology(Ontology ontology) {
		this.ontology = ontology;
	}

	public Set<Attribute> listAttributes() {
		return new LinkedHashSet<Attribute>(attributes);
	}

	public void addAttribute(Attribute a) {
		attributes.add(a);
	}

	public Set<Instance> listInstances() {
		return new LinkedHashSet<Instance>(instances);
	}

	public void addInstance(Instance i) {
		instances.add(i);
	}
}
