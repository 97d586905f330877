package communicator.om;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Client side of the OM search service. There is no default address: set the endpoint before
 * asking for the port.
 */
public class OMSearchLocator extends Service {
	private String OMSearchSoap_address;

	public void setOMSearchSoapEndpointAddress(String address) {
		OMSearchSoap_address = address;
	}

	public OMSearchSoap getOMSearchSoap() throws ServiceException {
		try {
			return new OMSearchSoapStub(new URL(OMSearchSoap_address), this);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}
}
