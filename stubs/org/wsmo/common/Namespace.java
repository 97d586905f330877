// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common;

public interface Namespace {
	String getPrefix();
	IRI getIRI();
}
