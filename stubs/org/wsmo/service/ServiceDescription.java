// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service;

import java.util.Set;

import org.wsmo.common.TopEntity;

/** What web services and goals have in common. */
public interface ServiceDescription extends TopEntity {
	Capability getCapability();
	void setCapability(Capability capability);
	Set<Interface> listInterfaces();

	/** A null interface is ignored. */
	void addInterface(Interface iface);
}
