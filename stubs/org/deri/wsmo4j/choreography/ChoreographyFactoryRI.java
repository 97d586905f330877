// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography;

import java.util.Set;

import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.omwg.ontology.Concept;
import org.wsmo.service.choreography.signature.Grounding;

public class ChoreographyFactoryRI {
	public final Modes modes = new Modes();

	public static class Modes {
		public SharedRI createShared(Concept concept, Set<Grounding> groundings) {
			return new SharedRI(concept, groundings);
		}
	}
}
