// Stand-in for wsmo4j (written from the project's calls).
package org.deri.wsmo4j.io.parser.wsml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.deri.wsmo4j.choreography.ChoreographyRI;
import org.deri.wsmo4j.choreography.RuleRI;
import org.deri.wsmo4j.choreography.StateSignatureRI;
import org.deri.wsmo4j.choreography.signature.ControlledRI;
import org.deri.wsmo4j.choreography.signature.InRI;
import org.deri.wsmo4j.choreography.signature.OutRI;
import org.deri.wsmo4j.choreography.signature.SharedRI;
import org.deri.wsmo4j.choreography.signature.WSDLGroundingRI;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Variable;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.wsml.Parser;
import org.wsmo.wsml.ParserException;

import com.ontotext.wsmo4j.common.EntityImpl;
import com.ontotext.wsmo4j.common.IRIImpl;
import com.ontotext.wsmo4j.common.NamespaceImpl;
import com.ontotext.wsmo4j.common.TopEntityImpl;
import com.ontotext.wsmo4j.mediator.MediatorImpl;
import com.ontotext.wsmo4j.ontology.AttributeImpl;
import com.ontotext.wsmo4j.ontology.AxiomImpl;
import com.ontotext.wsmo4j.ontology.ConceptImpl;
import com.ontotext.wsmo4j.ontology.InstanceImpl;
import com.ontotext.wsmo4j.ontology.LogicalExpressionImpl;
import com.ontotext.wsmo4j.ontology.OntologyImpl;
import com.ontotext.wsmo4j.ontology.ParameterImpl;
import com.ontotext.wsmo4j.ontology.RelationImpl;
import com.ontotext.wsmo4j.service.CapabilityImpl;
import com.ontotext.wsmo4j.service.GoalImpl;
import com.ontotext.wsmo4j.service.InterfaceImpl;
import com.ontotext.wsmo4j.service.OrchestrationImpl;
import com.ontotext.wsmo4j.service.ServiceImpl;
import com.ontotext.wsmo4j.service.WebServiceImpl;

/**
 * A tolerant, keyword-driven WSML parser. Logical expressions and transition rules are kept as
 * their source text. Ontologies go into a registry shared by all parsers, so importsOntology finds
 * ontologies defined in the same text or parsed before; an ontology parsed again is refilled in
 * place.
 */
public class ParserImpl implements Parser {
	/** Namespace of the WSML data types written as _string, _integer, ... */
	public static final String WSML_NS = "http://www.wsmo.org/wsml/wsml-syntax#";

	private static final Map<String, OntologyImpl> ONTOLOGIES = new HashMap<String, OntologyImpl>();

