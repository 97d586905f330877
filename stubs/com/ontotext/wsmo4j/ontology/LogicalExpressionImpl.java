// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.ontology;

import org.omwg.logicalexpression.LogicalExpression;

/** An expression kept as its WSML text. */
public class LogicalExpressionImpl implements LogicalExpression {
	private final String text;

	public LogicalExpressionImpl(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
