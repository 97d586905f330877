// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service;

import org.wsmo.common.Entity;
import org.wsmo.service.choreography.Choreography;

public interface Interface extends Entity {
	/** May be null. */
	Choreography getChoreography();

	/** May be null. */
	Orchestration getOrchestration();
}
