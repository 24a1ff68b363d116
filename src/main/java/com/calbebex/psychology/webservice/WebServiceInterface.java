/*
 * Base class for SOAP calls that carry JSON text. Subclasses supply the method name, the JSON
 * input, the URL and the response parser. doConnect sends the JSON as a single string property
 * named arg0, and connect wraps it in a SOAP 1.1 envelope and posts it with a 5000 ms timeout. The
 * first property of the response body is handed to analysisOutput as text. The handler gets -1
 * when no SoapObject body arrives and -3 when JSON fails.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.SoapEnvelope;
import org.myksoap2.serialization.SoapObject;
import org.myksoap2.serialization.SoapSerializationEnvelope;
import org.myksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WebServiceInterface {
	public static String URL = "http://203.0.113.10:8080/app/webservice/MainWebService?wsdl";
	public static String URL2 = "http://client.example/app/webservice/PsychologicalWebService?wsdl";
	public static String URL3 = "http://client.example/app/webservice/HelpCenterWebService?wsdl";
	public static String URL4 = "http://client.example/app/webservice/FeedBackWebService?wsdl";

	/**
	 * Default endpoint for subclasses that do not override getURL.
	 */
	protected String getURL() {
		return URL2;
	};

	protected String getNAMESPACE() {
		return "http://service.ws.prm.com/";
	}

	protected abstract JSONObject getInputParam() throws JSONException;

	protected abstract String getMethodName();

	Context context;

	public WebServiceInterface(Context context) {
		this.context = context;
	}

	/**
	 * 传参数连接webservice 方法调用 success 返回
	 */
	private SoapObject connect(String URL, String methodName,
			String namespace, String[] propertyNameArray,
			List<Object> propertyList, Context context) {
		SoapObject rpc = new SoapObject(namespace, methodName);
		// Names and values are paired by index, so propertyList needs at least as many entries as
		// propertyNameArray.
		for (int i = 0; i < propertyNameArray.length; i++) {
			rpc.addProperty(propertyNameArray[i], propertyList.get(i));
		}

		Log.d("webservice", rpc.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = false;

		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(com.telvifen.qingdaopaper.util.Common.serverUrl(URL), 5000);
		ht.debug = true;
		try {
			// The SOAP action is namespace and method name joined directly. Transport and parse
			// errors are only printed, so the caller sees them only as a null return when bodyIn
			// is not a SoapObject.
			ht.call(namespace + methodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		SoapObject detail = envelope.bodyIn instanceof SoapObject
				? (SoapObject) envelope.bodyIn : null;

		return detail;
	}

	/**
	 * 后台执行链接网络
	 */
	public final void doConnectInBackground(final Handler handler) {
		// The int returned by doConnect is dropped on this thread, so callers learn the outcome
		// only through handler messages.
		new Thread() {
			@Override
			public void run() {
				doConnect(handler);
			}
		}.start();

	}

	/**
	 * 调用网络获取数据
	 */
	public final int doConnect(Handler handler) {
		int result = -1;
		try {
			String[] propertyName = new String[] { "arg0" };
			List<Object> propertyList = new ArrayList<Object>();
			propertyList.add(getInputParam().toString());
			SoapObject detail = connect(getURL(), getMethodName(),
					getNAMESPACE(), propertyName, propertyList, context);
			if (detail != null) {
				// This is set before parsing, so a JSONException thrown by analysisOutput changes
				// the return value to -3.
				result = 1;
				String xmlString = detail.getProperty(0).toString();
				Log.d("webservice", xmlString);
				analysisOutput(xmlString, handler);
			} else {
				if (handler != null)
					handler.sendEmptyMessage(-1);
			}
		} catch (JSONException e) {
			Log.d("JSONException", "JSON解析出现异常");
			result = -3;
			e.printStackTrace();
			if (handler != null)
				handler.sendEmptyMessage(-3);
		}

		return result;
	}

	protected abstract void analysisOutput(String input, Handler handler)
			throws JSONException;
}
