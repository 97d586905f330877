// Stands in for the integration framework connector, which reached the repository (DSWSR)
// over a Mule ESB. This one works on the local repository folder named in the connector config.
package org.infrawebs.integrationframework.connector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.atos.integrationframework.esb.adapter.ESBAdapter.ExecutionMode;

import org.infrawebs.integrationframework.delegate.DSWSR.DSWSRMessageDelegate;

import standin.Repository;

public class INFRAWEBSIFConnector {
	private static INFRAWEBSIFConnector instance;
	private final File folder;

	private INFRAWEBSIFConnector(File folder) {
		this.folder = folder;
	}

	/** Reads the connector config; the ESB config only has to exist. */
	public static void setup(String ifConnectorConfigFile, String muleConfigFile, ExecutionMode mode)
			throws IOException {
		if (!new File(muleConfigFile).isFile()) {
			throw new FileNotFoundException(muleConfigFile);
		}
		instance = new INFRAWEBSIFConnector(Repository.folder(ifConnectorConfigFile));
	}

	public static INFRAWEBSIFConnector getInstance() {
		return instance;
	}

	public Object getAppMessageInterface(Class<?> delegate) {
		if (delegate != DSWSRMessageDelegate.class) {
			throw new IllegalArgumentException("No message interface " + delegate.getName());
		}
		return new DSWSRMessageDelegate(folder);
	}
}
