// Stands in for the logical discovery web page. A POST of the form field "goal" (WSML)
// lists, best first, the web services of the repository folder whose postconditions and effects
// name what the goal's postconditions and effects name, each with what it lacks; every listed
// service's WSML is served under its link.
// Usage: DiscoveryServer <SWSE.connector.config> [port, 18182]
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DiscoveryServer {
	public static final String PATH = "/discovery/";
	public static final String PAGE = "discover";
	private final File folder;

	private DiscoveryServer(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18182;
		DiscoveryServer discovery = new DiscoveryServer(Repository.folder(args[0]));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PATH, discovery::handle);
		server.start();
		System.out.println("Discovery stand-in at http://localhost:" + port + PATH + PAGE + ", repository "
				+ discovery.folder);
	}

	/** The page at PATH + PAGE; PATH + encoded IRI + "/" + name + ".wsml" is a service's WSML. */
	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().substring(PATH.length());
		byte[] request = exchange.getRequestBody().readAllBytes();
		int status = 200;
		String type = "text/plain";
		String reply;
		try {
			if (path.equals(PAGE)) {
				type = "text/html";
				reply = page(goal(new String(request, StandardCharsets.ISO_8859_1), exchange));
			} else if (path.endsWith(".wsml") && path.indexOf('/') > 0) {
				reply = Repository.load(folder, Repository.decode(path.substring(0, path.indexOf('/'))));
			} else {
				status = 404;
				reply = "Not found";
			}
		} catch (IOException e) {
			status = 404;
			reply = e.getMessage();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The form field goal, url-encoded in the request's charset (ISO-8859-1 unless given). */
	private static String goal(String form, HttpExchange exchange) {
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Charset charset = contentType.contains("charset=")
				? Charset.forName(contentType.replaceAll(".*charset=\"?([^\";]+).*", "$1")) : StandardCharsets.ISO_8859_1;
		for (String field : form.split("&")) {
			if (field.startsWith("goal=")) {
				return URLDecoder.decode(field.substring(5), charset);
			}
		}
		return "";
	}

	/**
	 * A service matches when its postconditions and effects name some of the terms the goal's
	 * postconditions and effects name (or, if the goal names none, import some of its
	 * ontologies); the more of the goal's terms and ontologies it covers, the better. The goal
	 * was made from a service by replacing "webService" by "goal", so services are compared
	 * after the same replacement.
	 */
	private String page(String goal) throws IOException {
		Set<String> asked = terms(goal);
		Set<String> ontologies = WsmlText.imports(goal);
		List<Match> matches = new ArrayList<Match>();
		for (Map.Entry<String, String> service : Repository.services(folder).entrySet()) {
			String wsml = service.getValue().replaceAll("webService", "goal");
			Set<String> missingTerms = new LinkedHashSet<String>(asked);
			missingTerms.removeAll(terms(wsml));
			Set<String> missingOntologies = new LinkedHashSet<String>(ontologies);
			missingOntologies.removeAll(WsmlText.imports(wsml));
			int shared = asked.size() + ontologies.size() - missingTerms.size() - missingOntologies.size();
			if (shared > 0 && (asked.isEmpty() || missingTerms.size() < asked.size())) {
				matches.add(new Match(service.getKey(), shared, missingTerms, missingOntologies));
			}
		}
		matches.sort((a, b) -> b.shared - a.shared);

		// The client splits the page on ".wsml" (a regex: any character, then "wsml"), so "wsml"
		// appears only at the end of links: elsewhere it is written as a character reference, and
		// in links percent-encoded.
		StringBuilder page = new StringBuilder("<html><head><title>Discovery results</title></head><body>\n<p>")
				.append(matches.size()).append(" matching services</p>\n");
		for (Match match : matches) {
			String id = match.id;
			String name = WsmlText.localName(id);
			List<String> missing = new ArrayList<String>();
			for (String term : match.missingTerms) {
				missing.add("term " + WsmlText.localName(term));
			}
			for (String ontology : match.missingOntologies) {
				missing.add("ontology " + ontology);
			}
			page.append("<table border=\"1\"><tr><td><a href=\"")
					.append(link(Repository.encode(id) + "/" + Repository.encode(name)))
					.append(".wsml\">").append(html(name)).append("</a></td><td>").append(html(id))
					.append("</td></tr>\n<tr><td><em>Missing:</em></td><td>")
					.append(missing.isEmpty() ? "nothing" : html(String.join("\n", missing)).replace("\n", "<br>"))
					.append("</td></tr></table>\n");
		}
		return page.append("</body></html>\n").toString();
	}

	private record Match(String id, int shared, Set<String> missingTerms, Set<String> missingOntologies) {
	}

	/** The IRIs named in the postconditions and effects. */
	private static Set<String> terms(String wsml) {
		Set<String> terms = new LinkedHashSet<String>();
		for (String definition : WsmlText.definitions(wsml, "postcondition", "effect")) {
			terms.addAll(WsmlText.terms(definition, WsmlText.namespaces(wsml)));
		}
		return terms;
	}

	private static String link(String encoded) {
		return encoded.replace("wsml", "%77sml");
	}

	private static String html(String text) {
		return OMSearchServer.escape(text).replace("wsml", "ws&#109;l");
	}
}
