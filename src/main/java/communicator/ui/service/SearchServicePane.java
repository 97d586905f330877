/*
 * Builds the service search form and turns its inputs into one Query sent to the OM search SOAP
 * service. createSearchBands creates the bands in display order: a text band, an ontology band, a
 * labelled row of four capability role bands and a functionality band. callOM reads those bands
 * through buildQuery, so they must exist before a search runs. The query asks for objects of type
 * service, and clicked results go to a ResultServicePane.
 */
package communicator.ui.service;

import communicator.om.OMSearchLocator;
import communicator.om.Types.Assumption;
import communicator.om.Types.Capability;
import communicator.om.Types.Effect;
import communicator.om.Types.ImportedOntologies;
import communicator.om.Types.NFP;
import communicator.om.Types.ObjectType;
import communicator.om.Types.Postcondition;
import communicator.om.Types.Precondition;
import communicator.om.Types.Query;
import communicator.om.Types.ServiceFunctionality;
import communicator.om.Types.WsdlObject;
import communicator.ui.ResultPane;
import communicator.ui.SearchPane;
import communicator.ui.bands.CapabilitySearchBand;
import communicator.ui.bands.OntoElementsSearchBand;
import communicator.ui.bands.OntologySearchBand;
import communicator.ui.bands.SearchBand;
import communicator.ui.bands.TextSearchBand;
import communicator.ui.templates.UiUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import sws.awfRepositories.awfStringRepository;

public class SearchServicePane extends SearchPane {
	/**
	 * Read once, when the field initializer runs during construction, so a later change to the
	 * setting only affects panes created afterwards.
	 */
	private String defUrl = awfStringRepository
			.getSetting("OM_SEARCH_SOAP_URL");
	private TextSearchBand nfpBand;
	private OntologySearchBand ontologyBand;
	/**
	 * Indexed by role: 0 precondition, 1 assumption, 2 postcondition, 3 effect, the same order
	 * buildQuery reads them in.
	 */
	private CapabilitySearchBand[] capabilityRoleBands;
	private SearchBand functionalityBand;

	public SearchServicePane(Composite parent) {
		super(parent);
	}

	@Override
	protected String getTitle() {
		return "Search similar services";
	}

	@Override
	protected void createSearchBands(Composite parent) {
		// Creation order here is the order the controls appear in the parent's layout.
		nfpBand = new TextSearchBand(parent, "Text properties");

		ontologyBand = new OntologySearchBand(parent);

		createCapabilitySection(parent);

		functionalityBand = new OntoElementsSearchBand(parent, "Functionality",
				true, false);
	}

	@Override
	protected ResultPane createResultPane(Composite parent) {
		return new ResultServicePane(parent);
	}

	private void createCapabilitySection(Composite parent) {
		Label lblTitle = UiUtil.createLabel(parent, SWT.LEFT, "Capability:",
				null, null, null);
		GridData gdTitle = new GridData(GridData.BEGINNING, GridData.END, false, false);
		gdTitle.verticalIndent = 4;
		lblTitle.setLayoutData(gdTitle);

		// create a band for all 4 groups
		capabilityRoleBands = new CapabilitySearchBand[4];

		boolean allowCopy = true;
		for (byte role = 0; role < 4; role++) {
			capabilityRoleBands[role] = new CapabilitySearchBand(parent, role, allowCopy);
		}
	}

	@Override
	protected Object callOM() throws Exception {
		Query query = buildQuery();

		OMSearchLocator locator = new OMSearchLocator();
		// A new locator is made on each call, and the endpoint is set before the port is taken so
		// the request goes to defUrl.
		locator.setOMSearchSoapEndpointAddress(defUrl);

		return locator.getOMSearchSoap().searchForWSMOObjects(query);
	}

	private Query buildQuery() {
		String content = null;

		// Get NFP
		content = nfpBand.getQueryContent();
		NFP nfp = new NFP(nfpBand.getWeight(), content);

		// Imported ontologies
		content = ontologyBand.getQueryContent();
		ImportedOntologies importedOntologies = new ImportedOntologies(
				new String[] {});

		// Capabilities
		CapabilitySearchBand band = null;

		band = capabilityRoleBands[0];
		content = band.getQueryContent();
		// Each capability part takes its band's weight and text; the boolean flag is passed as
		// false for all four.
		Precondition precondition = new Precondition(band.getWeight(), false,
				content);

		band = capabilityRoleBands[1];
		content = band.getQueryContent();
		Assumption assumption = new Assumption(band.getWeight(), false, content);

		band = capabilityRoleBands[2];
		content = band.getQueryContent();
		Postcondition postcondition = new Postcondition(band.getWeight(),
				false, content);

		band = capabilityRoleBands[3];
		content = band.getQueryContent();
		Effect effect = new Effect(band.getWeight(), false, content);

		// Functionality
		content = functionalityBand.getQueryContent();
		ServiceFunctionality serviceFunctionality = new ServiceFunctionality(
				functionalityBand.getWeight(), content);

		// The constructor takes assumption before precondition, so its argument order differs from
		// the band order 1, 0, 2, 3.
		Capability capability = new Capability(assumption, precondition,
				postcondition, effect, serviceFunctionality);

		// dummy settings
		WsdlObject dummyWsdl = new WsdlObject(0, false,
				"");

		// Advanced settings
		int maxResults = spnMaxResults.getSelection();
		// The slider value is a percentage turned into a fraction: a selection of 35 gives a
		// minimum similarity of 0.35f.
		float minSimilarity = 0.01f * sclMinSimilarity.getSelection();

		// maxResults is passed straight from the spinner with no further bounds check here.
		Query query = new Query(ObjectType.service, maxResults,
				minSimilarity, nfp, importedOntologies, capability, dummyWsdl);

		return query;
	}
}
