/*
 * Maps each integer constant to a GIF in an icons folder beside this class and loads every one of
 * those images once, when the class is first initialized. The constants are indices into two
 * parallel arrays, one of file names and one of loaded images, so each constant must be unique and
 * lie between 0 and IMAGE_COUNT minus one. getImage then hands back the shared, preloaded image
 * for an index.
 */
package communicator.ui.image;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

public class ImageSettings {

	public static final int ICON_16 = 0;
	public static final int ICON_32 = 1;
	public static final int VARIABLE = 2;
	public static final int OPERATOR = 3;
	public static final int CONNECTION = 4;
	public static final int VARIABLE_EXISTS = 5; 
	public static final int LOCATE = 6;

	public static final int DUPLICATE = 7;
	public static final int DUPLICATE_OPERAND = 8;
	public static final int SWAP = 9;
	
	public static final int SHARED_VARIABLE = 10;
	public static final int SHARED_VARIABLE_EXIST = 11;
	public static final int UNSHARED_VARIABLE = 12;
	
	public static final int CLEAR_TEXT = 13;
	
	public static final int DECLARED_VARIABLE = 14;
	public static final int DECLARED_VARIABLE_EXISTS = 15;

	public static final int EXTERNAL_VARIABLE = 16;
	public static final int EXTERNAL_VARIABLE_EXIST = 17;
	
	public static final int FACT_ADD = 18;
	public static final int FACT_UPDATE = 19;
	public static final int FACT_DELETE = 20;
	
	public static final int WARNING = 21;
	public static final int SAVE = 22;
	
	/**
	 * Must be one more than the highest index constant; if an index equals or exceeds it,
	 * assigning its file name in the static block throws and class initialization fails.
	 */
	private static final int IMAGE_COUNT = 23;
	
	private static String[] fileNames = new String[IMAGE_COUNT];
	private static Image[] images = new Image[IMAGE_COUNT];
	
	static {
		fileNames[ICON_16] = "Icon16.gif";
		fileNames[ICON_32] = "Icon32.gif";
		
		fileNames[VARIABLE] = "Variable.gif";
		fileNames[OPERATOR] = "Operator.gif";
		
		fileNames[CONNECTION] = "Connection.gif";
		
		fileNames[VARIABLE_EXISTS] = "VariableExists.gif";
		fileNames[LOCATE] = "Locate.gif";
		
		fileNames[DUPLICATE] = "Duplicate.gif";
		fileNames[DUPLICATE_OPERAND] = "DuplicateOperand.gif";
		fileNames[SWAP] = "Swap.gif";

		fileNames[SHARED_VARIABLE] = "SharedVar.gif";
		fileNames[SHARED_VARIABLE_EXIST] = "SharedVarExists.gif";
		fileNames[UNSHARED_VARIABLE] = "UnsharedVar.gif";
		
		fileNames[CLEAR_TEXT] = "ClearText.gif";
		
		fileNames[DECLARED_VARIABLE] = "DeclaredVar.gif";
		fileNames[DECLARED_VARIABLE_EXISTS] = "DeclaredVarExists.gif";
		
		fileNames[EXTERNAL_VARIABLE] = "External.gif";
		fileNames[EXTERNAL_VARIABLE_EXIST] = "ExternalVarExists.gif";
		
		fileNames[FACT_ADD] = "add.gif";
		fileNames[FACT_UPDATE] = "update.gif";
		fileNames[FACT_DELETE] = "delete.gif";
		
		fileNames[WARNING] = "warning.gif";
		fileNames[SAVE] = "save.gif";
		
		for (int i = 0; i < IMAGE_COUNT; i++) {
			// The path is relative, so getResourceAsStream resolves it inside this class's
			// package; for example, index 9 becomes communicator/ui/image/icons/Swap.gif.
			String fileName = "icons/" + fileNames[i];
			try (InputStream stream = ImageSettings.class.getResourceAsStream(fileName)) {
				// A missing resource or an undecodable file ends up in the empty catch, which
				// leaves that slot null and moves on to the next index.
				images[i] = new Image(null, stream);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null for an index outside 0 to 22 and also for an icon that failed to load;
	 * otherwise every call returns the same Image instance.
	 */
	public static Image getImage(int index) {
		if (index < 0 || index >= IMAGE_COUNT)
			return null;
		return images[index];
	}
}
