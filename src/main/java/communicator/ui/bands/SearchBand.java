package communicator.ui.bands;

import communicator.ui.SearchPane;
import communicator.ui.image.ImageSettings;
import communicator.ui.image.OntoImages;
import communicator.ui.templates.UiUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;

/**
 * UI for one query collection: weight selector + clear + active search elements
 */
public abstract class SearchBand extends Composite {

	/**
	 * Grid columns: title, weight scale, buttons x 3
	 */
	public static final int GRID_COLUMNS = 5;

	private Scale sclWeight = null;

	private Button btnPick = null, btnCopy = null, btnClear = null;
	private Composite pnlSearchItems = null;

	/**
	 * Insertion order is kept for display and queries; an item equal to one already present is not
	 * added again.
	 */
	private Set<Object> searchItems = new LinkedHashSet<Object>();

	/**
	 * 
	 * @param parent
	 * @param title search band title
	 * @param allowPick search items can be picked
	 * @param allowCopy search items can be copied
	 */
	public SearchBand(Composite parent, String title, boolean allowPick, boolean allowCopy) {
		super(parent, SWT.NULL);
		GridLayout layout = new GridLayout(GRID_COLUMNS, false);
		layout.horizontalSpacing = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		GridData layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
		setLayoutData(layoutData);
		setBackground(parent.getBackground());

		UiUtil.createLeftTitle(this, title + ":");
		sclWeight = UiUtil.createPercentScale(this, "Weight: %s %%");
		// Every band starts at full weight.
		sclWeight.setSelection(sclWeight.getMaximum());
		
		// Title, scale and these three buttons fill the five grid columns in this order.
		btnClear = UiUtil.createActionButton(this, ImageSettings.getImage(ImageSettings.CLEAR_TEXT), "Clear", true);
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				clear();
			}
		});
		
		btnCopy = UiUtil.createActionButton(this, ImageSettings.getImage(ImageSettings.DUPLICATE), "Take from service", allowCopy);
		btnCopy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				copyFromService();
			}
		});
		btnPick = UiUtil.createActionButton(this, OntoImages.getImage(OntoImages.ONTO_VIEW), "Pick items", allowPick);
		btnPick.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				pickSearchItems();
			}
		});
		// No items yet, so no area is created. Clear and weight become disabled, and the pane's
		// scroller is sized.
		redrawSearchItems();
	}

	/**
	 * Create the area holding the search item controls, spanning the whole band
	 * @param parent
	 * @return the new area
	 */
	public static Composite createSearchItemsArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NULL);
		GridData areaLayoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false);
		areaLayoutData.horizontalSpan = GRID_COLUMNS;
		// Zero hint makes the row layout wrap within the band's width instead of widening the
		// band.
		areaLayoutData.widthHint = 0;
		area.setLayoutData(areaLayoutData);

		RowLayout areaLayout = new RowLayout(SWT.HORIZONTAL);
		areaLayout.marginTop = 0;
		areaLayout.marginBottom = 0;
		area.setLayout(areaLayout);
		area.setBackground(parent.getBackground());

		return area;
	}

	/**
	 * 
	 * @return a list of WSMO objects or text components
	 */
	protected Object[] listSearchItems() {
		// A copy, so callers may add or remove items while looping over it.
		return searchItems.toArray();
	}

	/**
	 * Add one search item
	 * 
	 * @param item
	 */
	protected void addSearchItem(Object item) {
		// Does not redraw the band.
		searchItems.add(item);
	}

	/**
	 * Remove one search item
	 * 
	 * @param item
	 */
	protected void removeSearchItem(Object item) {
		searchItems.remove(item);
	}

	/**
	 * Pick search items and redraw the search area
	 */
	protected void pickSearchItems() {
		redrawSearchItems();
	}

	/**
	 * Take search items from the service and redraw the search area
	 */
	protected void copyFromService() {
		redrawSearchItems();
	}

	/**
	 * Clear the search item list
	 */
	protected void clear() {
		searchItems.clear();
		redrawSearchItems();
	}

	protected boolean isEmpty() {
		return searchItems.isEmpty();
	}
	
	private void redrawSearchItems() {
		if (pnlSearchItems != null) {
			// The item area is rebuilt from scratch on every redraw. Nothing is created when there
			// are no items.
			pnlSearchItems.dispose();
		}
		if (!searchItems.isEmpty()) {
			pnlSearchItems = createSearchItemsArea(this);
			for (Object item : searchItems) {
				new SearchItemControl(pnlSearchItems, item);
			}
		}
		// The band's height changes, so both the band and its parent are laid out again before
		// resizing the scroller.
		layout();
		getParent().layout();
		getSearchPane().updateScroller();
		// Uses the overridable isEmpty, so subclasses decide whether Clear and weight stay
		// enabled.
		btnClear.setEnabled(!isEmpty());
		sclWeight.setEnabled(!isEmpty());
	}

	protected SearchPane getSearchPane() {
		// Assumes the band sits directly in the pane's content composite.
		Composite scrolledContent = getParent();
		return (SearchPane) scrolledContent.getParent();
	}

	public int getWeight() {
		return sclWeight.getSelection();
	}

	/**
	 * A string representation of this band's query
	 * 
	 * @return
	 */
	public abstract String getQueryContent();
}
