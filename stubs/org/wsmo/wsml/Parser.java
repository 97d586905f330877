// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.wsml;

import org.wsmo.common.TopEntity;

public interface Parser {
	/** Returns the top entities in the order they appear; fails on text that is not WSML. */
	TopEntity[] parse(StringBuffer text) throws ParserException;
}
