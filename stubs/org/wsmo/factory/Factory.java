// Stand-in for wsmo4j (written from the project's calls).
package org.wsmo.factory;

import java.util.Map;

import org.deri.wsmo4j.io.parser.wsml.ParserImpl;
import org.deri.wsmo4j.io.serializer.wsml.SerializerImpl;
import org.wsmo.wsml.Parser;
import org.wsmo.wsml.Serializer;

import com.ontotext.wsmo4j.factory.FactoryImpl;

/** The property maps are accepted and ignored. */
public class Factory {
	public static final String WSMO_FACTORY = "wsmo_factory";
	public static final String LE_FACTORY = "le_factory";

	public static WsmoFactory createWsmoFactory(Map<?, ?> properties) {
		return new FactoryImpl();
	}

	public static DataFactory createDataFactory(Map<?, ?> properties) {
		return new FactoryImpl();
	}

	public static LogicalExpressionFactory createLogicalExpressionFactory(Map<?, ?> properties) {
		return new FactoryImpl();
	}

	public static Parser createParser(Map<?, ?> properties) {
		return new ParserImpl();
	}

	public static Serializer createSerializer(Map<?, ?> properties) {
		return new SerializerImpl();
	}
}
