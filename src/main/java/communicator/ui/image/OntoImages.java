/*
 * Loads a fixed set of GIF icons during static initialization, one per integer constant, from an
 * icons folder beside this class, and serves them by index. File names and images are kept in
 * parallel arrays indexed by these constants, which run from 0 to 26 without gaps. Many constants
 * come in pairs, such as CONCEPT and CONCEPT_DISABLED, which map to a normal file and a matching
 * Fade file. Callers read the images through getImage only after the class has loaded them all.
 */
package communicator.ui.image;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;

public class OntoImages {

		public static final int CONCEPT = 0;
		public static final int CONCEPT_DISABLED = 1;
		public static final int INSTANCE = 2;
		public static final int INSTANCE_DISABLED = 3;
		public static final int RELATION = 4;
		public static final int RELATION_DISABLED = 5;
		public static final int ATTRIBUTE_NEW = 6;
		public static final int ATTRIBUTE_NEW_DISABLED = 7;

		public static final int ATTRIBUTE_INHERITED = 8;
		public static final int ATTRIBUTE_INHERITED_DISABLED = 9;
		public static final int ATTRIBUTE_OVERRIDEN = 10;
		public static final int ATTRIBUTE_OVERRIDEN_DISABLED = 11;

		public static final int RELATION_PARAMETER = 12;
		public static final int RELATION_PARAMETER_DISABLED = 13;
		public static final int RELATION_INSTANCE = 14;
		
		public static final int REBUILD_ONTO_INDEX = 15;
		
		public static final int SPHERE = 16;
		public static final int NFP = 17;
		public static final int NAMESPACE = 18;
		public static final int IMPORTED_ONTOLOGY = 19;
		public static final int MEDIATOR = 20;
		public static final int AXIOM = 21;
		
		public static final int OPEN_FILE = 22;
		public static final int SAVE_FILE = 23;
		public static final int ONTO_VIEW = 24;

		public static final int WSDL = 25;
		public static final int SEARCH = 26;
		
		/**
		 * This count is public, so callers can use it to bound loops over every index. It must
		 * stay one past SEARCH, or a new constant's entry will overflow the arrays while the
		 * static block runs.
		 */
		public static final int IMAGE_COUNT = 27;
		
		private static String[] fileNames = new String[IMAGE_COUNT];
		private static Image[] images = new Image[IMAGE_COUNT];
		static {
			fileNames[CONCEPT] = "Concept.gif";
			fileNames[CONCEPT_DISABLED] = "ConceptFade.gif";
			fileNames[INSTANCE] = "Instance.gif";
			fileNames[INSTANCE_DISABLED] = "InstanceFade.gif";
			fileNames[RELATION] = "Relation.gif";
			fileNames[RELATION_DISABLED] = "RelationFade.gif";

			fileNames[ATTRIBUTE_NEW] = "AttrNew.gif";
			fileNames[ATTRIBUTE_NEW_DISABLED] = "AttrNewFade.gif";
			
			fileNames[ATTRIBUTE_INHERITED] = "AttrInherited.gif";
			fileNames[ATTRIBUTE_INHERITED_DISABLED] = "AttrInheritedFade.gif";
			
			fileNames[ATTRIBUTE_OVERRIDEN] = "AttrOverriden.gif";
			fileNames[ATTRIBUTE_OVERRIDEN_DISABLED] = "AttrOverridenFade.gif";
			
			fileNames[RELATION_PARAMETER] = "Parameter.gif";
			fileNames[RELATION_PARAMETER_DISABLED] = "ParameterFade.gif";
			
			fileNames[RELATION_INSTANCE] = "RelationInstance.gif";
			
			fileNames[REBUILD_ONTO_INDEX] = "Refresh.gif";
			
			fileNames[SPHERE] = "Metadata.gif";
			fileNames[NFP] = "Nfp.gif";
			fileNames[NAMESPACE] = "Namespace.gif";
			fileNames[IMPORTED_ONTOLOGY] = "Ontology.gif";
			fileNames[MEDIATOR] = "Mediator.gif";
			fileNames[AXIOM] = "Axiom.gif";
			
			fileNames[OPEN_FILE] = "OpenFile.gif";
			fileNames[SAVE_FILE] = "SaveFile.gif";
			
			fileNames[ONTO_VIEW] = "Ontoview.gif";
			
			fileNames[WSDL]= "Wsdl.gif";
			fileNames[SEARCH]= "Search.gif";

			// Each pass opens its own stream, and try-with-resources closes that stream whether
			// decoding succeeds or fails. The name resolves relative to this class's package, so
			// index 26 becomes communicator/ui/image/icons/Search.gif.
			for (int i = 0; i < IMAGE_COUNT; i++) {
				String fileName = "icons/" + fileNames[i];
				try (InputStream stream = OntoImages.class.getResourceAsStream(fileName)) {
					// Any failure, including the null stream returned for a missing resource, is
					// swallowed, and that slot stays null.
					images[i] = new Image(null, stream);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * The range check makes an out-of-bounds index return null instead of throwing; a null
		 * result can also mean that the icon failed to load.
		 */
		public static Image getImage(int index) {
			if (index < 0 || index >= IMAGE_COUNT)
				return null;
			return images[index];

		}
}
