/* Stand-in for the ksoap2 SOAP client (not served by any registry): envelope with the SOAP version and the request/reply bodies. */
package org.myksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	/** SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The reply body, set by HttpTransportSE.call; null until a reply was read. */
	public Object bodyIn;
	/** The request body. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
