// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import org.wsmo.common.Identifier;
import org.wsmo.service.Goal;

public class GoalImpl extends ServiceImpl implements Goal {
	public GoalImpl(Identifier id) {
		super(id);
	}
}
