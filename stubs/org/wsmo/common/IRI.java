// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common;

/** toString() is the bare IRI. */
public interface IRI extends Identifier {
	/** The text up to and including the last '#' (or '/' when there is no '#'). */
	String getNamespace();
	String getLocalName();
}
