package communicator.om;

import java.rmi.Remote;
import java.rmi.RemoteException;

import communicator.om.Types.Query;
import communicator.om.Types.SearchResult;

/**
 * The SOAP port of the OM search service.
 */
public interface OMSearchSoap extends Remote {
	public SearchResult searchForWSMOObjects(Query query) throws RemoteException;
}
