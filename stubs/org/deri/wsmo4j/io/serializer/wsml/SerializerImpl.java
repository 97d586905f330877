// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.io.serializer.wsml;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.deri.wsmo4j.choreography.signature.ModeRI;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Axiom;
import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.ServiceDescription;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.rule.Rule;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmo.wsml.Serializer;

/**
 * Writes web services and goals as WSML: variant and namespaces of the first entity, then each
 * service with its capability and, last, its interfaces. Identifiers are written in full as
 * _"IRI" (anonymous ones as _#) and axioms as "precondition _"IRI" ... definedBy expression .".
 */
public class SerializerImpl implements Serializer {
	public void serialize(TopEntity[] entities, Writer out) throws IOException {
		StringBuilder b = new StringBuilder();
		if(entities.length > 0) {
			TopEntity first = entities[0];
			if(first.getWsmlVariant() != null)
				b.append("wsmlVariant _\"").append(first.getWsmlVariant()).append("\"\n");
			List<String> ns = new ArrayList<String>();
			if(first.getDefaultNamespace() != null)
				ns.add(id(first.getDefaultNamespace().getIRI()));
			for(Namespace n : first.listNamespaces())
				ns.add(n.getPrefix() + " " + id(n.getIRI()));
			if(!ns.isEmpty())
				b.append("namespace { ").append(String.join(",\n\t", ns)).append(" }\n");
		}
		// Anything other than a web service or goal ends the call with an IllegalArgumentException
		// before anything reaches the writer. This includes ontologies and mediators, which
		// wsmo4j's serializer also writes.
		for(TopEntity e : entities)
			if(e instanceof ServiceDescription)
				service((ServiceDescription)e, b);
			else
				throw new IllegalArgumentException("only web services and goals are serialized: " + e.getIdentifier());
		out.write(b.toString());
		out.flush();
	}

	private static void service(ServiceDescription s, StringBuilder b) throws IOException {
		b.append("\n").append(s instanceof Goal ? "goal " : "webService ").append(id(s.getIdentifier())).append("\n");
		nfps(s, "\t", b);
		imports(s, "\t", b);
		Capability c = s.getCapability();
		if(c != null) {
			b.append("\ncapability ").append(id(c.getIdentifier())).append("\n");
			nfps(c, "\t", b);
			imports(c, "\t", b);
			if(!c.listSharedVariables().isEmpty())
				b.append("\tsharedVariables ").append(list(c.listSharedVariables())).append("\n");
			axioms("precondition", c.listPreConditions(), b);
			axioms("assumption", c.listAssumptions(), b);
			axioms("postcondition", c.listPostConditions(), b);
			axioms("effect", c.listEffects(), b);
		}
		for(Interface i : s.listInterfaces()) {
			b.append("\ninterface ").append(id(i.getIdentifier())).append("\n");
			nfps(i, "\t", b);
			Choreography ch = i.getChoreography();
			if(ch != null) {
				b.append("\tchoreography ").append(id(ch.getIdentifier())).append("\n");
				nfps(ch, "\t\t", b);
				StateSignature sig = ch.getStateSignature();
				b.append("\t\tstateSignature\n");
				if(!sig.listOntologies().isEmpty())
					b.append("\t\t\timportsOntology ").append(list(ids(sig.listOntologies()))).append("\n");
				modes("in", sig.listInModes(), b);
				modes("out", sig.listOutModes(), b);
				modes("shared", sig.listSharedModes(), b);
				modes("controlled", sig.listControlledModes(), b);
				b.append("\t\ttransitionRules\n");
				for(Rule r : ch.getRules().listRules())
					b.append("\t\t\t").append(r).append("\n");
			}
			if(i.getOrchestration() != null) {
				b.append("\torchestration ").append(id(i.getOrchestration().getIdentifier())).append("\n");
				nfps(i.getOrchestration(), "\t\t", b);
			}
		}
	}

	private static void imports(TopEntity e, String indent, StringBuilder b) {
		if(!e.listOntologies().isEmpty())
			b.append(indent).append("importsOntology ").append(list(ids(e.listOntologies()))).append("\n");
		if(!e.listMediators().isEmpty())
			b.append(indent).append("usesMediator ").append(list(ids(e.listMediators()))).append("\n");
	}

	private static void axioms(String keyword, Set<Axiom> axioms, StringBuilder b) {
		for(Axiom a : axioms) {
			b.append("\t").append(keyword).append(" ").append(id(a.getIdentifier())).append("\n");
			nfps(a, "\t\t", b);
			if(!a.listDefinitions().isEmpty())
				b.append("\t\tdefinedBy\n");
			for(LogicalExpression le : a.listDefinitions())
				b.append("\t\t\t").append(le).append(" .\n");
		}
	}

	private static void modes(String keyword, Set<? extends ModeRI> modes, StringBuilder b) throws IOException {
		List<String> l = new ArrayList<String>();
		for(ModeRI m : modes) {
			List<String> gs = new ArrayList<String>();
			try {
				for(Grounding g : m.getGrounding())
					gs.add(id(((WSDLGrounding)g).getIRI()));
			} catch(NotGroundedException e) {
				throw new IOException(e);
			}
			l.add(id(m.getConcept().getIdentifier()) + (gs.isEmpty() ? "" : " withGrounding " + list(gs)));
		}
		if(!l.isEmpty())
			b.append("\t\t").append(keyword).append("\n\t\t\t").append(String.join(",\n\t\t\t", l)).append("\n");
	}

	private static void nfps(Entity e, String indent, StringBuilder b) {
		Map<IRI, Set<Object>> nfps = e.listNFPValues();
		if(nfps.isEmpty())
			return;
		b.append(indent).append("nonFunctionalProperties\n");
		for(Map.Entry<IRI, Set<Object>> nfp : nfps.entrySet()) {
			List<String> values = new ArrayList<String>();
			// Each value that is not an identifier is written as a quoted, escaped string of its
			// toString(), so a number comes out quoted too. wsmo4j writes data values by their
			// type instead.
			for(Object v : nfp.getValue())
				values.add(v instanceof Identifier ? id((Identifier)v)
					: "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			b.append(indent).append("\t").append(id(nfp.getKey())).append(" hasValue ").append(list(values)).append("\n");
		}
		b.append(indent).append("endNonFunctionalProperties\n");
	}

	private static List<String> ids(Set<? extends Entity> entities) {
		List<String> l = new ArrayList<String>();
		for(Entity e : entities)
			l.add(id(e.getIdentifier()));
		return l;
	}

	/** One item as it is, several in braces. */
	private static String list(Iterable<?> items) {
		List<String> l = new ArrayList<String>();
		for(Object o : items)
			l.add(o.toString());
		return l.size() == 1 ? l.get(0) : "{" + String.join(", ", l) + "}";
	}

	/**
	 * Each IRI is always written in full here. wsmo4j's serializer can shorten an IRI to a
	 * prefixed name when a declared namespace matches it.
	 */
	private static String id(Identifier id) {
		return id instanceof IRI ? "_\"" + id + "\"" : id.toString();
	}
}
