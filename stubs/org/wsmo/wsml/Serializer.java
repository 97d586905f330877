// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.wsml;

import java.io.IOException;
import java.io.Writer;

import org.wsmo.common.TopEntity;

public interface Serializer {
	void serialize(TopEntity[] entities, Writer out) throws IOException;
}
