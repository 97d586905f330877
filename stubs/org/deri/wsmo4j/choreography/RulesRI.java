// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography;

import java.util.LinkedHashSet;
import java.util.Set;

import org.wsmo.service.choreography.rule.Rule;
import org.wsmo.service.choreography.rule.Rules;

public class RulesRI implements Rules {
	private final Set<Rule> rules = new LinkedHashSet<Rule>();

	public Set<Rule> listRules() {
		return new LinkedHashSet<Rule>(rules);
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}
}
