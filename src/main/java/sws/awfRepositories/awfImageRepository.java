package sws.awfRepositories;

import java.io.File;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import sws.awfData.awfMap;

public class awfImageRepository {
	private static Display	displayHandle	= PlatformUI.getWorkbench().getDisplay();
	private static awfMap	mapStorage;

	private awfImageRepository() {
	}

	/**
	 * Loads the file named under this code from the images folder below REPOSITORIES_PATH; any
	 * failure is printed and gives null, which leaves the widget without an image.
	 */
	public static Image getIcon(String code) {
		try {
			return new Image(displayHandle, awfStringRepository.REPOSITORIES_PATH + File.separator + "images" + File.separator
					+ mapStorage.get(code).toString().trim());
		} catch (Exception e) {
			System.out.println("Error in awfImageRepository.getIcon() for code <" + code + "> :" + e);
			return null;
		}
	}

	public static Cursor getCursor(String code) {
		try {
			// The cursor hotspot is the image centre, so a 32x24 icon gives (16, 12).
			Image icon = getIcon("CURSORS." + code);
			Cursor cursor = new Cursor(null, icon.getImageData(), icon.getBounds().width / 2, icon.getBounds().height / 2);
			icon.dispose();
			return cursor;
		} catch (Exception e) {
			System.out.println("Error in awfImageRepository.getCursor():" + e);
			return null;
		}
	}

	public static void setMapStorage(awfMap input) {
		mapStorage = input;
	}

}
