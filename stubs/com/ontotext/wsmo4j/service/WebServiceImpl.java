// Stand-in for wsmo4j (written from the project's calls).
package com.ontotext.wsmo4j.service;

import org.wsmo.common.Identifier;
import org.wsmo.service.WebService;

public class WebServiceImpl extends ServiceImpl implements WebService {
	public WebServiceImpl(Identifier id) {
		super(id);
	}
}
