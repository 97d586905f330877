package communicator.ui;

import communicator.om.Types.AnnotationElement;
import communicator.om.Types.ResultElement;
import communicator.om.Types.SearchResult;
import communicator.ui.templates.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Link;

/**
 * Control for displaying search results from an OM communicator
 */
public abstract class OMSearchResultPane extends ResultPane {
	/**
	 * Shared by every pane and created once when the class loads, with no device given.
	 */
	private final static Font LINK_FONT = new Font(null, "Arial", 11, SWT.NORMAL);
	private final static Font REGULAR_FONT = new Font(null, "Arial", 8, SWT.NORMAL);
	private final static Color IDENTIFIER_COLOR = new Color(null, 0, 128, 0);
	private final static Color SIMILARITY_COLOR = new Color(null, 119, 119, 204);
	
	/**
	 * Constructor 
	 * @param parent The parent composite
	 */
	public OMSearchResultPane(Composite parent) {
		super(parent);
	}
	
	/**
	 * Creates a grid layout for a result control
	 * @return The layout
	 */
	private Layout createResultControlLayout() {
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		return layout;
	}

	/**
	 * Extracts result items from the specified OM response
	 * @param omResult The OM result to extract from
	 * @return List of result items
	 */
	@Override
	protected List<Object> extractResultItems(Object omResult) {
		// The response must be a SearchResult, or the cast throws ClassCastException.
		SearchResult searchResult = (SearchResult)omResult;
		ResultElement[] resultArray = searchResult.getResultSet().getResultElement();
		// Sized to the response so the copy never has to grow.
		List<Object> resultItems = new ArrayList<Object>(resultArray.length);
		for (ResultElement o : resultArray) {
			resultItems.add(o);
		}
		return resultItems;
	}

	/**
	 * Compares the ratings of two search result items
	 * @param o1 The first result item
	 * @param o2 The second result item
	 * @return Returns the same as Comparable.compareTo(). 
	 * In the kind of sorting that this implements 
	 * Example: 0: You don't want to change the order. 1: 1 is less than 2. -1: 2 is less than 1
	 */
	public int compareRating(Object o1, Object o2) {
		ResultElement r1 = (ResultElement)o1;
		ResultElement r2 = (ResultElement)o2;
		
		// The ranking key is the sum of both similarities, so 0.5 + 0.3 = 0.8 outranks 0.4 + 0.2 =
		// 0.6.
		float similarity1 = r1.getOntologySimilarity() + r1.getLexicalSimilarity();
		float similarity2 = r2.getOntologySimilarity() + r2.getLexicalSimilarity();
		// Returning 1 when the first total is smaller puts higher totals first, so the order is
		// descending.
		return similarity1 < similarity2 ? 1 : (similarity1 == similarity2 ? 0 : -1);
	}

	/**
	 * Determines whether two result items are considered equal 
	 * @param o1 The first result item
	 * @param o2 The second result item
	 * @return True if the items are equal
	 */
	@Override
	protected boolean equalResults(Object o1, Object o2) {
		ResultElement r1 = (ResultElement)o1;
		ResultElement r2 = (ResultElement)o2;
		// Identity is the identifier alone. addResults uses this to drop a result that is already
		// shown.
		return r1.getIndentifier().equals(r2.getIndentifier());
	}

	/**
	 * Fills the parent panel with a control for the specified result item
	 * @param parent The parent panel
	 * @param item The search result item
	 * @return The new control created for this item
	 */
	@Override
	protected Composite createResultItemControl(Composite parent,
			Object item) {
		// Style 0 requests no style bits.
		Composite control = new Composite(parent, SWT.NONE);
		UiUtil.alignTopInGrid(control);
		control.setBackground(parent.getBackground());
		control.setLayout(createResultControlLayout());
		
		ResultElement resultElement = (ResultElement)item;
		
		Link lnkTitle = new Link(control, SWT.LEFT);
		UiUtil.alignTopInGrid(lnkTitle);
		// The anchor tags make the whole identifier the clickable part of the Link.
		lnkTitle.setText("<A>" + resultElement.getIndentifier() + "</A>");
		lnkTitle.setBackground(control.getBackground());
		lnkTitle.setFont(LINK_FONT);
		// LinkListener reads this back with getData to know which element was clicked.
		lnkTitle.setData(resultElement);
		lnkTitle.addSelectionListener(new ResultPane.LinkListener());
		
		// Each annotation becomes one line of the description.
		AnnotationElement[] annotations = resultElement.getAnnotation().getAnnotationElements();
		StringBuilder description = new StringBuilder();
		for (AnnotationElement annotation : annotations) {
			appendAnnotationElement(annotation, description);
		}
		
		Label lblDescription = UiUtil.createLabel(control, SWT.LEFT | SWT.WRAP, description.toString(), null, null, REGULAR_FONT);
		UiUtil.alignTopInGrid(lblDescription);

		Label lblIdentifier = UiUtil.createLabel(control, 
				SWT.LEFT | SWT.WRAP, 
				resultElement.getIndentifier(), 
				IDENTIFIER_COLOR, 
				null, 
				REGULAR_FONT);
		UiUtil.alignTopInGrid(lblIdentifier);

		// Fractions become whole percentages, so 0.756 shows as 76.
		Object[] similarityParams = { Math.round(resultElement.getOntologySimilarity() * 100), 
				Math.round(resultElement.getLexicalSimilarity() * 100) };
		String similarity = String.format("%d%% ontological, %d%% lexical similarity", similarityParams);
		Label lblSimilarity = UiUtil.createLabel(control, SWT.LEFT, similarity, SIMILARITY_COLOR, null, REGULAR_FONT);
		UiUtil.alignTopInGrid(lblSimilarity);

		return control;
	}
	
	/**
	 * Appends an annotation to the description being built
	 * @param annotation The annotation to append
	 * @param description The description StringBuilder
	 */
	private void appendAnnotationElement(AnnotationElement annotation,
			StringBuilder description) {
		String key = annotation.getKey();
		// A null or empty key is left out, so the line holds only the value.
		if (key != null && key.length() > 0) {
			description.append(key);
			description.append(": ");
		}
		
		String value = annotation.getValue();
		if (value != null) {
			description.append(annotation.getValue());
		}
		
		// The newline is added even when key and value are both absent, which leaves a blank line.
		description.append("\n");
	}		
}
