package sws.awfTests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Called by the launcher bundle sws.awfTestLauncher on the workbench's UI thread, after the
 * "SWS Composer" perspective was opened. Runs every class sws.awfTests.*Test of this fragment
 * with JUnit 4 and prints each failure, then the line "N passed, N failed".
 */
public class awfTestRunner {

	public static void run() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(awfTestRunner.class);
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("sws/awfTests", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			classes.add(Class.forName(path.substring(1, path.length() - 6).replace('/', '.')));
		}
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		JUnitCore junit = new JUnitCore();
		junit.addListener(new RunListener() {
			public void testStarted(Description description) {
				System.out.println("test: " + description.getDisplayName());
			}
		});
		Result result = junit.run(classes.toArray(new Class<?>[0]));
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED: " + failure.getTestHeader());
			System.out.println(failure.getTrimmedTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed"
				+ (result.getIgnoreCount() > 0 ? ", " + result.getIgnoreCount() + " skipped" : ""));
	}
}
