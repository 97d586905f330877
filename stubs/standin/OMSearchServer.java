// Stands in for the OM similarity search web service (SOAP, operation searchForWSMOObjects) of the
// platform. It scores the web services of the repository folder against the query.
// Usage: OMSearchServer <SWSE.connector.config> [port, 18181]
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OMSearchServer {
	public static final String PATH = "/OMSearch/services/OMSearchSoap";
	private static final String NS = "http://om-service.example/OM";
	private static final String TYPES = NS + "/Types";
	private final File folder;

	private OMSearchServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18181;
		OMSearchServer search = new OMSearchServer(Repository.folder(args[0]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH, search::handle);
		server.start();
		System.out.println("OM search stand-in at http://localhost:" + port + PATH + ", repository " + search.folder);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new IllegalArgumentException("POST a SOAP request");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Node query = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(NS, "query").item(0);
			if (query == null) {
				throw new IllegalArgumentException("No searchForWSMOObjects/query in the request");
			}
			reply = "<searchForWSMOObjectsResponse xmlns=\"" + NS + "\"><searchForWSMOObjectsResult>"
					+ search((Element) query) + "</searchForWSMOObjectsResult></searchForWSMOObjectsResponse>";
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Lexical similarity: the share of the query words found in a service's non-functional
	 * property values (a full point) or elsewhere in its text (half a point). Ontology similarity:
	 * the share of the query's ontologies that the service imports. A hit needs the weighted mean
	 * of the similarities the query asks for (text, ontologies) to reach minSimilarity.
	 */
	private String search(Element query) throws IOException {
		long start = System.nanoTime();
		String type = text(query, "objectType");
		Set<String> words = words(text(query, "nfp", "content"));
		float nfpWeight = words.isEmpty() ? 0 : Float.parseFloat(text(query, "nfp", "weight"));
		Set<String> ontologies = new HashSet<String>();
		for (Element e : children(child(query, "importedOntologies"), "ontologies")) {
			ontologies.add(ontology(e.getTextContent()));
		}
		ontologies.remove("");
		float ontologyWeight = ontologies.isEmpty() ? 0 : 100;
		float min = Float.parseFloat(text(query, "minSimilarity"));
		int max = Math.max(0, Integer.parseInt(text(query, "maxResults")));

		List<Hit> hits = new ArrayList<Hit>();
		Map<String, String> services = Repository.services(folder);
		if (!type.equals("service") && !type.equals("all")) {
			services.clear();
		}
		for (Map.Entry<String, String> service : services.entrySet()) {
			String wsml = service.getValue();
			Set<String> nfpWords = words(String.join(" ", WsmlText.nfps(wsml).values()));
			Set<String> textWords = words(wsml);
			float lexical = 0;
			for (String word : words) {
				lexical += nfpWords.contains(word) ? 1 : textWords.contains(word) ? 0.5f : 0;
			}
			lexical = words.isEmpty() ? 0 : lexical / words.size();
			Set<String> own = new HashSet<String>();
			for (String iri : WsmlText.imports(wsml)) {
				own.add(ontology(iri));
			}
			own.retainAll(ontologies);
			float ontological = ontologies.isEmpty() ? 0 : own.size() / (float) ontologies.size();
			float similarity = nfpWeight + ontologyWeight == 0 ? 0
					: (nfpWeight * lexical + ontologyWeight * ontological) / (nfpWeight + ontologyWeight);
			if (similarity > 0 && similarity >= min) {
				hits.add(new Hit(service.getKey(), similarity, ontological, lexical));
			}
		}
		hits.sort((a, b) -> Float.compare(b.similarity, a.similarity));

		StringBuilder result = new StringBuilder("<resultSet xmlns=\"" + TYPES + "\">");
		for (Hit hit : hits.subList(0, Math.min(hits.size(), max))) {
			result.append("<resultElement><indentifier>").append(escape(hit.id))
					.append("</indentifier><objectType>service</objectType><ontologySimilarity>")
					.append(hit.ontological).append("</ontologySimilarity><lexicalSimilarity>")
					.append(hit.lexical).append("</lexicalSimilarity><annotation>");
			for (Map.Entry<String, String> nfp : WsmlText.nfps(services.get(hit.id)).entrySet()) {
				result.append("<annotationElements><key>").append(escape(nfp.getKey())).append("</key><value>")
						.append(escape(nfp.getValue())).append("</value></annotationElements>");
			}
			result.append("</annotation></resultElement>");
		}
		return result.append("</resultSet><searchTime xmlns=\"" + TYPES + "\">")
				.append((System.nanoTime() - start) / 1e9).append("</searchTime>").toString();
	}

	private record Hit(String id, float similarity, float ontological, float lexical) {
	}

	/** Lower-case words of three or more letters or digits; camelCase is split. */
	private static Set<String> words(String text) {
		Set<String> words = new HashSet<String>();
		for (String word : text.replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2").toLowerCase().split("[^\\p{L}\\p{N}]+")) {
			if (word.length() > 2) {
				words.add(word);
			}
		}
		return words;
	}

	/** An ontology IRI without a closing '#' or '/'. */
	private static String ontology(String iri) {
		return iri.trim().replaceAll("[#/]+$", "");
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				children.add((Element) n);
			}
		}
		return children;
	}

	private static Element child(Element parent, String name) {
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The text at a path of child elements, "" if absent. */
	private static String text(Element e, String... path) {
		for (String name : path) {
			e = child(e, name);
		}
		return e == null ? "" : e.getTextContent();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
