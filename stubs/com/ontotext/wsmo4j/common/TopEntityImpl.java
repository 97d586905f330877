// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.common;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.mediator.Mediator;

public class TopEntityImpl extends EntityImpl implements TopEntity {
	private String variant;
	private Namespace defaultNs;
	private final Set<Namespace> namespaces = new LinkedHashSet<Namespace>();
	private final Set<Ontology> ontologies = new LinkedHashSet<Ontology>();
	private final Set<Mediator> mediators = new LinkedHashSet<Mediator>();

	public TopEntityImpl(Identifier id) {
		super(id);
	}

	public String getWsmlVariant() {
		return variant;
	}

	public void setWsmlVariant(String variant) {
		this.variant = variant;
	}

	public Namespace getDefaultNamespace() {
		return defaultNs;
	}

	/** The default namespace has the empty prefix and is not among listNamespaces(). */
	public void setDefaultNamespace(IRI iri) {
		defaultNs = iri == null ? null : new NamespaceImpl("", iri);
	}

	public Set<Namespace> listNamespaces() {
		return new LinkedHashSet<Namespace>(namespaces);
	}

	public void addNamespace(Namespace ns) {
		namespaces.add(ns);
	}

	public Set<Ontology> listOntologies() {
		return new LinkedHashSet<Ontology>(ontologies);
	}

	public void addOntology(Ontology onto) {
		ontologies.add(onto);
	}

	public Set<Mediator> listMediators() {
		return new LinkedHashSet<Mediator>(mediators);
	}

	public void addMediator(Mediator med) {
		mediators.add(med);
	}

	public void clear() {
		super.clear();
		namespaces.clear();
		ontologies.clear();
		mediators.clear();
	}
}
