// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service;

public interface WebService extends ServiceDescription {
}
