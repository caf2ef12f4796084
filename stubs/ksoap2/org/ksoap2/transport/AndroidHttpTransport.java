/*
 * Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): POSTs a SOAP call over HTTP.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class AndroidHttpTransport {

	/** Set by callers; this stand-in keeps no dumps of the exchange. */
	public boolean debug;

	private final String url;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	/** Sends the envelope's request to the endpoint and reads the answer into it. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.write();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		// A fault comes with an error status, and getInputStream throws for it
		InputStream in = connection.getInputStream();
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}
}
