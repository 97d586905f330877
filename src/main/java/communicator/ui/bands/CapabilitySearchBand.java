package communicator.ui.bands;

import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Axiom;

/**
 * a band for one capability role
 */
public class CapabilitySearchBand extends OntoElementsSearchBand {

	/**
	 * Index into ROLE_NAME, so valid only from 0 to 3. Any other value throws in the constructor.
	 */
	private byte role;

	public static final String[] ROLE_NAME = { "Precondition", "Assumption", "Postcondition", "Effect" };

	public CapabilitySearchBand(Composite parent, byte role, boolean allowCopy) {
		// Picking is always allowed for capability roles.
		super(parent, ROLE_NAME[role], true, allowCopy);
		this.role = role;
	}

	@Override
	protected void addSearchItem(Object item) {
		// remove another type of element
		for (Object o : listSearchItems()) {
			if (o instanceof Axiom != item instanceof Axiom) {
				removeSearchItem(o);
			}
		}
		super.addSearchItem(item);
	}

	/**
	 * Does nothing, not even a redraw.
	 */
	@Override
	protected void copyFromService() {
	}

	/**
	 * Find out if the search query is passed by-example or by-keywords
	 * 
	 * @return true if the search items are axioms
	 */
	public boolean isByExample() {
		Object[] searchItems = listSearchItems();
		// Checking the first item is enough because addSearchItem keeps all items one kind. Empty
		// means by-keywords.
		if (searchItems.length > 0 && searchItems[0] instanceof Axiom) {
			return true;
		}
		return false;
	}

	@Override
	public String getQueryContent() {
		// Keyword query unless the items are axioms
		if (!isByExample()) {
			return super.getQueryContent();
		}
		StringBuffer result = new StringBuffer();
		// One line per definition of every axiom, in insertion order.
		for (Object o : listSearchItems()) {
			Iterator it = ((Axiom) o).listDefinitions().iterator();
			while (it.hasNext()) {
				LogicalExpression le = (LogicalExpression) it.next();
				result.append(le.toString());
				result.append('\n');
			}
		}
		return result.toString();
	}

}
