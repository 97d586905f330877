package sws.awfTests;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for the tests, which all run on the workbench's UI thread.
 */
public class awfTestSupport {

	/** Messages that awfStringRepository's message boxes showed since install(), oldest first. */
	public static final List<String> messages = new ArrayList<>();

	/** The button that the message boxes answer (SWT.YES, SWT.NO, SWT.OK, ...). */
	public static int answer = SWT.YES;

	/** A message box that records its message and answers at once instead of opening a dialog. */
	static class RecordingMessageBox extends MessageBox {
		RecordingMessageBox(Shell parent, int style) {
			super(parent, style);
		}

		protected void checkSubclass() {
		}

		public int open() {
			messages.add(getMessage());
			return answer;
		}
	}

	/**
	 * Replaces the message boxes of awfStringRepository (msgboxError, msgboxInformation,
	 * msgboxConfirm) by recording ones, clears messages and sets answer back to SWT.YES.
	 */
	public static void install() throws Exception {
		messages.clear();
		answer = SWT.YES;
		Class<?> repository = Class.forName("sws.awfRepositories.awfStringRepository");
		for (String name : new String[] { "msgboxError", "msgboxInformation", "msgboxConfirm" }) {
			Field field = repository.getDeclaredField(name);
			field.setAccessible(true);
			MessageBox box = (MessageBox) field.get(null);
			field.set(null, new RecordingMessageBox(box.getParent(), box.getStyle()));
		}
	}

	/** Runs the event loop until the condition holds (true) or the time is up (false). */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch()) {
				try { Thread.sleep(10); } catch (InterruptedException ex) {}
			}
		}
		return true;
	}

	/** The shells that exist now; keep them to find the ones the code under test opens. */
	public static Shell[] shells() {
		return Display.getCurrent().getShells();
	}

	/** The shells, not disposed, that were not among before. */
	public static List<Shell> newShells(Shell[] before) {
		List<Shell> result = new ArrayList<>();
		for (Shell shell : Display.getCurrent().getShells()) {
			if (!shell.isDisposed() && !Arrays.asList(before).contains(shell))
				result.add(shell);
		}
		return result;
	}

	/** Closes the shells that were not among before. */
	public static void closeNewShells(Shell[] before) {
		for (Shell shell : newShells(before))
			shell.close();
	}

	/** Runs action with an exception thrown in a listener passed on, not only logged by the workbench. */
	public static void strict(Runnable action) {
		Display display = Display.getCurrent();
		Consumer<RuntimeException> logged = display.getRuntimeExceptionHandler();
		display.setRuntimeExceptionHandler(e -> {
			throw e;
		});
		try {
			action.run();
		} finally {
			display.setRuntimeExceptionHandler(logged);
		}
	}

	/**
	 * For code that opens a modal shell and runs its own event loop: from the event loop, within
	 * the time given, hands the first new visible shell to action (which may fill it in and close it).
	 */
	public static void whenShellOpens(Shell[] before, Consumer<Shell> action, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : newShells(before)) {
					if (shell.isVisible()) {
						action.accept(shell);
						return;
					}
				}
				if (System.currentTimeMillis() < end)
					display.timerExec(50, this);
			}
		});
	}

	/** A file of src/test/resources/data (BookTicket.wsml, PayTicket.wsml, Travel.wsml, GetInvoice.wsml). */
	public static File data(String name) throws Exception {
		return new File(FileLocator.toFileURL(awfTestSupport.class.getResource("/data/" + name)).getPath());
	}

	/** The controls of the type below root, root included, depth first. */
	public static <T> List<T> controls(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(controls(child, type));
		return found;
	}

	/** Presses the first button below root that has the text. */
	public static void press(Control root, String text) {
		for (Button button : controls(root, Button.class))
			if (text.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("no button " + text);
	}
}
