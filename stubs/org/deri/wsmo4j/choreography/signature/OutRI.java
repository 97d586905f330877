// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography.signature;

import java.util.Set;

import org.omwg.ontology.Concept;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.Grounding;

public class OutRI extends ModeRI implements GroundedMode {
	public OutRI(Concept concept, Set<? extends Grounding> groundings) {
		super(concept, groundings);
	}
}
