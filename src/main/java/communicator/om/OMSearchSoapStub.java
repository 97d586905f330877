/*
 * Builds and sends the SOAP request of the OM search port. OMSearchLocator passes the endpoint URL
 * and itself to the constructor, and each searchForWSMOObjects call makes a new Axis Call with the
 * shared operation description, serializers for the beans, the SOAPAction header and flags that
 * shape the XML. Everything on the wire is literal XML.
 */
package communicator.om;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;

import communicator.om.Types.*;

/**
 * Axis stub of the OM search port: document/literal, wrapped. The request body is
 * searchForWSMOObjects/query, the response searchForWSMOObjectsResponse/searchForWSMOObjectsResult.
 */
public class OMSearchSoapStub extends Stub implements OMSearchSoap {
	/**
	 * Namespace of the operation, its query parameter, its result element and its SOAPAction. The
	 * beans' complex types use the separate namespace held in BeanTypes.NS.
	 */
	public static final String NS = "http://om-service.example/OM";
	/**
	 * Every bean class that can occur in a request or response. Each is mapped to the XML type its
	 * static getTypeDesc reports, so adding a bean field or class needs both its describe call and
	 * an entry here.
	 */
	private static final Class<?>[] BEANS = { Query.class, NFP.class, ImportedOntologies.class,
			Capability.class, Assumption.class, Precondition.class, Postcondition.class,
			Effect.class, ServiceFunctionality.class, WsdlObject.class, SearchResult.class,
			ResultSet.class, ResultElement.class, Annotation.class, AnnotationElement.class };
	/**
	 * Built once by the static block below and shared by every stub and call. It is only read
	 * afterwards.
	 */
	private static OperationDesc operation = new OperationDesc();

	static {
		operation.setName("searchForWSMOObjects");
		// The single input part, sent as a query element in the operation namespace and typed by
		// Query's complex type.
		operation.addParameter(new ParameterDesc(new QName(NS, "query"), ParameterDesc.IN,
				Query.getTypeDesc().getXmlType(), Query.class, false, false));
		operation.setReturnType(SearchResult.getTypeDesc().getXmlType());
		operation.setReturnClass(SearchResult.class);
		operation.setReturnQName(new QName(NS, "searchForWSMOObjectsResult"));
		// Wrapped literal: the body is a searchForWSMOObjects element holding query, and the
		// result is unwrapped from searchForWSMOObjectsResult.
		operation.setStyle(Style.WRAPPED);
		operation.setUse(Use.LITERAL);
	}

	/**
	 * Stores the endpoint that searchForWSMOObjects later reads, together with the owning locator
	 * as the Axis service.
	 */
	public OMSearchSoapStub(URL endpointURL, javax.xml.rpc.Service service) {
		super.service = service;
		super.cachedEndpoint = endpointURL;
	}

	public SearchResult searchForWSMOObjects(Query query) throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException e) {
			// A failure to create the Call is reported as an AxisFault, which is a
			// RemoteException, so the caller handles only one exception type.
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperation(operation);
		// No SOAP encoding style, as the operation is literal.
		call.setEncodingStyle(null);
		for (Class<?> bean : BEANS) {
			call.registerTypeMapping(bean, TypeDesc.getTypeDescForClass(bean).getXmlType(),
					BeanSerializerFactory.class, BeanDeserializerFactory.class);
		}
		// ObjectType is an enumeration, so it gets the enum serializers instead of the bean ones
		// used in the loop.
		call.registerTypeMapping(ObjectType.class, ObjectType.getTypeDesc().getXmlType(),
				EnumSerializerFactory.class, EnumDeserializerFactory.class);
		call.setUseSOAPAction(true);
		// For example, the header reads the operation namespace followed by /searchForWSMOObjects.
		call.setSOAPActionURI(NS + "/searchForWSMOObjects");
		// Leaves out xsi:type attributes on the elements, and also multi-ref hrefs on the next
		// line, so every value is written inline where the schema puts it.
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		call.setOperationName(new QName(NS, "searchForWSMOObjects"));
		// The query is the only argument. Axis maps the response to a SearchResult through the
		// mappings registered above.
		return (SearchResult) call.invoke(new Object[] { query });
	}
}
