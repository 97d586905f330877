// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.signature;

import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.OutRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.omwg.ontology.Ontology;

public interface StateSignature {
	Set<Ontology> listOntologies();
	Set<InRI> listInModes();
	Set<OutRI> listOutModes();
	Set<SharedRI> listSharedModes();
	Set<ControlledRI> listControlledModes();
}
