package communicator.ui;

import communicator.om.Types.SearchResult;
import communicator.ui.templates.GoogleHeader;
import communicator.ui.templates.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/**
 * Base class for controls which display a list of search results
 */
public abstract class ResultPane extends Composite implements Comparator<Object> {
	/** A header displayed in Google's color scheme, e.g. "11 results" */
	protected GoogleHeader header = null;
	
	/** Results panel */
	private Composite pnlResultItems = null;
	
	/** Cached result height */
	private int actualResultsHeight = 0;
	
	/**
	 * Kept in a field so dispose removes the same instance that was added.
	 */
	private ResizeListener resizeListener = new ResizeListener();

	/** Currently displayed result items */
	private List<Object> resultItems = new ArrayList<Object>();
		
	/**
	 * Resize listener
	 */
	class ResizeListener implements Listener {
		public void handleEvent(Event event) {
			updateScroller();
		}
	}

	/**
	 * Constructor 
	 * @param parent The parent composite
	 */
	public ResultPane(Composite parent) {
		super(parent, SWT.NONE);
		UiUtil.alignTopInGrid(this);
		
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		
		setBackground(parent.getBackground());
		
		// Placeholder text until the first addResults call.
		header = new GoogleHeader(this, "no results ");
		UiUtil.alignTopInGrid(header);
		
		this.addListener(SWT.Resize, resizeListener);
	}
	
	/**
	 * Disposes of the control
	 */
	@Override
	public void dispose() {
		// Detached before disposal so no resize event reaches updateScroller during teardown.
		removeListener(SWT.Resize, resizeListener);
		
		super.dispose();
	}
	
	/**
	 * Create results items
	 */
	private void createResultItemsPanel() {
		pnlResultItems = new Composite(this, SWT.NONE);
		GridData layoutData = UiUtil.alignTopInGrid(pnlResultItems);
		// A zero width hint keeps long result text from widening this pane through its preferred
		// size.
		layoutData.widthHint = 0;
		
		GridLayout layout = new GridLayout();
		pnlResultItems.setLayout(layout);
		pnlResultItems.setBackground(this.getBackground());
	}

	/**
	 * Update the header to reflect current state
	 * @param omResult The search call response
	 */
	private void updateHeader(Object omResult) {
		SearchResult searchResult = (SearchResult)omResult;
		// The count is the merged total after de-duplication. The time comes only from the latest
		// response.
		int count = getResultCount();
		
		String countText;
		
		if (count > 1) {
			countText = Integer.toString(count) + " results";  
		} else if (count == 1) {
			countText = "one result";
		} else {
			countText = "no results";
		}
		
		// Two decimals are shown, so 1.2345 seconds appears as "1.23 seconds".
		header.setText(countText + String.format("  (%.2f seconds)", searchResult.getSearchTime()));
	}
		
	/**
	 * Extracts result items from the specified OM response
	 * @param communicatorResult The OM result to extract from
	 * @return List of result items
	 */
	protected abstract List<Object> extractResultItems(Object communicatorResult);

	/**
	 * Clears the results.
	 * Used when we're making a new search and we don't want previous results to appear in the control
	 */
	public void clearResults() {
		resultItems.clear();
		header.setText("no results ");
		redrawResultItems();
 	}

	/**
	 * Adds results to the result list
	 * @param communicatorResult The search call response
	 */
	public void addResults(Object communicatorResult) {
		List<Object> newResults = extractResultItems(communicatorResult);
		
		// Each new item is checked against the items already held, including ones added earlier in
		// this loop, so the first copy wins.
		for (Object newResult : newResults) {
			boolean alreadyHave = false;
			for (Object oldResult : resultItems) {
				if ( this.equalResults(oldResult, newResult) ) {
					alreadyHave = true;
					break;
				}
			}
			
			if ( !alreadyHave ) {
				resultItems.add(newResult);
			}
		}

		// This runs after merging so the count includes the new items.
		updateHeader(communicatorResult);
		// Collections.sort is stable, so items with equal ratings keep their arrival order.
		Collections.sort(resultItems, this);
		redrawResultItems();
	}

