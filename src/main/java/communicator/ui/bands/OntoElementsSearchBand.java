/*
 * Band whose query text is the identifier of each ontology entity among its items, one per line.
 * Items that are not entities add nothing to the query.
 */
package communicator.ui.bands;

import org.eclipse.swt.widgets.Composite;
import org.wsmo.common.Entity;

/**
 * a band that displays ontology entities
 */
public class OntoElementsSearchBand extends SearchBand {

	/**
	 * @see SearchBand#SearchBand
	 */
	public OntoElementsSearchBand(Composite parent, String title, boolean allowPick, boolean allowCopy) {
		super(parent, title, allowPick, allowCopy);
	}

	/**
	 * The picking hook is overridden with an empty body, so the Pick items button neither changes
	 * the items nor redraws them.
	 */
	@Override
	protected void pickSearchItems() {
	}

	@Override
	public String getQueryContent() {
		StringBuffer result = new StringBuffer();
		// For example, items holding two concepts and a plain string yield "id1\nid2\n".
		for (Object o : listSearchItems()) {
			if (o instanceof Entity) {
				result.append(((Entity) o).getIdentifier().toString());
				result.append('\n');
			}
		}
		return result.toString();
	}

}
