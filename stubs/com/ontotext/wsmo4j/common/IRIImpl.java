// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.common;

import org.wsmo.common.IRI;

/** IRIs are equal when their texts are; the text is kept as given. */
public class IRIImpl implements IRI {
	private final String iri;

	public IRIImpl(String iri) {
		if(iri == null || iri.trim().length() == 0 || iri.indexOf('"') >= 0)
			throw new IllegalArgumentException("invalid IRI: " + iri);
		this.iri = iri;
	}

	private int split() {
		int i = iri.lastIndexOf('#');
		return i >= 0 ? i : iri.lastIndexOf('/');
	}

	public String getNamespace() {
		return iri.substring(0, split() + 1);
	}

	public String getLocalName() {
		return iri.substring(split() + 1);
	}

	public boolean equals(Object o) {
		return o instanceof IRI && o.toString().equals(iri);
	}

	public int hashCode() {
		return iri.hashCode();
	}

	public String toString() {
		return iri;
	}
}
