// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import org.wsmo.common.Identifier;
import org.wsmo.service.Interface;
import org.wsmo.service.Orchestration;
import org.wsmo.service.choreography.Choreography;

import com.ontotext.wsmo4j.common.TopEntityImpl;

public class InterfaceImpl extends TopEntityImpl implements Interface {
	private Choreography choreography;
	private Orchestration orchestration;

	public InterfaceImpl(Identifier id) {
		super(id);
	}

	public Choreography getChoreography() {
		return choreography;
	}

	public void setChoreography(Choreography choreography) {
		this.choreography = choreography;
	}

	public Orchestration getOrchestration() {
		return orchestration;
	}

	public void setOrchestration(Orchestration orchestration) {
		this.orchestration = orchestration;
	}
}
