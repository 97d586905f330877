/*
 * The capability part of a query, with one optional part per role: assumption, precondition,
 * postcondition, effect and service functionality. It is written as five child elements in the
 * order given to BeanTypes.describe.
 */
package communicator.om.Types;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The capability part of a query, one element per role.
 */
public class Capability implements Serializable {
	private Assumption assumption;
	private Precondition precondition;
	private Postcondition postcondition;
	private Effect effect;
	private ServiceFunctionality serviceFunctionality;

	/**
	 * Any part may be null. BeanTypes gives each element minOccurs 0, so the schema allows an
	 * absent role.
	 */
	public Capability(Assumption assumption, Precondition precondition, Postcondition postcondition,
			Effect effect, ServiceFunctionality serviceFunctionality) {
		this.assumption = assumption;
		this.precondition = precondition;
		this.postcondition = postcondition;
		this.effect = effect;
		this.serviceFunctionality = serviceFunctionality;
	}

	public Assumption getAssumption() {
		return assumption;
	}

	public Precondition getPrecondition() {
		return precondition;
	}

	public Postcondition getPostcondition() {
		return postcondition;
	}

	public Effect getEffect() {
		return effect;
	}

	public ServiceFunctionality getServiceFunctionality() {
		return serviceFunctionality;
	}

	// Type metadata
	private static TypeDesc typeDesc = BeanTypes.describe(Capability.class,
			"assumption", "precondition", "postcondition",
			"effect", "serviceFunctionality");

	/**
	 * The stub reaches this through TypeDesc.getTypeDescForClass when it registers Capability's
	 * bean mapping. It also supplies Capability's XML type name.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}
}