	/** Words that open or continue a construct, so they are never read as optional names. */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("wsmlVariant", "namespace",
		"webService", "goal", "ontology", "ooMediator", "ggMediator", "wgMediator", "wwMediator", "capability",
		"interface", "choreography", "orchestration", "nonFunctionalProperties", "nfp", "endNonFunctionalProperties",
		"endnfp", "importsOntology", "usesMediator", "sharedVariables", "precondition", "postcondition",
		"assumption", "effect", "definedBy", "concept", "instance", "relation", "relationInstance", "axiom",
		"subConceptOf", "memberOf", "hasValue", "ofType", "impliesType", "subRelationOf", "stateSignature",
		"transitionRules", "in", "out", "shared", "controlled", "static", "withGrounding", "source", "target",
		"usesService"));
	private static final Set<String> MEDIATORS = new HashSet<String>(Arrays.asList("ooMediator", "ggMediator",
		"wgMediator", "wwMediator"));
	private static final Set<String> MODES = new HashSet<String>(Arrays.asList("in", "out", "shared",
		"controlled", "static"));
	private static final Set<String> BLOCKS = new HashSet<String>(Arrays.asList("forall", "choose", "if"));
	private static final Set<String> ATTRIBUTE_WORDS = new HashSet<String>(Arrays.asList("ofType", "impliesType",
		"transitive", "symmetric", "reflexive", "inverseOf"));

	// token kinds
	private static final char WORD = 'w', FULL_IRI = 'i', STRING = 's', ANON = 'a', SYMBOL = 'p';

	private static class Token {
		final char kind;
		final String text;
		final int start, end;

		Token(char kind, String text, int start, int end) {
			this.kind = kind;
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	private String src;
	private List<Token> toks;
	private int pos;
	private String variant, defaultNs;
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();
	// entities referred to by IRI in this text
	private final Map<String, ConceptImpl> concepts = new HashMap<String, ConceptImpl>();
	private final Map<String, RelationImpl> relations = new HashMap<String, RelationImpl>();
	private final Map<String, MediatorImpl> mediators = new HashMap<String, MediatorImpl>();

	public TopEntity[] parse(StringBuffer text) throws ParserException {
		src = text.toString();
		toks = lex(src);
		pos = 0;
		variant = defaultNs = null;
		prefixes.clear();
		concepts.clear();
		relations.clear();
		mediators.clear();
		List<TopEntity> found = new ArrayList<TopEntity>();
		while(pos < toks.size()) {
			if(accept("wsmlVariant"))
				variant = next().text;
			else if(accept("namespace"))
				namespaces();
			else if(accept("webService"))
				found.add(service(new WebServiceImpl(id())));
			else if(accept("goal"))
				found.add(service(new GoalImpl(id())));
			else if(accept("ontology"))
				found.add(ontology());
			else if(atKeyword() && MEDIATORS.contains(peek(0).text)) {
				pos++;
				found.add(mediator());
			} else if(!accept("."))
				throw error("web service, goal, ontology or mediator expected");
		}
		if(found.isEmpty())
			throw new ParserException("no web service, goal, ontology or mediator found");
		return found.toArray(new TopEntity[found.size()]);
	}

	/**
	 * Keeps the text of a logical expression typed by a user, without a final '.', after checking
	 * that its strings, comments and brackets are closed.
	 */
	public static LogicalExpression parseExpression(String text) throws ParserException {
		List<Token> l = lex(text);
		int n = l.size();
		if(n > 0 && l.get(n - 1).kind == SYMBOL && l.get(n - 1).text.equals("."))
			n--;
		if(n == 0)
			throw new ParserException("empty logical expression");
		String closers = "";
		for(Token t : l.subList(0, n))
			if(t.kind == SYMBOL && "([{".contains(t.text))
				closers += ")]}".charAt("([{".indexOf(t.text));
			else if(t.kind == SYMBOL && ")]}".contains(t.text)) {
				if(!closers.endsWith(t.text))
					throw new ParserException("unbalanced '" + t.text + "' in logical expression");
				closers = closers.substring(0, closers.length() - 1);
			}
		if(closers.length() > 0)
			throw new ParserException("'" + closers.charAt(closers.length() - 1) + "' missing in logical expression");
		return new LogicalExpressionImpl(text.substring(l.get(0).start, l.get(n - 1).end));
	}

	// ---- tokens

	private static boolean wordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '?' || c == '#' || c == '-';
	}

	/** Splits the text into words, full IRIs, strings, anonymous ids and symbols; skips comments. */
	private static List<Token> lex(String s) throws ParserException {
		List<Token> out = new ArrayList<Token>();
		int i = 0, n = s.length();
		while(i < n) {
			char c = s.charAt(i);
			int start = i;
			if(Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if(s.startsWith("/*", i)) {
				i = s.indexOf("*/", i + 2);
				if(i < 0)
					throw new ParserException("unclosed comment at line " + line(s, start));
				i += 2;
				continue;
			}
			if(s.startsWith("//", i)) {
				while(i < n && s.charAt(i) != '\n')
					i++;
				continue;
			}
			if(s.startsWith("_\"", i)) {
				i = s.indexOf('"', i + 2);
				if(i < 0)
					throw new ParserException("unclosed IRI at line " + line(s, start));
				out.add(new Token(FULL_IRI, s.substring(start + 2, i), start, ++i));
			} else if(c == '"') {
				StringBuilder b = new StringBuilder();
				for(i++; i < n && s.charAt(i) != '"'; i++) {
					if(s.charAt(i) == '\\' && i + 1 < n)
						i++;
					b.append(s.charAt(i));
				}
				if(i >= n)
					throw new ParserException("unclosed string at line " + line(s, start));
				out.add(new Token(STRING, b.toString(), start, ++i));
			} else if(s.startsWith("_#", i)) {
				i += 2;
				while(i < n && Character.isDigit(s.charAt(i)))
					i++;
				out.add(new Token(ANON, s.substring(start, i), start, i));
			} else if(wordChar(c)) {
				// a '.' belongs to a word only inside it, as in 1.5; otherwise it ends a statement
				while(i < n && (wordChar(s.charAt(i))
					|| s.charAt(i) == '.' && i + 1 < n && Character.isLetterOrDigit(s.charAt(i + 1))))
					i++;
				out.add(new Token(WORD, s.substring(start, i), start, i));
			} else
				out.add(new Token(SYMBOL, String.valueOf(c), start, ++i));
		}
		return out;
	}

	private static int line(String s, int offset) {
		int line = 1;
		for(int i = 0; i < offset; i++)
			if(s.charAt(i) == '\n')
				line++;
		return line;
	}

	private ParserException error(String message) {
		Token t = peek(0);
		return new ParserException(message + (t == null ? " at the end of the text"
			: " at line " + line(src, t.start) + ", found '" + t.text + "'"));
	}

	/** The token k places ahead, or null past the end of the text. */
	private Token peek(int k) {
		return pos + k < toks.size() ? toks.get(pos + k) : null;
	}

	private boolean isAt(int k, String word) {
		Token t = peek(k);
		return t != null && (t.kind == WORD || t.kind == SYMBOL) && t.text.equals(word);
	}

	private boolean accept(String word) {
		if(!isAt(0, word))
			return false;
		pos++;
		return true;
	}

	private void expect(String word) throws ParserException {
		if(!accept(word))
			throw error("'" + word + "' expected");
	}

	private Token next() throws ParserException {
		if(pos >= toks.size())
			throw error("incomplete text");
		return toks.get(pos++);
	}

	/** Skips a bracketed group that starts at the current token. */
	private void group() throws ParserException {
		int depth = 0;
		do {
			Token t = next();
			if(t.kind == SYMBOL && "([{".contains(t.text))
				depth++;
			else if(t.kind == SYMBOL && ")]}".contains(t.text))
				depth--;
		} while(depth > 0);
	}

	// ---- identifiers

	/** True if a name follows, whatever word it is. */
	private boolean atName() {
		Token t = peek(0);
		return t != null && (t.kind == WORD || t.kind == FULL_IRI || t.kind == ANON);
	}

	private boolean atKeyword() {
		Token t = peek(0);
		return t != null && t.kind == WORD && KEYWORDS.contains(t.text);
	}

	/** True if an identifier follows that does not open another construct. */
	private boolean atId() {
		return atName() && !atKeyword();
	}

	private Identifier id() throws ParserException {
		if(!atName())
			throw error("identifier expected");
		Token t = next();
		if(t.kind == ANON)
			return EntityImpl.ANONYMOUS;
		return new IRIImpl(t.kind == FULL_IRI ? t.text : resolve(t.text));
	}

	private Identifier optId() throws ParserException {
		return atId() ? id() : null;
	}

	private IRI iri() throws ParserException {
		Identifier id = id();
		if(!(id instanceof IRI))
			throw error("IRI expected");
		return (IRI)id;
	}

	/** One identifier, or a list of them in braces. */
	private List<Identifier> ids() throws ParserException {
		List<Identifier> l = new ArrayList<Identifier>();
		boolean braces = accept("{");
		do
			l.add(id());
		while(braces && accept(","));
		if(braces)
			expect("}");
		return l;
	}

	/** Expands p#local, #local and local names, and data types such as _string. */
	private String resolve(String word) {
		if(word.startsWith("_"))
			return WSML_NS + word.substring(1);
		int i = word.indexOf('#');
		String ns = i < 0 || i == 0 ? defaultNs : prefixes.get(word.substring(0, i));
		return ns == null ? word : ns + word.substring(i + 1);
	}

	// ---- top entities

	private void namespaces() throws ParserException {
		boolean braces = accept("{");
		do {
			String prefix = peek(0) != null && peek(0).kind == WORD ? next().text : null;
			Token t = next();
			if(t.kind != FULL_IRI)
				throw error("namespace IRI expected");
			if(prefix == null)
				defaultNs = t.text;
			else
				prefixes.put(prefix, t.text);
		} while(braces && accept(","));
		if(braces)
			expect("}");
	}

	/** Gives a top entity the variant and namespaces of the text. */
	private void header(TopEntityImpl e) {
		e.setWsmlVariant(variant);
		if(defaultNs != null)
			e.setDefaultNamespace(new IRIImpl(defaultNs));
		for(Map.Entry<String, String> ns : prefixes.entrySet())
			e.addNamespace(new NamespaceImpl(ns.getKey(), new IRIImpl(ns.getValue())));
	}

	/** Properties, imported ontologies and used mediators, which any top entity may have. */
	private boolean common(TopEntityImpl e) throws ParserException {
		if(nfps(e))
			return true;
		if(accept("importsOntology"))
			for(Identifier id : ids())
				e.addOntology(ontologyRef(id));
		else if(accept("usesMediator"))
			for(Identifier id : ids())
				e.addMediator(mediatorRef(id));
		else
			return false;
		return true;
	}

	private boolean nfps(EntityImpl e) throws ParserException {
		if(!accept("nonFunctionalProperties") && !accept("nfp"))
			return false;
		while(!accept("endNonFunctionalProperties") && !accept("endnfp")) {
			IRI key = iri();
			expect("hasValue");
			try {
				for(Object v : values())
					e.addNFPValue(key, v);
			} catch(InvalidModelException ex) {
				throw error(ex.getMessage());
			}
		}
		return true;
	}

	/** A value, or a list of them in braces. */
	private List<Object> values() throws ParserException {
		List<Object> l = new ArrayList<Object>();
		boolean braces = accept("{");
		do
			l.add(value());
		while(braces && accept(","));
		if(braces)
			expect("}");
		return l;
	}

	/** A string, a number or a data value such as _date(2008,1,1) is kept as text. */
	private Object value() throws ParserException {
		Token t = next();
		if(t.kind == STRING)
			return t.text;
		if(t.kind == WORD && isAt(0, "(")) {
			group();
			return src.substring(t.start, toks.get(pos - 1).end);
		}
		if(t.kind == WORD && (Character.isDigit(t.text.charAt(0)) || t.text.startsWith("-")))
			return t.text;
		pos--;
		return id();
	}

	private ServiceImpl service(ServiceImpl s) throws ParserException {
		header(s);
		while(true)
			if(common(s))
				continue;
			else if(accept("capability"))
				s.setCapability(capability());
			else if(accept("interface"))
				s.addInterface(iface());
			else
				return s;
	}

	private CapabilityImpl capability() throws ParserException {
		CapabilityImpl c = new CapabilityImpl(optId());
		while(true)
			if(common(c))
				continue;
			else if(accept("sharedVariables")) {
				boolean braces = accept("{");
				do {
					Token t = next();
					if(t.kind != WORD || !t.text.startsWith("?"))
						throw error("variable expected");
					c.addSharedVariable(new Variable(t.text));
				} while(braces && accept(","));
				if(braces)
					expect("}");
			} else if(accept("precondition"))
				c.addPreCondition(axiom());
			else if(accept("postcondition"))
				c.addPostCondition(axiom());
			else if(accept("assumption"))
				c.addAssumption(axiom());
			else if(accept("effect"))
				c.addEffect(axiom());
			else
				return c;
	}

	/** An axiom: name, properties, and definedBy with expressions that each end in '.'. */
	private AxiomImpl axiom() throws ParserException {
		AxiomImpl a = new AxiomImpl(optId());
		nfps(a);
		if(accept("definedBy"))
			do {
				int start = pos;
				while(pos < toks.size() && !isAt(0, "."))
					pos++;
				if(pos == toks.size())
					throw error("'.' missing after the logical expression");
				if(pos == start)
					throw error("logical expression expected");
				a.addDefinition(new LogicalExpressionImpl(src.substring(toks.get(start).start, toks.get(pos++ - 1).end)));
			} while(peek(0) != null && !atKeyword());
		return a;
	}

	private InterfaceImpl iface() throws ParserException {
		InterfaceImpl i = new InterfaceImpl(optId());
		while(true)
			if(common(i))
				continue;
			else if(accept("choreography")) {
				ChoreographyRI c = new ChoreographyRI(optId());
				choreography(c, c);
				i.setChoreography(c);
			} else if(accept("orchestration")) {
				// an orchestration is read like a choreography, but only its name and properties are kept
				OrchestrationImpl o = new OrchestrationImpl(optId());
				choreography(o, new ChoreographyRI(null));
				i.setOrchestration(o);
			} else
				return i;
	}

	/** Properties go to owner; state signature and rules to c. */
	private void choreography(EntityImpl owner, ChoreographyRI c) throws ParserException {
		EntityImpl ignored = new EntityImpl(null);
		nfps(owner);
		if(accept("stateSignature")) {
			StateSignatureRI s = c.getStateSignature();
			optId();
			while(true)
				if(nfps(ignored))
					continue;
				else if(accept("importsOntology"))
					for(Identifier id : ids())
						s.addOntology(ontologyRef(id));
				else if(accept("usesMediator"))
					ids();
				else if(atKeyword() && MODES.contains(peek(0).text))
					modes(s);
				else
					break;
		}
		if(accept("transitionRules")) {
			if(!atRule())
				optId();
			nfps(ignored);
			while(atRule())
				c.getRules().addRule(new RuleRI(rule()));
		}
	}

	/** A mode keyword and its entries: concept (or {concepts}) [withGrounding iri (or {iris})]. */
	private void modes(StateSignatureRI s) throws ParserException {
		String kind = next().text;
		do {
			List<Identifier> cs = ids();
			Set<Grounding> gs = new LinkedHashSet<Grounding>();
			if(accept("withGrounding"))
				for(Identifier g : ids())
					if(g instanceof IRI)
						gs.add(new WSDLGroundingRI((IRI)g));
			for(Identifier id : cs) {
				Concept concept = conceptRef(id);
				if(kind.equals("in"))
					s.addMode(new InRI(concept, gs));
				else if(kind.equals("out"))
					s.addMode(new OutRI(concept, gs));
				else if(kind.equals("shared"))
					s.addMode(new SharedRI(concept, gs));
				else if(kind.equals("controlled"))
					s.addMode(new ControlledRI(concept));
			}
		} while(accept(",") || atId());
	}

	/** A rule starts with forall, choose or if, or is an update such as add(...). */
	private boolean atRule() {
		Token t = peek(0);
		return t != null && t.kind == WORD && !KEYWORDS.contains(t.text) && (BLOCKS.contains(t.text) || isAt(1, "("));
	}

	/** Returns the text of one rule; blocks end with the matching endForall, endChoose or endIf. */
	private String rule() throws ParserException {
		Token first = next();
		if(!BLOCKS.contains(first.text))
			group();
		else {
			// block keywords inside brackets belong to logical expressions, not to nested rules
			int depth = 1, brackets = 0;
			while(depth > 0) {
				Token t = next();
				if(t.kind == SYMBOL && "([{".contains(t.text))
					brackets++;
				else if(t.kind == SYMBOL && ")]}".contains(t.text))
					brackets--;
				else if(t.kind == WORD && brackets == 0 && BLOCKS.contains(t.text))
					depth++;
				else if(t.kind == WORD && brackets == 0 && t.text.toLowerCase().matches("end(forall|choose|if)"))
					depth--;
			}
		}
		return src.substring(first.start, toks.get(pos - 1).end);
	}

	private TopEntityImpl ontology() throws ParserException {
		OntologyImpl o = ontologyRef(id());
		o.clear();
		header(o);
		while(true)
			if(common(o))
				continue;
			else if(accept("concept"))
				concept(o);
			else if(accept("instance"))
				instance();
			else if(accept("relation"))
				relation(o);
			else if(accept("relationInstance")) {
				// Relation instances are read and dropped here, unlike wsmo4j, whose parser adds
				// them to the ontology.
				if(!isAt(1, "("))
					id();
				id();
				group();
				nfps(new EntityImpl(null));
			} else if(accept("axiom"))
				o.addAxiom(axiom());
			else
				return o;
	}

	private void concept(OntologyImpl o) throws ParserException {
		Identifier id = id();
		ConceptImpl c = concepts.get(id.toString());
		// a concept so far known only by reference is adopted; any other one is replaced
		if(c == null || c.getOntology() != null)
			concepts.put(id.toString(), c = new ConceptImpl(id, o));
		else
			c.setOntology(o);
		o.addConcept(c);
		// Super-concepts are read and dropped, so concepts here have none, unlike wsmo4j, whose
		// parser links each concept to its super-concepts.
		if(accept("subConceptOf"))
			ids();
		nfps(c);
		while(atName() && peek(1) != null && ATTRIBUTE_WORDS.contains(peek(1).text)) {
			AttributeImpl a = new AttributeImpl(id(), c);
			c.addAttribute(a);
			while(accept("transitive") || accept("symmetric") || accept("reflexive"))
				;
			if(accept("inverseOf"))
				group();
			if(!accept("ofType"))
				expect("impliesType");
			if(isAt(0, "("))
				group();
			for(Identifier t : ids())
				a.addType(type(t));
			nfps(a);
		}
	}

	private void instance() throws ParserException {
		InstanceImpl in = new InstanceImpl(optId());
		List<Concept> types = new ArrayList<Concept>();
		if(accept("memberOf"))
			for(Identifier t : ids()) {
				ConceptImpl c = conceptRef(t);
				c.addInstance(in);
				types.add(c);
			}
		nfps(in);
		while(atName() && isAt(1, "hasValue")) {
			Object key = id();
			pos++;
			for(Concept c : types)
				for(Attribute a : c.listAttributes())
					if(a.getIdentifier().equals(key))
						key = a;
			for(Object v : values())
				in.addAttributeValue(key, v);
		}
	}

	private void relation(OntologyImpl o) throws ParserException {
		RelationImpl r = relationRef(id());
		o.addRelation(r);
		if(accept("/"))
			next();
		if(accept("(")) {
			do {
				ParameterImpl p = new ParameterImpl();
				if(!accept("ofType"))
					accept("impliesType");
				for(Identifier t : ids())
					p.addType(type(t));
				r.addParameter(p);
			} while(accept(","));
			expect(")");
		}
		if(accept("subRelationOf"))
			for(Identifier id : ids())
				r.addSuperRelation(relationRef(id));
		nfps(r);
	}

	private TopEntityImpl mediator() throws ParserException {
		MediatorImpl m = mediatorRef(id());
		header(m);
		// A mediator's target is read and dropped here, unlike wsmo4j, whose parser sets it on the
		// mediator.
		while(true)
			if(common(m))
				continue;
			else if(accept("source"))
				for(Identifier id : ids())
					m.addSource(id);
			else if(accept("target"))
				ids();
			else if(accept("usesService"))
				m.setMediationService(id());
			else
				return m;
	}

	// ---- references

	/** A data type stays an IRI; anything else is a concept. */
	private Object type(Identifier id) {
		return id.toString().startsWith(WSML_NS) ? id : conceptRef(id);
	}

	/** The concept of this text or of a registered ontology, else a concept without ontology. */
	private ConceptImpl conceptRef(Identifier id) {
		ConceptImpl c = concepts.get(id.toString());
		if(c != null)
			return c;
		synchronized(ONTOLOGIES) {
			for(OntologyImpl o : ONTOLOGIES.values())
				for(Concept k : o.listConcepts())
					if(k.getIdentifier().equals(id))
						c = (ConceptImpl)k;
		}
		if(c == null)
			c = new ConceptImpl(id, null);
		concepts.put(id.toString(), c);
		return c;
	}

	private RelationImpl relationRef(Identifier id) {
		RelationImpl r = relations.get(id.toString());
		if(r == null)
			relations.put(id.toString(), r = new RelationImpl(id));
		return r;
	}

	private MediatorImpl mediatorRef(Identifier id) {
		MediatorImpl m = mediators.get(id.toString());
		if(m == null)
			mediators.put(id.toString(), m = new MediatorImpl(id));
		return m;
	}

	private static OntologyImpl ontologyRef(Identifier id) {
		synchronized(ONTOLOGIES) {
			OntologyImpl o = ONTOLOGIES.get(id.toString());
			if(o == null)
				ONTOLOGIES.put(id.toString(), o = new OntologyImpl(id));
			return o;
		}
	}
}
