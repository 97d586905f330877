// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography;

import org.wsmo.common.Entity;
import org.wsmo.service.choreography.rule.Rules;
import org.wsmo.service.choreography.signature.StateSignature;

/** Both getters return non-null (possibly empty) objects. */
public interface Choreography extends Entity {
	StateSignature getStateSignature();
	Rules getRules();
}
