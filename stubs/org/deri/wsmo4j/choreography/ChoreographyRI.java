// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography;

import org.wsmo.common.Identifier;
import org.wsmo.service.choreography.Choreography;

import com.ontotext.wsmo4j.common.EntityImpl;

public class ChoreographyRI extends EntityImpl implements Choreography {
	private final StateSignatureRI signature = new StateSignatureRI();
	private final RulesRI rules = new RulesRI();

	public ChoreographyRI(Identifier id) {
		super(id);
	}

	public StateSignatureRI getStateSignature() {
		return signature;
	}

	public RulesRI getRules() {
		return rules;
	}
}
