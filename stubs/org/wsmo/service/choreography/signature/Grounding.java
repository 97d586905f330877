// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.signature;

public interface Grounding {
}
