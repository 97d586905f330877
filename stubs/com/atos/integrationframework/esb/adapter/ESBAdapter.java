// Stands in for the integration framework's ESB adapter; only its execution mode is used.
package com.atos.integrationframework.esb.adapter;

public class ESBAdapter {
	public enum ExecutionMode {
		CLIENT
	}
}
