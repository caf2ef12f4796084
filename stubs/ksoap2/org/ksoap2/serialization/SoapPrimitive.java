/*
 * Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): the text of a SOAP answer's result.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
