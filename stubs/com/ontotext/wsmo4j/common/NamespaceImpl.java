// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.common;

import org.wsmo.common.IRI;
import org.wsmo.common.Namespace;

/** Namespaces are equal when prefix and IRI are. */
public class NamespaceImpl implements Namespace {
	private final String prefix;
	private final IRI iri;

	public NamespaceImpl(String prefix, IRI iri) {
		if(prefix == null || iri == null)
			throw new IllegalArgumentException("namespace needs a prefix and an IRI");
		this.prefix = prefix;
		this.iri = iri;
	}

	public String getPrefix() {
		return prefix;
	}

	public IRI getIRI() {
		return iri;
	}

	public boolean equals(Object o) {
		return o instanceof Namespace && ((Namespace)o).getPrefix().equals(prefix) && ((Namespace)o).getIRI().equals(iri);
	}

	public int hashCode() {
		return prefix.hashCode() * 31 + iri.hashCode();
	}
}
