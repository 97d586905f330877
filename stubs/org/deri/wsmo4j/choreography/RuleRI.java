// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography;

import org.wsmo.service.choreography.rule.Rule;

/** A transition rule kept as its WSML text. */
public class RuleRI implements Rule {
	private final String text;

	public RuleRI(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
