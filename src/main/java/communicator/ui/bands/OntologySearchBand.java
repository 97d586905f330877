/*
 * Band with the fixed title "Ontologies", picking disabled and copying enabled. Its query is each
 * item's identifier followed by a newline.
 */
package communicator.ui.bands;

import org.eclipse.swt.widgets.Composite;
import org.omwg.ontology.Ontology;

/**
 * a band that displays ontologies
 */
public class OntologySearchBand extends SearchBand {

	/**
	 * @see SearchBand#SearchBand
	 */
	public OntologySearchBand(Composite parent) {
		super(parent, "Ontologies", false, true);
	}

	@Override
	protected void copyFromService() {
	}

	@Override
	public String getQueryContent() {
		StringBuffer result = new StringBuffer();
		for (Object o : listSearchItems()) {
			// Every item is cast to Ontology, so this band expects to hold only ontologies.
			result.append(((Ontology) o).getIdentifier().toString());
			result.append('\n');
		}
		return result.toString();
	}

}
