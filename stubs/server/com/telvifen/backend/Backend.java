/* Stand-in for the app's backend: a local HTTP server answering the app's SOAP 1.1 calls from a JSON store, serving files, with an FTP server beside it. */
package com.telvifen.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * POST to any path: SOAP call, dispatched by the Body's first element name to the same-named
 * method of {@link Services} taking the JSON of its arg0 child. GET: a file under the files
 * folder ("/files/x" serves x, any other path is kept, e.g. "/AD/android/ad.png"). PUT: a video
 * uploaded to the video service.
 * The store is read from system property "store" (default stubs/server/store.json), files
 * from property "files" (default stubs/server/files); "{base}" in the store becomes baseUrl().
 */
public class Backend implements HttpHandler {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS = "http://service.ws.prm.com/";
	/** FTP account the app's upload uses; anonymous login works too. */
	public static final String FTP_USER = "<FTP_USER>", FTP_PASSWORD = "<FTP_PASSWORD>";

	private final HttpServer http;
	private final File files = new File(System.getProperty("files", "stubs/server/files"));
	/** Areas whose SOAP methods live in a class of their own, NameServices(JSONObject store), each optional. */
	private static final String[] AREAS = { "", "Account", "News", "Voice", "Epaper", "Map", "Help", "Psy", "User" };
	private final java.util.List<Object> services = new java.util.ArrayList<Object>();
	private final JSONObject store;
	private FtpServer ftp;
	private int ftpPort;
	private File ftpDir;

	private Backend(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		String text = new String(Files.readAllBytes(new File(
				System.getProperty("store", "stubs/server/store.json")).toPath()), "UTF-8");
		store = new JSONObject(text.replace("{base}", baseUrl()));
		// Each area's seed data, stubs/server/data/*.json: its top-level keys join the store.
		File[] data = new File(System.getProperty("data", "stubs/server/data")).listFiles();
		for (int i = 0; data != null && i < data.length; i++) {
			JSONObject part = new JSONObject(new String(Files.readAllBytes(data[i].toPath()), "UTF-8").replace("{base}", baseUrl()));
			for (java.util.Iterator<String> k = part.keys(); k.hasNext();) {
				String key = k.next();
				store.put(key, part.get(key));
			}
		}
		for (String area : AREAS) {
			try {
				services.add(Class.forName("com.telvifen.backend." + area + "Services").getDeclaredConstructor(JSONObject.class).newInstance(store));
			} catch (ClassNotFoundException e) {
				// that area serves nothing yet
			}
		}
	}

	/** Starts the HTTP server (port 0 = a free port) and the FTP server on 127.0.0.1. */
	public static Backend start(int port) throws Exception {
		Backend b = new Backend(port);
		b.http.start();
		b.startFtp();
		return b;
	}

	private void startFtp() throws Exception {
		ftpDir = Files.createTempDirectory("ftp").toFile();
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		f.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		for (String name : new String[] { FTP_USER, "anonymous" }) {
			BaseUser u = new BaseUser();
			u.setName(name);
			u.setPassword(name.equals(FTP_USER) ? FTP_PASSWORD : "");
			u.setHomeDirectory(ftpDir.getAbsolutePath());
			u.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
			um.save(u);
		}
		f.setUserManager(um);
		ftp = f.createServer();
		ftp.start();
		ftpPort = f.getListener("default").getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public int ftpPort() {
		return ftpPort;
	}

	/** The FTP root: uploads land here. */
	public File ftpDir() {
		return ftpDir;
	}

	/** The live store (read and changed by the SOAP methods). */
	public JSONObject store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		if (ftp != null)
			ftp.stop();
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(b.baseUrl() + "  ftp port " + b.ftpPort() + " root " + b.ftpDir());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else if ("PUT".equals(ex.getRequestMethod())) { // the video service's upload
				upload(ex);
			} else {
				String path = ex.getRequestURI().getPath();
				if (path.equals("/api/cdn")) { // the video service: vid → its stream folder
					String vid = String.valueOf(ex.getRequestURI().getQuery()).replaceFirst("^vid=", "");
					JSONObject videos = store.optJSONObject("videos");
					String ld = videos == null ? "" : videos.optString(vid);
					send(ex, ld.isEmpty() ? 404 : 200, "application/json", ("{\"video_info\":{\"ld\":"
							+ JSONObject.quote(ld) + "}}").getBytes("UTF-8"));
					return;
				}
				File f = new File(files, path.startsWith("/files/") ? path.substring(7) : path);
				if (path.contains("..") || !f.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes());
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
							Files.readAllBytes(f.toPath()));
				}
			}
		} finally {
			ex.close();
		}
	}

	/** PUT /api/upload?vid=id: the file sent becomes vid's stream (files folder's vod/upload/vid/), known to /api/cdn. */
	private void upload(HttpExchange ex) throws IOException {
		String vid = String.valueOf(ex.getRequestURI().getQuery()).replaceFirst("^vid=", "");
		File dir = new File(files, "vod/upload/" + vid);
		dir.mkdirs();
		Files.copy(ex.getRequestBody(), new File(dir, "video").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(dir, "av-g.m3u8").toPath(), "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nvideo\n#EXT-X-ENDLIST\n".getBytes("UTF-8"));
		try {
			synchronized (store) {
				store.getJSONObject("videos").put(vid, "/upload/" + vid);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, "text/plain", vid.getBytes("UTF-8"));
	}

	private void soap(HttpExchange ex) throws IOException {
		String method = "?", reply;
		int code = 200;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().parse(ex.getRequestBody());
			Element call = firstChild(doc.getElementsByTagNameNS(ENV, "Body").item(0));
			method = call.getLocalName();
			JSONObject in = new JSONObject();
			for (Element e = firstChild(call); e != null; e = next(e)) {
				if ("arg0".equals(e.getLocalName()) && !e.getTextContent().trim().isEmpty())
					in = new JSONObject(e.getTextContent());
			}
			Method m = null;
			Object target = null;
			for (Object o : services) {
				try {
					m = o.getClass().getMethod(method, JSONObject.class);
					target = o;
					break;
				} catch (NoSuchMethodException e) {
					// try the next area
				}
			}
			if (m == null)
				throw new IllegalArgumentException("Unknown method: " + method);
			Object out;
			synchronized (store) {
				out = m.invoke(target, in);
			}
			reply = "<ns2:" + method + "Response xmlns:ns2=\"" + NS + "\"><return>" + esc(out.toString())
					+ "</return></ns2:" + method + "Response>";
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			code = 500;
			reply = "<soap:Fault><faultcode>soap:" + (t instanceof IllegalArgumentException ? "Client" : "Server")
					+ "</faultcode><faultstring>" + esc(String.valueOf(t)) + "</faultstring></soap:Fault>";
		}
		send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\""
				+ ENV + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes("UTF-8"));
	}

	private static Element firstChild(Node n) {
		for (n = n.getFirstChild(); n != null && !(n instanceof Element); n = n.getNextSibling())
			;
		return (Element) n;
	}

	private static Element next(Node n) {
		for (n = n.getNextSibling(); n != null && !(n instanceof Element); n = n.getNextSibling())
			;
		return (Element) n;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
