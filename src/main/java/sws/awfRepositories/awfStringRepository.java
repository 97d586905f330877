/*
 * Serves settings, display strings, titles and messages from one shared awfMap, and shows error,
 * information and confirm boxes with them. setMapStorage must be called before lookups; each
 * getter prefixes the code with its section, for example "SETTINGS.", and trims the found value.
 * If the map is unset or lacks the key, the getter returns the code itself, so missing text shows
 * its key instead of failing. The show methods reuse three message boxes built once at class load,
 * setting title and message before each open.
 */
package sws.awfRepositories;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

import sws.awfData.awfMap;

public class awfStringRepository {

	/**
	 * Image paths in awfImageRepository are built below this folder.
	 */
	public static String		REPOSITORIES_PATH		= FileLocator.getBundleFileLocation(FrameworkUtil.getBundle(awfStringRepository.class)).get() + "/sws/awfRepositories/";
	public static String		WSMO_PREVIEW_FILENAME	= "wsmo_preview_tmp.wsml";

	/**
	 * Class loading needs an active workbench window; without one, getActiveWorkbenchWindow gives
	 * null and initialization of this class fails.
	 */
	private static Shell		repositoryShell			= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	private static MessageBox	msgboxError				= new MessageBox(repositoryShell, SWT.ICON_ERROR | SWT.OK);
	private static MessageBox	msgboxInformation		= new MessageBox(repositoryShell, SWT.ICON_INFORMATION | SWT.OK);
	private static MessageBox	msgboxConfirm			= new MessageBox(repositoryShell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	private static awfMap		mapStorage;

	private awfStringRepository() {
	}

	public static void setMapStorage(awfMap input) {
		mapStorage = input;
	}

	/**
	 * For example, getSetting("X") reads key "SETTINGS.X" and returns "X" when that key is absent.
	 */
	public static String getSetting(String code) {
		try {
			return mapStorage.get("SETTINGS." + code).toString().trim();
		} catch (Exception e) {
			return code;
		}
	}

	public static String getString(String code) {
		try {
			return mapStorage.get("STRINGS." + code).toString().trim();
		} catch (Exception e) {
			return code;
		}
	}

	public static String getTitle(String code) {
		try {
			return mapStorage.get("DLG_TITLES." + code).toString().trim();
		} catch (Exception e) {
			return code;
		}
	}

	public static String getError(String code) {
		try {
			return mapStorage.get("ERRORS." + code).toString().trim();
		} catch (Exception e) {
			return code;
		}
	}

	public static String getMessage(String code) {
		try {
			return mapStorage.get("MESSAGES." + code).toString().trim();
		} catch (Exception e) {
			return code;
		}
	}

	public static boolean showConfirm(String message) {
		msgboxConfirm.setText(getTitle("CONFIRM"));
		msgboxConfirm.setMessage(message);
		// Any result other than SWT.YES gives false.
		if (msgboxConfirm.open() == SWT.YES) {
			return true;
		}
		return false;
	}

	public static boolean showConfirm(String message, String msgboxTitle) {
		msgboxConfirm.setText(msgboxTitle);
		msgboxConfirm.setMessage(message);
		if (msgboxConfirm.open() == SWT.YES) {
			return true;
		}
		return false;
	}

	public static void showError(String message) {
		msgboxError.setText(getTitle("ERROR"));
		msgboxError.setMessage(message);
		msgboxError.open();
	}

	public static void showError(String message, String msgboxTitle) {
		msgboxError.setText(msgboxTitle);
		msgboxError.setMessage(message);
		msgboxError.open();
	}

	public static void showInformation(String message) {
		msgboxInformation.setText(getTitle("INFORMATION"));
		msgboxInformation.setMessage(message);
		msgboxInformation.open();
	}

	public static void showInformation(String message, String msgboxTitle) {
		msgboxInformation.setText(msgboxTitle);
		msgboxInformation.setMessage(message);
		msgboxInformation.open();
	}

	/**
	 * Unlike the other getters, the value is not trimmed and a missing key gives an empty string
	 * rather than the code.
	 */
	public static String getWSMO(String code) {
		try {
			return mapStorage.get("STRINGS.WSMO." + code).toString();
		} catch (Exception e) {
			return "";
		}
	}

}
