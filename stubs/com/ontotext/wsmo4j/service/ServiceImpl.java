// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import java.util.LinkedHashSet;
import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.service.Capability;
import org.wsmo.service.Interface;
import org.wsmo.service.ServiceDescription;

import com.ontotext.wsmo4j.common.TopEntityImpl;

public abstract class ServiceImpl extends TopEntityImpl implements ServiceDescription {
	private Capability capability;
	private final Set<Interface> interfaces = new LinkedHashSet<Interface>();

	protected ServiceImpl(Identifier id) {
		super(id);
	}

	public Capability getCapability() {
		return capability;
	}

	public void setCapability(Capability capability) {
		this.capability = capability;
	}

	public Set<Interface> listInterfaces() {
		return new LinkedHashSet<Interface>(interfaces);
	}

	public void addInterface(Interface iface) {
		if(iface != null)
			interfaces.add(iface);
	}
}
