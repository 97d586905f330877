/*
 * Reads repository files as text and converts them through awfXmlLib to and from awfMap, or writes
 * plain text to disk. The read methods build the file content line by line, putting the platform
 * line separator before each line, so the result starts with a separator. The write methods print
 * through a PrintStream and check its error flag after closing, since PrintStream itself never
 * throws.
 */
package sws.awfRepositories;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import sws.awfData.awfMap;
import sws.awfData.awfXmlLib;

public class awfRepositoriesHandler {

	private awfRepositoriesHandler() {
	}

	public static StringBuffer getStringBuffer(String path) {
		StringBuffer fileInput = new StringBuffer();
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			// The loop stops as soon as ready() reports no buffered characters, so it reads lines
			// only while the reader says input is available.
			while (in.ready()) {
				fileInput.append(System.getProperty("line.separator") + in.readLine());
			}
			return fileInput;

		} catch (Exception e) {
			// Any read failure, including a missing file, gives null rather than an empty buffer,
			// so callers must check for null.
			return null;
		}
	}

	public static awfMap getRepositoryMap(String path, String xml_header) {
		String fileInput = "";
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			while (in.ready()) {
				fileInput += System.getProperty("line.separator") + in.readLine();
			}
			// The parsed XML is looked up by the trimmed header; a missing header makes get or
			// toMap throw, which falls through to an empty awfMap.
			return awfXmlLib.xml2awfMap(fileInput).get(xml_header.trim()).toMap();
		} catch (Exception e) {
			return new awfMap();
		}

	}

	public static boolean saveRepositoryMap(String path, awfMap mapInput, String initialXMLTag) {
		try {
			FileOutputStream out;
			String xmlToSave;
			PrintStream p;
			// A non-empty tag wraps mapInput in a new map under that tag, so the written XML has
			// one extra outer level.
			if (!"".equals(initialXMLTag)) {
				awfMap newMap = new awfMap();
				newMap.put(initialXMLTag, mapInput);
				xmlToSave = awfXmlLib.awfMap2xml(newMap);
			} else {
				xmlToSave = awfXmlLib.awfMap2xml(mapInput);
			}
			out = new FileOutputStream(path);
			p = new PrintStream(out);
			p.print(xmlToSave);
			p.close();
			out.close();
			// PrintStream keeps a write error to itself, so it is asked for it here
			if (p.checkError())
				throw new IOException("write error on " + path);
			return true;
		} catch (Exception e) {
			System.out.println("Error in awfRepositoriesHandler.saveRepositoryMap(): " + e);
			return false;
		}

	}

	/**
	 * Unlike saveRepositoryMap, failures here reach the caller as IOException instead of a false
	 * result.
	 */
	public static void saveStringToFile(String text, String path) throws IOException {
		FileOutputStream out;
		PrintStream p;
		out = new FileOutputStream(path);
		p = new PrintStream(out);
		p.print(text);
		p.close();
		out.close();
		if (p.checkError())
			throw new IOException("write error on " + path);

	}

}
