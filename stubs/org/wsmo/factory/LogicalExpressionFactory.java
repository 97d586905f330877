// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.factory;

import org.omwg.logicalexpression.LogicalExpression;
import org.wsmo.common.TopEntity;
import org.wsmo.wsml.ParserException;

public interface LogicalExpressionFactory {
	/**
	 * Keeps the WSML text (without a final '.') after checking that its strings, comments and
	 * brackets are closed. The namespace context is not needed for that.
	 */
	LogicalExpression createLogicalExpression(String text, TopEntity nsContext) throws ParserException;
}
