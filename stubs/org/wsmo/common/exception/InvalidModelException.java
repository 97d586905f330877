// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common.exception;

public class InvalidModelException extends Exception {
	public InvalidModelException(String message) {
		super(message);
	}
}
