// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.omwg.ontology.Parameter;
import org.omwg.ontology.Relation;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.EntityImpl;

public class RelationImpl extends EntityImpl implements Relation {
	private final List<Parameter> params = new ArrayList<Parameter>();
	private final Set<Relation> supers = new LinkedHashSet<Relation>(), subs = new LinkedHashSet<Relation>();

	public RelationImpl(Identifier id) {
		super(id);
	}

	public List<Parameter> listParameters() {
		return new ArrayList<Parameter>(params);
	}

	public void addParameter(Parameter p) {
		params.add(p);
	}

	public Set<Relation> listSuperRelations() {
		return new LinkedHashSet<Relation>(supers);
	}

	public Set<Relation> listSubRelations() {
		return new LinkedHashSet<Relation>(subs);
	}

	/** Links both ways: this relation also becomes a sub-relation of the other. */
	public void addSuperRelation(RelationImpl r) {
		supers.add(r);
		r.subs.add(this);
	}
}
