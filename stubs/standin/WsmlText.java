// Stand-in support (no outside counterpart): reads what the repository stand-ins need out of WSML
// text with regular expressions, without a WSML parser.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WsmlText {
	private static final String IRI = "_\"([^\"]*)\"";
	private static final Pattern SERVICE = Pattern.compile("\\bwebService\\s+" + IRI);
	private static final Pattern NFPS = Pattern.compile(
			"\\b(?:nonFunctionalProperties|nfp)\\b(.*?)\\b(?:endNonFunctionalProperties|endnfp)\\b", Pattern.DOTALL);
	private static final Pattern NFP = Pattern.compile(
			"(" + IRI + "|[\\w#:.-]+)\\s+hasValue\\s+(\"(?:[^\"\\\\]|\\\\.)*\"|" + IRI + "|\\{[^}]*\\}|[^\\s,]+)");
	private static final Pattern IMPORTS = Pattern.compile("\\bimportsOntology\\s*(\\{[^}]*\\}|" + IRI + ")");
	private static final Pattern NAMESPACES = Pattern.compile("\\bnamespace\\s*(\\{[^}]*\\}|" + IRI + ")");
	private static final Pattern PREFIX = Pattern.compile("(?:(\\w+)\\s+)?" + IRI);
	private static final Pattern TOKEN = Pattern.compile(
			IRI + "|\"(?:[^\"\\\\]|\\\\.)*\"|\\?[\\w-]+|(?<!\\w)([A-Za-z][\\w-]*)(?:#([\\w-]+))?");
	private static final Set<String> KEYWORDS = Set.of("memberOf", "subConceptOf", "hasValue", "ofType",
			"impliesType", "and", "or", "neg", "naf", "implies", "impliedBy", "equivalent", "exists",
			"forall", "true", "false");

	/** The IRI of the webService the text describes, or null. */
	public static String serviceIri(String wsml) {
		Matcher m = SERVICE.matcher(wsml);
		return m.find() ? m.group(1) : null;
	}

	/** The non-functional properties of the first block after the service IRI, key to value. */
	public static Map<String, String> nfps(String wsml) {
		Map<String, String> nfps = new LinkedHashMap<String, String>();
		Matcher service = SERVICE.matcher(wsml);
		Matcher block = NFPS.matcher(wsml);
		if (block.find(service.find() ? service.end() : 0)) {
			Matcher m = NFP.matcher(block.group(1));
			while (m.find()) {
				String key = m.group(2) != null ? m.group(2) : m.group(1);
				// Quotes and set braces go, escapes are resolved: {"a", _"b"} gives a, b.
				nfps.put(key, m.group(3).replaceAll("^\\{\\s*|\\s*\\}$", "")
						.replaceAll("_?\"((?:[^\"\\\\]|\\\\.)*)\"", "$1").replaceAll("\\\\(.)", "$1"));
			}
		}
		return nfps;
	}

	/** IRIs of all imported ontologies. */
	public static Set<String> imports(String wsml) {
		Set<String> imports = new LinkedHashSet<String>();
		Matcher m = IMPORTS.matcher(wsml);
		while (m.find()) {
			imports.addAll(iris(m.group(1)));
		}
		return imports;
	}

	/** The namespace declarations: prefix to IRI, the default namespace under "". */
	public static Map<String, String> namespaces(String wsml) {
		Map<String, String> namespaces = new HashMap<String, String>();
		Matcher m = NAMESPACES.matcher(wsml);
		if (m.find()) {
			Matcher p = PREFIX.matcher(m.group(1));
			while (p.find()) {
				namespaces.put(p.group(1) == null ? "" : p.group(1), p.group(2));
			}
		}
		return namespaces;
	}

	/**
	 * The logical expressions after definedBy of the given capability parts (precondition,
	 * assumption, postcondition, effect); each ends at a dot outside quotes before white space.
	 */
	public static List<String> definitions(String wsml, String... parts) {
		List<String> definitions = new ArrayList<String>();
		Matcher m = Pattern.compile("\\b(?:" + String.join("|", parts) + ")\\s+(?:(?:" + IRI + "|[\\w#:-]+)\\s*)?(?:"
				+ NFPS.pattern() + "\\s*)?definedBy\\b", Pattern.DOTALL).matcher(wsml);
		while (m.find()) {
			int end = m.end();
			for (boolean quoted = false; end < wsml.length(); end++) {
				char c = wsml.charAt(end);
				quoted ^= c == '"';
				if (!quoted && c == '.' && (end + 1 == wsml.length() || Character.isWhitespace(wsml.charAt(end + 1)))) {
					break;
				}
			}
			definitions.add(wsml.substring(m.end(), end));
		}
		return definitions;
	}

	/**
	 * The IRIs of the concepts, attributes, instances and relations an expression names;
	 * prefixed and plain names are resolved against the namespaces.
	 */
	public static Set<String> terms(String expression, Map<String, String> namespaces) {
		Set<String> terms = new LinkedHashSet<String>();
		Matcher m = TOKEN.matcher(expression);
		while (m.find()) {
			if (m.group(1) != null) {
				terms.add(m.group(1));
			} else if (m.group(3) != null) {
				String ns = namespaces.get(m.group(2));
				terms.add(ns == null ? m.group(2) + "#" + m.group(3) : ns + m.group(3));
			} else if (m.group(2) != null && !KEYWORDS.contains(m.group(2))) {
				String ns = namespaces.get("");
				terms.add(ns == null ? m.group(2) : ns + m.group(2));
			}
		}
		return terms;
	}

	/** The IRIs written _"…" in the text. */
	public static Set<String> iris(String text) {
		Set<String> iris = new LinkedHashSet<String>();
		Matcher m = Pattern.compile(IRI).matcher(text);
		while (m.find()) {
			iris.add(m.group(1));
		}
		return iris;
	}

	/** The last part of an IRI, after its last '#' or '/'. */
	public static String localName(String iri) {
		String name = iri.replaceAll("[#/]+$", "");
		return name.substring(Math.max(name.lastIndexOf('#'), name.lastIndexOf('/')) + 1);
	}
}
