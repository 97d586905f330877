// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.service.choreography.rule;

/** toString() is the rule's WSML text. */
public interface Rule {
}
