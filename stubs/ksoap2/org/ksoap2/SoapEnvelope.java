/*
 * Stand-in for the ksoap2 library, which no package registry serves: only the members DP Status
 * calls, written from its callers. It writes a SOAP 1.1 request, POSTs it over HTTP and reads
 * the text of the answer's result element.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
