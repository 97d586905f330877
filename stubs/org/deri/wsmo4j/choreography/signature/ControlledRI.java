// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography.signature;

import org.omwg.ontology.Concept;

/** Controlled modes have no grounding. */
public class ControlledRI extends ModeRI {
	public ControlledRI(Concept concept) {
		super(concept, null);
	}
}
