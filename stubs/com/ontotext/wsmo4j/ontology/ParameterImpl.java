// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Parameter;

public class ParameterImpl implements Parameter {
	private final Set<Object> types = new LinkedHashSet<Object>();

	public Set<Object> listTypes() {
		return new LinkedHashSet<Object>(types);
	}

	public void addType(Object type) {
		types.add(type);
	}
}
