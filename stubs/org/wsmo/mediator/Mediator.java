// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.mediator;

import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;

public interface Mediator extends TopEntity {
	/** The identifier given by usesService, or "" when there is none. */
	Object getMediationService();
	Set<Identifier> listSources();
}
