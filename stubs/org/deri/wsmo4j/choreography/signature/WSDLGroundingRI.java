// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography.signature;

import org.wsmo.common.IRI;
import org.wsmo.service.choreography.signature.WSDLGrounding;

/** Groundings are equal when their IRIs are. */
public class WSDLGroundingRI implements WSDLGrounding {
	private final IRI iri;

	public WSDLGroundingRI(IRI iri) {
		this.iri = iri;
	}

	public IRI getIRI() {
		return iri;
	}

	public boolean equals(Object o) {
		return o instanceof WSDLGrounding && ((WSDLGrounding)o).getIRI().equals(iri);
	}

	public int hashCode() {
		return iri.hashCode();
	}
}
