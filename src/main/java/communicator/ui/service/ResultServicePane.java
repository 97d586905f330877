/*
 * Opens a clicked search result in the WSMO view. The click handler passes the result's identifier
 * to doLoadWS. doLoadWS sets up the integration connector from two config files under the
 * repositories path, asks the DSWSR delegate for the web service description with that identifier,
 * and feeds the text to the view's parser.
 */
package communicator.ui.service;

import com.atos.integrationframework.esb.adapter.ESBAdapter.ExecutionMode;

import communicator.om.Types.ObjectType;
import communicator.om.Types.ResultElement;
import communicator.ui.OMSearchResultPane;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.infrawebs.integrationframework.connector.INFRAWEBSIFConnector;
import org.infrawebs.integrationframework.delegate.DSWSR.DSWSRMessageDelegate;

import sws.awfArchitect.awfWSMOClass;
import sws.awfRepositories.awfStringRepository;

public class ResultServicePane extends OMSearchResultPane {
	public ResultServicePane(Composite parent) {
		super(parent);
	}

	@Override
	protected void resultItemClicked(Object item) {
		// The cast comes before the try block, so an item that is not a ResultElement throws
		// ClassCastException instead of showing the error dialog.
		ResultElement resultElement = (ResultElement) item;
		String identifier = resultElement.getIndentifier();
		boolean isService = resultElement.getObjectType() == ObjectType.service;

		System.out.println("redirect :  " + identifier);

		try {
			doLoadWS(identifier);
		} catch (Exception e) {
			awfStringRepository.showError("Could not load the selected item!");
		}
	}

	private void doLoadWS(String url) throws Exception {
		// load config files
		String ifConnectorConfigFileName = awfStringRepository.REPOSITORIES_PATH
				+ "SWSE.connector.config";
		String muleConfigFileName = awfStringRepository.REPOSITORIES_PATH + "SWSE.mule.config";

		// get the connector
		INFRAWEBSIFConnector.setup(ifConnectorConfigFileName,
				muleConfigFileName, ExecutionMode.CLIENT);
		// setup runs again on every click, always before getInstance is asked for the connector.
		INFRAWEBSIFConnector ifConnector = (INFRAWEBSIFConnector) INFRAWEBSIFConnector
				.getInstance();

		// get communicator
		DSWSRMessageDelegate messageInterface = (DSWSRMessageDelegate) ifConnector
				.getAppMessageInterface(DSWSRMessageDelegate.class);

		// search for the Description in the DSWSR
		String description = messageInterface
				.iDSWSR_getWebService(url);

		// findView returns null when no view with this id is open in the active page; the parse
		// call then throws, which the click handler reports as a load failure.
		awfWSMOClass wsmoView = (awfWSMOClass) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findView("sws.awfArchitect.awfWSMOView");

		wsmoView.parseWSMO(new StringBuffer().append(description));

	}
}
