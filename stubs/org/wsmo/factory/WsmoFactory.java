// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.factory;

import org.omwg.ontology.Axiom;
import org.omwg.ontology.Variable;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.service.Capability;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;

public interface WsmoFactory {
	/** Any non-empty text is accepted, e.g. "BookCapability:wsm_#". */
	IRI createIRI(String iri);

	/** The namespace IRI followed by the local name. */
	IRI createIRI(Namespace ns, String localName);
	Namespace createNamespace(String prefix, IRI iri);
	WebService createWebService(Identifier id);
	Capability createCapability(Identifier id);
	Interface createInterface(Identifier id);
	Axiom createAxiom(Identifier id);

	/** "x" and "?x" give the same variable. */
	Variable createVariable(String name);
}
