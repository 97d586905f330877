// Stands in for the message delegate of the web service repository (DSWSR): publishes and
// fetches WSML web services in the local repository folder.
package org.infrawebs.integrationframework.delegate.DSWSR;

import java.io.File;
import java.io.IOException;

import standin.Repository;

public class DSWSRMessageDelegate {
	private final File folder;

	public DSWSRMessageDelegate(File folder) {
		this.folder = folder;
	}

	/** Stores the service under the IRI of its webService, replacing an older version. */
	public void iDSWSR_addWebService(String wsml) throws IOException {
		Repository.store(folder, wsml);
	}

	/** The WSML of the stored service with this IRI; an IOException if there is none. */
	public String iDSWSR_getWebService(String id) throws IOException {
		return Repository.load(folder, id);
	}
}
