// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.signature;

import java.util.Set;

public interface GroundedMode {
	/** An empty set when the mode has no grounding. */
	Set<Grounding> getGrounding() throws NotGroundedException;
}
