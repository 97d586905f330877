// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.common;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.exception.InvalidModelException;

/** Identifier and non-functional properties; entities are equal only to themselves. */
public class EntityImpl implements Entity {
	/** The identifier of anonymous entities. */
	public static final Identifier ANONYMOUS = new Identifier() {
		public String toString() {
			return "_#";
		}
	};

	private final Identifier id;
	private final Map<IRI, Set<Object>> nfps = new LinkedHashMap<IRI, Set<Object>>();

	/** A null identifier makes the entity anonymous. */
	public EntityImpl(Identifier id) {
		this.id = id == null ? ANONYMOUS : id;
	}

	public Identifier getIdentifier() {
		return id;
	}

	public Map<IRI, Set<Object>> listNFPValues() {
		return new LinkedHashMap<IRI, Set<Object>>(nfps);
	}

	public void addNFPValue(IRI key, Object value) throws InvalidModelException {
		if(key == null || value == null)
			throw new InvalidModelException("NFP key and value must not be null");
		Set<Object> values = nfps.get(key);
		if(values == null)
			nfps.put(key, values = new LinkedHashSet<Object>());
		values.add(value);
	}

	public void removeNFP(IRI key) {
		nfps.remove(key);
	}

	/** Drops all properties; used when an ontology is parsed again. */
	public void clear() {
		nfps.clear();
	}
}
