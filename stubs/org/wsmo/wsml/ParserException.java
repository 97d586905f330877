// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.wsml;

public class ParserException extends Exception {
	public ParserException(String message) {
		super(message);
	}
}
