/* Stand-in for the ksoap2 SOAP client (not served by any registry): writes the SOAP 1.1 request for bodyOut and reads the reply into bodyIn. */
package org.myksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.myksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: properties are written in the method's namespace; false: unqualified (JAX-WS style). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request document for the SoapObject in bodyOut. */
	public String toXml() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body><n0:").append(rpc.name)
				.append(" xmlns:n0=\"");
		escape(sb, rpc.namespace).append("\">");
		for (int i = 0; i < rpc.names.size(); i++) {
			String tag = (dotNet ? "n0:" : "") + rpc.names.get(i);
			sb.append('<').append(tag).append('>');
			escape(sb, String.valueOf(rpc.values.get(i))).append("</")
					.append(tag).append('>');
		}
		return sb.append("</n0:").append(rpc.name)
				.append("></v:Body></v:Envelope>").toString();
	}

	/** Reads a reply: bodyIn becomes the Body's element; a SOAP Fault throws. */
	public void parse(InputStream in) throws IOException,
			XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		int t;
		do {
			t = p.next();
		} while (t != XmlPullParser.END_DOCUMENT
				&& !(t == XmlPullParser.START_TAG
						&& "Body".equals(p.getName()) && ENV.equals(p.getNamespace())));
		if (t == XmlPullParser.END_DOCUMENT
				|| p.nextTag() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("no element in SOAP Body");
		}
		SoapObject body = (SoapObject) read(p,
				new SoapObject(p.getNamespace(), p.getName()));
		if ("Fault".equals(body.name) && ENV.equals(body.namespace)) {
			int i = body.names.indexOf("faultstring");
			throw new IOException("SOAP Fault: "
					+ (i < 0 ? body : body.values.get(i)));
		}
		bodyIn = body;
	}

	/** Reads the element the parser stands on: its text, or a SoapObject of its child elements. */
	private static Object read(XmlPullParser p, SoapObject o)
			throws IOException, XmlPullParserException {
		String ns = p.getNamespace(), name = p.getName();
		StringBuilder text = new StringBuilder();
		for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
			if (t == XmlPullParser.START_TAG) {
				if (o == null)
					o = new SoapObject(ns, name);
				o.addProperty(p.getName(), read(p, null));
			} else if (t == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (t == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("SOAP reply ends early");
			}
		}
		return o != null ? o : text.toString();
	}

	private static StringBuilder escape(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb;
	}
}
