/*
 * Shows one search item as a horizontal row: an icon chosen by the item's type, when a known type
 * matches, followed by a text label.
 */
package communicator.ui.bands;

import communicator.ui.image.OntoImages;
import communicator.ui.templates.UiUtil;

import javax.wsdl.Definition;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Relation;
import org.wsmo.common.Entity;

/**
 * icon and label for one search item
 */
public class SearchItemControl extends Composite {

	public SearchItemControl(Composite parent, Object item) {
		super(parent, SWT.NULL);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginTop = 0;
		layout.marginBottom = 0;
		setLayout(layout);
		setBackground(parent.getBackground());

		// -1 stands for "no matching type", and in that case no image label is created.
		int imageIndex = -1;

		// The Ontology test stands apart from the chain below, so any later branch that also
		// matches the same item replaces the ontology icon.
		if (item instanceof Ontology) {
			imageIndex = OntoImages.IMPORTED_ONTOLOGY;
		}
		if (item instanceof Axiom) {
			imageIndex = OntoImages.AXIOM;
		}
		else if (item instanceof Concept) {
			imageIndex = OntoImages.CONCEPT;
		}
		else if (item instanceof Instance) {
			imageIndex = OntoImages.INSTANCE;
		}
		else if (item instanceof Relation) {
			imageIndex = OntoImages.RELATION;
		}
		else if (item instanceof Definition) {
			imageIndex = OntoImages.WSDL;
		}

		// Items of other types get only the text label.
		if (imageIndex >= 0) {
			Label imageLabel = UiUtil.createLabel(this, SWT.NULL, "", null, null, null);
			imageLabel.setImage(OntoImages.getImage(imageIndex));
		}

		// An entity is shown by its identifier; any other item is shown with its toString value.
		UiUtil.createLabel(this, SWT.NULL, item instanceof Entity ? ((Entity) item).getIdentifier().toString() : item.toString(), null, null, null); // this is for making same height of search
		// items whether they have label or image and label

	}

}
