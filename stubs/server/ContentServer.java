/*
 * Stand-in for the outside HTTP servers that the app calls (news feeds, history of today, weather, images, ...),
 * which can't be reached from here. One small local HTTP server on loopback: the JVM's proxy setting
 * (http.proxyHost/http.proxyPort, see useAsProxy) sends every plain-http request of the app to it, and it answers
 * a request for any host by that host and its path from a data folder that its caller hands it:
 *   <data>/<host>/<path>?<query>   the answer for exactly that query, if the file exists, else
 *   <data>/<host>/<path>           the answer for that path whatever the query
 * (a path that names a folder reads its file "index"). A request with no such file gets a 404. GET and POST alike.
 * In a text answer, {{date}} and {{date+N}} / {{date-N}} stand for the day the request is made, or N days from
 * it, as yyyy-MM-dd, so that data that the app matches against today can be kept as files.
 * Given a cloud state folder, it hands the cloud server's requests (see CloudServer.handles) to a CloudServer
 * that keeps its state there, whatever their host.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;

public class ContentServer {

	private final File dataDir;
	private final HttpServer server;
	private final CloudServer cloud;

	private ContentServer(File dataDir, File cloudDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		cloud = cloudDir == null ? null : new CloudServer(cloudDir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts a server on a free loopback port that answers from dataDir. */
	public static ContentServer start(File dataDir) throws IOException {
		return new ContentServer(dataDir, null);
	}

	/** Starts a server that answers from dataDir and, as the cloud server, keeps its state in cloudDir. */
	public static ContentServer start(File dataDir, File cloudDir) throws IOException {
		return new ContentServer(dataDir, cloudDir);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points this JVM's plain-http requests at this server. */
	public ContentServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The file that answers a request for host and raw path/query, or null. */
	File find(String host, String path, String query) throws IOException {
		File base = new File(new File(dataDir, host), path.replaceAll("/+", "/").replaceFirst("^/", ""));
		File[] candidates = query == null ? new File[] { base }
				: new File[] { new File(base.getPath() + "?" + query), base };
		for (File f : candidates) {
			if (f.isDirectory())
				f = new File(f, "index");
			File c = f.getCanonicalFile();
			if (c.isFile() && c.getPath().startsWith(dataDir.getPath() + File.separator))
				return c;
		}
		return null;
	}

	/** Replaces {{date}}, {{date+N}} and {{date-N}} by today's date, or N days from it. */
	static String withDates(String text) {
		Matcher m = DATE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			LocalDate day = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
			m.appendReplacement(out, day.toString());
		}
		m.appendTail(out);
		return out.toString();
	}

	private static final Pattern DATE = Pattern.compile("\\{\\{date([+-]\\d+)?\\}\\}");

	private void handle(HttpExchange ex) throws IOException {
		byte[] request;
		try (InputStream in = ex.getRequestBody()) {
			request = in.readAllBytes();
		}
		URI uri = ex.getRequestURI();
		if (cloud != null && CloudServer.handles(uri.getPath())) {
			byte[] answer = cloud.answer(uri.getPath(), ex.getRequestHeaders().getFirst("Content-Type"), request);
			send(ex, answer, uri.getPath().matches("/AAAAA/.*|.*\\.html") ? URLConnection.guessContentTypeFromName(uri.getPath())
					: "application/json; charset=utf-8");
			return;
		}
		String host = uri.getHost();
		if (host == null) {
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		}
		File file = host.isEmpty() ? null : find(host, uri.getRawPath(), uri.getRawQuery());
		String type = file == null ? null : URLConnection.guessContentTypeFromName(file.getName().replaceFirst("\\?.*", ""));
		byte[] body = file == null ? null : Files.readAllBytes(file.toPath());
		if (type == null || type.startsWith("text")) {
			type = (type == null ? "text/plain" : type) + "; charset=utf-8";
			if (body != null)
				body = withDates(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		}
		send(ex, body, type);
	}

	private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
