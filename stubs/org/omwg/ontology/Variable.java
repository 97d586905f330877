// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.ontology;

/** A WSML variable; toString() gives "?name", and variables with the same name are equal. */
public final class Variable {
	private final String name;

	public Variable(String name) {
		name = name.trim();
		this.name = name.startsWith("?") ? name.substring(1) : name;
		if(this.name.length() == 0)
			throw new IllegalArgumentException("empty variable name");
	}

	public boolean equals(Object o) {
		return o instanceof Variable && ((Variable)o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return "?" + name;
	}
}
