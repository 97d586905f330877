// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.choreography;

import java.util.LinkedHashSet;
import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.ModeRI;
import org.deri.wsmo4j.choreography.signature.OutRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.omwg.ontology.Ontology;
import org.wsmo.service.choreography.signature.StateSignature;

public class StateSignatureRI implements StateSignature {
	private final Set<Ontology> ontologies = new LinkedHashSet<Ontology>();
	private final Set<InRI> in = new LinkedHashSet<InRI>();
	private final Set<OutRI> out = new LinkedHashSet<OutRI>();
	private final Set<SharedRI> shared = new LinkedHashSet<SharedRI>();
	private final Set<ControlledRI> controlled = new LinkedHashSet<ControlledRI>();

	public Set<Ontology> listOntologies() {
		return new LinkedHashSet<Ontology>(ontologies);
	}

	public void addOntology(Ontology onto) {
		ontologies.add(onto);
	}

	public Set<InRI> listInModes() {
		return new LinkedHashSet<InRI>(in);
	}

	public Set<OutRI> listOutModes() {
		return new LinkedHashSet<OutRI>(out);
	}

	public Set<SharedRI> listSharedModes() {
		return new LinkedHashSet<SharedRI>(shared);
	}

	public Set<ControlledRI> listControlledModes() {
		return new LinkedHashSet<ControlledRI>(controlled);
	}

	/** Files the mode under its kind. */
	public void addMode(ModeRI mode) {
		if(mode instanceof InRI)
			in.add((InRI)mode);
		else if(mode instanceof OutRI)
			out.add((OutRI)mode);
		else if(mode instanceof SharedRI)
			shared.add((SharedRI)mode);
		else
			controlled.add((ControlledRI)mode);
	}
}
