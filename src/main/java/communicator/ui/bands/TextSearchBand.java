package communicator.ui.bands;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.wsmo.common.Entity;

/**
 * a text search band for calling operators with only textSearchQuery parameter
 */
public class TextSearchBand extends SearchBand {

	Text txtSearchText = null;

	public TextSearchBand(Composite parent, String title) {
		super(parent, title, false, true);
		// Added after the title, scale and buttons, and spans all five columns, so it sits on its
		// own row.
		txtSearchText = createPlainTextArea(this);
	}

	/**
	 * Create simple text editor control that will allow addition/removal of search keywords and similar things.
	 * 
	 * @param parent
	 * @return
	 */
	public static Text createPlainTextArea(Composite parent) {
		Text text = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		GridData textLayoutData = new GridData(GridData.FILL, GridData.FILL, false, false);
		textLayoutData.horizontalSpan = GRID_COLUMNS;
		// Zero hint makes long text wrap inside the band instead of widening it.
		textLayoutData.widthHint = 0;
		text.setLayoutData(textLayoutData);
		// Every edit can change the text height, so the pane's scroll size is recomputed. Requires
		// the text's parent to be a SearchBand.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Text textControl = (Text) e.widget;
				SearchBand searchBand = (SearchBand) textControl.getParent();
				searchBand.getSearchPane().updateScroller();
			}
		});
		return text;
	}

	/**
	 * Copying from the service does nothing here, not even a redraw.
	 */
	@Override
	protected void copyFromService() {
	}

	/**
	 * Append text representation of search items
	 * 
	 * @param buffer the place where text is appended
	 * @param values search items
	 * @param exact true if the values must be enclosed by quotation signs, otherwise remove any quotation signs
	 */
	private void appendSearchText(StringBuffer buffer, Set values, boolean exact) {
		// Values are joined by spaces, with a newline after the last; an empty set appends
		// nothing.
		Iterator valueIt = values.iterator();
		while (valueIt.hasNext()) {
			Object value = valueIt.next();
			String text = value instanceof Entity ? ((Entity) value).getIdentifier().toString() : value.toString();
			if (exact) {
				buffer.append("\"");
				// Inner quotes are escaped, e.g. a"b becomes "a\"b".
				buffer.append(text.replace("\"", "\\\""));
				buffer.append("\"");
			}
			else {
				// Inner quotes are dropped, e.g. a"b becomes ab.
				buffer.append(text.replace("\"", ""));
			}
			buffer.append(valueIt.hasNext() ? " " : "\n");
		}
	}

	@Override
	protected void clear() {
		// Empties the typed text as well as the item set.
		txtSearchText.setText("");
		super.clear();
	}

	@Override
	protected boolean isEmpty() {
		// Never empty, so Clear and weight stay enabled even with no items.
		return false;
	}

	@Override
	public String getQueryContent() {
		// The query is the typed text alone; search items are not included.
		return txtSearchText.getText();
	}

}
