/*
 * Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): writes the request envelope and reads the
 * answer's result.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** True: the parameters are written in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The answer's result: a SoapPrimitive holding its text, or null when it has none. */
	public Object getResponse() {
		return response;
	}

	public byte[] write() {
		String method = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (PropertyInfo property : bodyOut.properties) {
			xml.append('<').append(property.name).append('>').append(escape(String.valueOf(property.value)));
			xml.append("</").append(property.name).append('>');
		}
		xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
			Element result = firstElement(firstElement(body));
			// Every result, even one with child elements, becomes a SoapPrimitive of its whole
			// text in this stub, whereas ksoap2 builds a SoapObject for a result that has child
			// elements.
			response = result == null ? null : new SoapPrimitive(result.getTextContent());
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer", e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
