// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.rule;

import java.util.Set;

public interface Rules {
	Set<Rule> listRules();
}
