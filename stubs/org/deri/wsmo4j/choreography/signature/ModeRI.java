// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography.signature;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Concept;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.NotGroundedException;

/**
 * A state-signature mode: a concept with its groundings. Modes of the same kind are equal when
 * their concept identifiers and groundings are, so modes of a re-parsed service match earlier ones.
 */
public abstract class ModeRI {
	private final Concept concept;
	private final Set<Grounding> groundings = new LinkedHashSet<Grounding>();

	protected ModeRI(Concept concept, Set<? extends Grounding> groundings) {
		if(concept == null)
			throw new IllegalArgumentException("a mode needs a concept");
		this.concept = concept;
		if(groundings != null)
			this.groundings.addAll(groundings);
	}

	public Concept getConcept() {
		return concept;
	}

	/** An empty set when the mode has no grounding; never throws. */
	public Set<Grounding> getGrounding() throws NotGroundedException {
		return new LinkedHashSet<Grounding>(groundings);
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass()
			&& ((ModeRI)o).concept.getIdentifier().toString().equals(concept.getIdentifier().toString())
			&& ((ModeRI)o).groundings.equals(groundings);
	}

	public int hashCode() {
		return concept.getIdentifier().toString().hashCode();
	}
}
