/*
 * Draws a header strip for panes. It is a composite with a fixed background that holds a thin
 * top-line label above a bold, right-aligned title label, both stretched across the width by a
 * one-column grid. setText changes only the title.
 */
package communicator.ui.templates;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GoogleHeader extends Composite {
	/**
	 * These colors and the font are static and shared by every header instance, so no single
	 * header may dispose them.
	 */
	private static final Color TOP_LINE_COLOR = new Color(null, 51, 102, 204);
	private static final Color BACK_COLOR = new Color(null, 229, 236, 249);
	private static final Font TITLE_FONT = new Font(null, "Arial", 10, SWT.BOLD);
	private static final Color TITLE_COLOR = new Color(null, 0, 0, 0);

	Label lblTitle = null;

	public GoogleHeader(Composite parent, String text) {
		super(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;

		this.setLayout(gridLayout);

		this.setBackground(BACK_COLOR);

		// An empty label whose background is the top-line color, cut to 1 pixel high, draws the
		// thin rule above the title.
		Label lblTopLine = UiUtil.createLabel(this, SWT.NONE, "", null,
				TOP_LINE_COLOR, null);
		GridData gdTopLine = UiUtil.alignTopInGrid(lblTopLine);
		gdTopLine.heightHint = 1;

		lblTitle = UiUtil.createLabel(this, SWT.RIGHT, text,
				TITLE_COLOR, null, TITLE_FONT);
		GridData gdTitle = UiUtil.alignTopInGrid(lblTitle);
		// The fixed height of 18 leaves room for the 10-point bold title in one line.
		gdTitle.heightHint = 18;
	}

	public void setText(String text) {
		lblTitle.setText(text);
	}
}
