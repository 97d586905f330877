// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import org.wsmo.common.Identifier;
import org.wsmo.service.Orchestration;

import com.ontotext.wsmo4j.common.EntityImpl;

/** Only identifier and properties are kept; an orchestration's body is not modelled. */
public class OrchestrationImpl extends EntityImpl implements Orchestration {
	public OrchestrationImpl(Identifier id) {
		super(id);
	}
}
