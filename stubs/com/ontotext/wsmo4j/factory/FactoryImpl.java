// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.factory;

import org.deri.wsmo4j.io.parser.wsml.ParserImpl;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Variable;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.service.Capability;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;
import org.wsmo.wsml.ParserException;

import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.common.NamespaceImpl;
import com.ontotext.wsmo4j.ontology.AxiomImpl;
import com.ontotext.wsmo4j.service.CapabilityImpl;
import com.ontotext.wsmo4j.service.InterfaceImpl;
import com.ontotext.wsmo4j.service.WebServiceImpl;

/** One class serves as WSMO, data and logical-expression factory. */
public class FactoryImpl implements WsmoFactory, DataFactory, LogicalExpressionFactory {
	public IRI createIRI(String iri) {
		return new IRIImpl(iri);
	}

	public IRI createIRI(Namespace ns, String localName) {
		return new IRIImpl(ns.getIRI().toString() + localName);
	}

	public Namespace createNamespace(String prefix, IRI iri) {
		return new NamespaceImpl(prefix, iri);
	}

	public WebService createWebService(Identifier id) {
		return new WebServiceImpl(id);
	}

	public Capability createCapability(Identifier id) {
		return new CapabilityImpl(id);
	}

	public Interface createInterface(Identifier id) {
		return new InterfaceImpl(id);
	}

	public Axiom createAxiom(Identifier id) {
		return new AxiomImpl(id);
	}

	public Variable createVariable(String name) {
		return new Variable(name);
	}

	/**
	 * Returns the text itself, whereas wsmo4j's DataFactory wraps it in a WSML string data value.
	 */
	public String createWsmlString(String value) {
		return value;
	}

	/**
	 * The namespace context is ignored here, while wsmo4j uses it to resolve prefixed names.
	 */
	public LogicalExpression createLogicalExpression(String text, TopEntity nsContext) throws ParserException {
		return ParserImpl.parseExpression(text);
	}
}
