// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.EntityImpl;

public class AttributeImpl extends EntityImpl implements Attribute {
	private final Concept concept;
	private final Set<Object> types = new LinkedHashSet<Object>();

	public AttributeImpl(Identifier id, Concept concept) {
		super(id);
		this.concept = concept;
	}

	public Concept getConcept() {
		return concept;
	}

	public Set<Object> listTypes() {
		return new LinkedHashSet<Object>(types);
	}

	public void addType(Object type) {
		types.add(type);
	}
}
