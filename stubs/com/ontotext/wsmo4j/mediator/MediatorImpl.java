// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.mediator;

import java.util.LinkedHashSet;
import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.mediator.Mediator;

import com.ontotext.wsmo4j.common.TopEntityImpl;

public class MediatorImpl extends TopEntityImpl implements Mediator {
	private Identifier service;
	private final Set<Identifier> sources = new LinkedHashSet<Identifier>();

	public MediatorImpl(Identifier id) {
		super(id);
	}

	/**
	 * An empty string stands for no service here; wsmo4j returns null.
	 */
	public Object getMediationService() {
		return service == null ? "" : service;
	}

	public void setMediationService(Identifier service) {
		this.service = service;
	}

	public Set<Identifier> listSources() {
		return new LinkedHashSet<Identifier>(sources);
	}

	public void addSource(Identifier source) {
		sources.add(source);
	}
}
