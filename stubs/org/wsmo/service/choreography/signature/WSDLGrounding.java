// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.signature;

import org.wsmo.common.IRI;

public interface WSDLGrounding extends Grounding {
	IRI getIRI();
}
