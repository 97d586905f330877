// Stand-in for wsmo4j (written from the project's calls).
package org.omwg.logicalexpression;

/** toString() is the expression's WSML text, which createLogicalExpression accepts again. */
public interface LogicalExpression {
}
