// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.factory;

public interface DataFactory {
	/** A WSML string value; it is kept as the Java string itself. */
	String createWsmlString(String value);
}
