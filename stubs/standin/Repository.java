// Stand-in for the storage of the web service repository (DSWSR): a folder of WSML
// files, one per web service, shared by the connector stand-in and the stand-in servers.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Repository {
	/** The system property that overrides the folder of the connector config. */
	public static final String FOLDER_PROPERTY = "sws.repository";
	private static final String SUFFIX = ".wsml";

	/**
	 * The repository folder: -Dsws.repository, else repository.folder of the connector config
	 * (a properties file; ${name} is replaced by the system property name). Created if missing.
	 */
	public static File folder(String connectorConfig) throws IOException {
		String path = System.getProperty(FOLDER_PROPERTY);
		if (path == null) {
			Properties config = new Properties();
			try (InputStream in = new FileInputStream(connectorConfig)) {
				config.load(in);
			}
			path = config.getProperty("repository.folder");
			if (path == null) {
				throw new IOException("No repository.folder in " + connectorConfig);
			}
			Matcher m = Pattern.compile("\\$\\{([^}]*)\\}").matcher(path);
			StringBuilder expanded = new StringBuilder();
			while (m.find()) {
				m.appendReplacement(expanded, Matcher.quoteReplacement(System.getProperty(m.group(1), "")));
			}
			path = m.appendTail(expanded).toString();
		}
		File folder = new File(path.trim());
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot create the repository folder " + folder);
		}
		return folder;
	}

	/** A service is stored as its URL-encoded identifier plus ".wsml"; links use the same encoding. */
	public static String encode(String id) {
		return URLEncoder.encode(id, StandardCharsets.UTF_8);
	}

	public static String decode(String encoded) {
		return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
	}

	/** Stores the WSML under the IRI of its webService, replacing an older version; returns the IRI. */
	public static String store(File folder, String wsml) throws IOException {
		String id = WsmlText.serviceIri(wsml);
		if (id == null) {
			throw new IOException("The WSML text describes no webService _\"IRI\"");
		}
		Path temp = Files.createTempFile(folder.toPath(), "new", ".tmp");
		Files.writeString(temp, wsml, StandardCharsets.UTF_8);
		Files.move(temp, new File(folder, encode(id) + SUFFIX).toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
		return id;
	}

	/** The WSML of the service with this identifier; FileNotFoundException if none is stored. */
	public static String load(File folder, String id) throws IOException {
		File file = new File(folder, encode(id) + SUFFIX);
		if (!file.isFile()) {
			throw new FileNotFoundException("No web service " + id + " in " + folder);
		}
		return Files.readString(file.toPath(), StandardCharsets.UTF_8);
	}

	/** All stored services, identifier to WSML. */
	public static Map<String, String> services(File folder) throws IOException {
		Map<String, String> services = new TreeMap<String, String>();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(SUFFIX));
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName();
			services.put(decode(name.substring(0, name.length() - SUFFIX.length())),
					Files.readString(file.toPath(), StandardCharsets.UTF_8));
		}
		return services;
	}
}
