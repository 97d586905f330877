// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service;

import org.wsmo.common.Entity;

public interface Orchestration extends Entity {
}
