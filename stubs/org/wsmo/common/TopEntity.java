// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common;

import java.util.Set;

import org.omwg.ontology.Ontology;
import org.wsmo.mediator.Mediator;

public interface TopEntity extends Entity {
	String getWsmlVariant();
	void setWsmlVariant(String variant);
	Namespace getDefaultNamespace();
	void setDefaultNamespace(IRI iri);
	Set<Namespace> listNamespaces();
	void addNamespace(Namespace ns);
	Set<Ontology> listOntologies();
	void addOntology(Ontology onto);
	/**
	 * Unlike wsmo4j's TopEntity, this stub has no addMediator.
	 */
	Set<Mediator> listMediators();
}
