// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Instance;
import org.wsmo.common.Identifier;

import com.ontotext.wsmo4j.common.EntityImpl;

public class InstanceImpl extends EntityImpl implements Instance {
	private final Map<Object, Set<Object>> values = new LinkedHashMap<Object, Set<Object>>();

	public InstanceImpl(Identifier id) {
		super(id);
	}

	public Map<Object, Set<Object>> listAttributeValues() {
		return new LinkedHashMap<Object, Set<Object>>(values);
	}

	public void addAttributeValue(Object attribute, Object value) {
		Set<Object> s = values.get(attribute);
		if(s == null)
			values.put(attribute, s = new LinkedHashSet<Object>());
		s.add(value);
	}
}
