/*
 * Static helpers that create SWT controls for the search panes in one consistent style. Each
 * helper builds the control and also sets its GridData, so the helpers assume the parent uses a
 * GridLayout. Callers adjust sizes through the returned control or GridData.
 */
package communicator.ui.templates;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public class UiUtil {
	/**
	 * Unlike the title color this font is public and not final; createLeftTitle uses whatever
	 * value it holds at call time.
	 */
	public static Font LEFT_TITLE_FONT = new Font(null, "Arial", 9, SWT.BOLD);
	private static final Color LEFT_TITLE_COLOR = new Color(null, 99, 142, 181);

	private UiUtil() {

	}

	/**
	 * Fills the cell horizontally and takes extra width but not height, pinned to the top; the
	 * GridData is returned so callers can set hints such as heightHint.
	 */
	public static GridData alignTopInGrid(Control control) {
		GridData gdTitle = new GridData(SWT.FILL, SWT.TOP, true, false);
		control.setLayoutData(gdTitle);
		return gdTitle;
	}

	public static Label createLabel(Composite parent, int style, String text,
			Color foreColor, Color backColor, Font font) {
		Label label = new Label(parent, style);
		label.setText(text);
		// A null color or font means the label takes the parent's current value, so it blends with
		// the parent unless told otherwise.
		label.setForeground(foreColor != null ? foreColor : parent
				.getForeground());
		label.setBackground(backColor != null ? backColor : parent
				.getBackground());
		label.setFont(font != null ? font : parent.getFont());

		return label;
	}

	public static Label createLeftTitle(Composite parent, String title) {
		Label lblTitle = createLabel(parent, SWT.NONE, title, LEFT_TITLE_COLOR,
				null, LEFT_TITLE_FONT);
		GridData gdTitle = new GridData(GridData.BEGINNING, GridData.END, false, false);
		lblTitle.setLayoutData(gdTitle);
		return lblTitle;
	}

	public static Scale createPercentScale(Composite parent, final String hintFormat) {
		Scale scale = new Scale(parent, SWT.HORIZONTAL);
		GridData gdSettingScale = new GridData(GridData.END, GridData.CENTER, true,
				false);
		gdSettingScale.widthHint = 64;
		gdSettingScale.heightHint = 22;
		scale.setLayoutData(gdSettingScale);
		scale.setBackground(parent.getBackground());
		// A range of 1 to 100 lets the selection read directly as a percent; arrow keys step by 1,
		// page keys by 20.
		scale.setMinimum(1);
		scale.setMaximum(100);
		scale.setIncrement(1);
		scale.setPageIncrement(20);

		// the hint format is kept on the scale and filled with the value on selection
		scale.setData(hintFormat);
		scale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);

				Scale sender = (Scale) e.widget;
				String value = Integer.toString(sender.getSelection());
				// hintFormat needs a string placeholder such as %s because the value is passed as
				// a String: with "Weight: %s%%" a selection of 40 gives the tooltip "Weight: 40%".
				// No tooltip exists until the first selection event.
				sender.setToolTipText(String.format(sender.getData()
						.toString(), value));
			}
		});

		return scale;
	}

	public static Button createActionButton(Composite parent, Image image,
			String hint, boolean allowAction) {
		Button button = new Button(parent, SWT.FLAT | SWT.PUSH);
		GridData gdButton = new GridData(GridData.END, GridData.CENTER, false, false);
		gdButton.heightHint = 22;
		gdButton.widthHint = 24;
		button.setLayoutData(gdButton);
		button.setToolTipText(hint);
		button.setImage(image);
		// When the action is not allowed the button is both disabled and hidden, yet it still
		// takes its 24-pixel grid cell.
		button.setEnabled(allowAction);
		button.setVisible(allowAction);

		return button;
	}
}