	/**
	 * Returns the number of results
	 * @return The number of results
	 */
	public int getResultCount() {
		return resultItems.size();
	}
	
	/**
	 * Compares the ratings of two search result items
	 * @param o1 The first result item
	 * @param o2 The second result item
	 * @return Returns the same as Comparable.compareTo(). 
	 * In the kind of sorting that this implements 
	 * Example: 0: You don't want to change the order. 1: 1 is less than 2. -1: 2 is less than 1
	 */
	public final int compare(Object o1, Object o2) {
		// Final so that subclasses change the ordering only through compareRating.
		return compareRating(o1, o2);
	}
	
	/**
	 * Compares the ratings of two search result items
	 * @param o1 The first result item
	 * @param o2 The second result item
	 * @return Returns the same as Comparable.compareTo(). 
	 * In the kind of sorting that this implements 
	 * Example: 0: You don't want to change the order. 1: 1 is less than 2. -1: 2 is less than 1
	 */
	public abstract int compareRating(Object o1, Object o2);
	
	/**
	 * Determines whether two result items are considered equal 
	 * @param o1 The first result item
	 * @param o2 The second result item
	 * @return True if the items are equal
	 */
	protected abstract boolean equalResults(Object o1, Object o2);
	
	/**
	 * Fills the parent panel with a control for the specified result item
	 * @param parent The parent panel
	 * @param item The search result item
	 * @return The new control created for this item
	 */	
	protected abstract Composite createResultItemControl(Composite parent, Object item);
	
	/**
	 * Redraws the result items after the list has been changed
	 */
	private void redrawResultItems() {
		if (null != pnlResultItems) {
			// Disposing the panel also disposes every item control, so each change rebuilds the
			// whole list.
			pnlResultItems.dispose();
			pnlResultItems = null;
		}
		
		// An empty list creates no panel, and the cached height then becomes 0.
		if ( !resultItems.isEmpty() ) {
			createResultItemsPanel();
			for (Object item : resultItems) {
				createResultItemControl(pnlResultItems, item);
			}
		}
		
		updateScroller();
	}
	
	/**
	 * Gets the height of the control when it can show all the results
	 * @return The height 
	 */
	public int getActualResultsHeight() {
		return actualResultsHeight;		
	}

	/**
	 * Updates the scroller
	 */
	protected void updateScroller() {
		// Layout runs first so that getSize reflects the rebuilt content.
		layout();
		actualResultsHeight = pnlResultItems != null ? pnlResultItems.getSize().y : 0;
		
		Composite parent = this.getParent();
		// The grandparent must be a SearchPane, or the cast throws ClassCastException.
		SearchPane searchPane = (SearchPane)parent.getParent();
		searchPane.updateScroller();
	}
	
	/**
	 * Called when the user clicks on a result item
	 * @param selectedItem Reference to the clicked result item 
	 */
	protected abstract void resultItemClicked(Object selectedItem);
	
	/**
	 * Listener for link click events on result items
	 */
	public class LinkListener extends SelectionAdapter {
		/**
		 * Executed when a link is clicked 
		 * @param e The generated event
		 */
		public void widgetSelected(SelectionEvent e) {
			Link link = (Link)e.widget;
			Object item = link.getData();
			
			String oldText = link.getText();
			Color oldColor = link.getForeground();
			
			// Update the text of the link while we're fetching
			// the requested information
			
			link.setText("Loading...");
			// Forces an immediate repaint because resultItemClicked runs on the UI thread and
			// blocks it.
			link.update();

			// The finally block restores the original text even if resultItemClicked throws.
			try {
				resultItemClicked(item);
			} finally {
				// Restore the previous state of the link
				link.setForeground(oldColor);
				link.setText(oldText);
			}
		}
	}
}
