// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.common.exception;

public class SynchronisationException extends RuntimeException {
}
