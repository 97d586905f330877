/*
 * Builds a vertically scrolling search form in one grid column: a header, the search bands
 * supplied by a subclass, an options panel with a minimum-similarity scale and a max-results
 * spinner, New search and Add search buttons, and a result pane supplied by the subclass.
 * Subclasses provide the title, the bands, the result pane and callOM, which runs the query.
 * Pressing either button calls doSearch, which passes callOM's result to the result pane, first
 * clearing it for a new search, or shows an error message. Bands call updateScroller whenever
 * their contents change, so the scrollable area keeps up with the form.
 */
package communicator.ui;

import communicator.ui.templates.GoogleHeader;
import communicator.ui.templates.UiUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

import sws.awfRepositories.awfStringRepository;

/**
 * Common functionality for search panes
 */
public abstract class SearchPane extends ScrolledComposite {

	/**
	 * These are assigned while the constructor runs; pnlResult is still null while the bands are
	 * being built, and bands call updateScroller then, which is why updateScroller checks it.
	 */
	protected Scale sclMinSimilarity = null;
	protected Spinner spnMaxResults = null;
	protected ResultPane pnlResult = null;
	protected Button btnNewSearch = null;
	protected Button btnAddSearch = null;

	/**
	 * Builds the header, search bands, options, search buttons and result pane
	 * 
	 * @param parent
	 */
	public SearchPane(Composite parent) {
		// Only a vertical bar is requested; setExpandHorizontal below makes the content follow the
		// pane's width instead.
		super(parent, SWT.V_SCROLL);
		Composite content = new Composite(this, SWT.NULL);
		content.setLayout(new GridLayout(1, false));

		// A Color holds an operating-system resource, so the dispose listener frees it together
		// with the pane; child panels reuse it through getBackground.
		final Color color = new Color(Display.getCurrent(), 242, 249, 244);
		setBackground(color);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				color.dispose();
			}
		});
		content.setBackground(getBackground());

		// getTitle is abstract and is called from this constructor, so a subclass implementation
		// runs before the subclass's own field initializers have run.
		GoogleHeader header = new GoogleHeader(content, getTitle());
		UiUtil.alignTopInGrid(header);

		// The call order sets the top-to-bottom order of the sections in the single-column grid.
		createSearchBands(content);
		createOptionsPanel(content);
		createSearchButtonsPanel(content);
		pnlResult = createResultPane(content);

		setExpandHorizontal(true);
		setExpandVertical(true);
		// The content is set only after all its children exist, so the first updateScroller
		// measures the full form.
		setContent(content);
		updateScroller();
	}

	public void updateScroller() {
		// The content composite created in the constructor is this pane's first child.
		Composite content = (Composite) getChildren()[0];
		Point size = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (pnlResult != null) {
			// The result height is added on top of the computed preferred size; for example, a
			// form measuring 400 pixels with 250 pixels of results gets a minimum height of 650.
			size.y += pnlResult.getActualResultsHeight();
		}
		setMinSize(size);
	}

	protected abstract String getTitle();

	protected abstract void createSearchBands(Composite parent);

	protected abstract ResultPane createResultPane(Composite parent);

	protected Composite createOptionsPanel(Composite parent) {
		Label lblTitle = UiUtil.createLabel(parent, SWT.LEFT, "Options:", null, null, null);
		GridData lblTitleData = new GridData(GridData.BEGINNING, GridData.END, false, false);
		lblTitleData.verticalIndent = 4;
		lblTitle.setLayoutData(lblTitleData);

		Composite pnlOptions = new Composite(parent, SWT.NULL);
		GridLayout optionsLayout = new GridLayout(2, false);
		optionsLayout.marginWidth = 0;
		optionsLayout.marginHeight = 0;
		optionsLayout.marginRight = 75;
		pnlOptions.setLayout(optionsLayout);
		pnlOptions.setBackground(getBackground());

		GridData optionsLayoutData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		pnlOptions.setLayoutData(optionsLayoutData);

		UiUtil.createLeftTitle(pnlOptions, "Min similarity:");
		// The scale's caption is a format string in which %s takes the current value and %% prints
		// a literal percent sign.
		sclMinSimilarity = UiUtil.createPercentScale(pnlOptions, "At least %s %%");
		UiUtil.createLeftTitle(pnlOptions, "Max results:");
		spnMaxResults = new Spinner(pnlOptions, SWT.BORDER);

		GridData spinnerLayoutData = new GridData(GridData.END, GridData.CENTER, false, false);
		spinnerLayoutData.widthHint = 40;
		spinnerLayoutData.heightHint = 16;
		spnMaxResults.setLayoutData(spinnerLayoutData);
		// The spinner allows 1 to 100 results, starts at 10 and moves in steps of 1, or 10 for
		// page steps.
		spnMaxResults.setMinimum(1);
		spnMaxResults.setMaximum(100);
		spnMaxResults.setIncrement(1);
		spnMaxResults.setPageIncrement(10);
		spnMaxResults.setSelection(10);

		return pnlOptions;
	}

	protected Composite createSearchButtonsPanel(Composite parent) {
		Composite pnlButtons = new Composite(parent, SWT.NULL);
		RowLayout pnlButtonsLayout = new RowLayout(SWT.HORIZONTAL);
		pnlButtons.setLayout(pnlButtonsLayout);

		GridData pnlButtonsData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		pnlButtonsData.horizontalSpan = 2;
		pnlButtons.setLayoutData(pnlButtonsData);
		pnlButtons.setBackground(getBackground());

		btnNewSearch = new Button(pnlButtons, SWT.PUSH);
		btnNewSearch.setText("New search");
		btnNewSearch.addSelectionListener(new SearchButtonListener());

		btnAddSearch = new Button(pnlButtons, SWT.PUSH);
		btnAddSearch.setText("Add search");
		btnAddSearch.addSelectionListener(new SearchButtonListener());

		return pnlButtons;
	}

	/**
	 * One class serves both buttons; the button is told apart by comparing it with btnNewSearch.
	 */
	class SearchButtonListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent event) {
			Button button = (Button) event.widget;
			String oldText = button.getText();
			button.setText("Searching...");
			// update forces a repaint, so "Searching..." is visible while the search blocks the UI
			// thread; the finally block restores the label even if the search throws.
			button.update();
			try {
				SearchPane.this.doSearch(button == btnNewSearch);
			} finally {
				button.setText(oldText);
			}
		}
	}

	/**
	 * The previous results are cleared only after callOM returns, so a failed new search leaves
	 * the earlier results on screen.
	 */
	void doSearch(boolean clearPrevResult) {
		try {
			Object omResult = callOM();
			if (clearPrevResult) {
				pnlResult.clearResults();
			}
			pnlResult.addResults(omResult);
		} catch (Exception ex) {
			awfStringRepository.showError("The search failed: " + ex.getMessage());
		}
	}

	/**
	 * The returned object goes unchanged to the result pane's addResults.
	 */
	protected abstract Object callOM() throws Exception;
}
