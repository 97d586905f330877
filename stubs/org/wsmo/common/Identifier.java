// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common;

/** An IRI, or an anonymous identifier whose toString() is "_#". */
public interface Identifier {
}
