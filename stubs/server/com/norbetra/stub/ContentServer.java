// Stands in for the app's content servers (config JSON, channel and story lists, region XML, covers, issue packages,
// log pings): serves stubs/server/content/<host>/<path> on 127.0.0.1, reached through the JVM's HTTP proxy settings.
package com.norbetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ContentServer {

	/** One request as received: method, full URL (http://host/path?query), headers and body. */
	public static final class Request {
		public final String method;
		public final String url;
		public final String host;
		public final String path;
		public final String query;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Request(String method, String url, String host, String path, String query, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.url = url;
			this.host = host;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		/** The first header of that name (any case), or null. */
		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet())
				if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
					return e.getValue().get(0);
			return null;
		}

		/** The URL-decoded query parameter, or null. */
		public String param(String name) {
			if (query == null)
				return null;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				if (decode(key).equals(name))
					return eq < 0 ? "" : decode(pair.substring(eq + 1));
			}
			return null;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			return method + " " + url;
		}
	}

	/** An answer of a computed handler; Range is applied to 200 answers as for files. */
	public static final class Response {
		public final int status;
		public final byte[] body;
		public final String contentType;
		/** False: sent whole (Range ignored) and chunked, with no Content-Length. */
		public final boolean sized;

		public Response(int status, byte[] body, String contentType) {
			this(status, body, contentType, true);
		}

		private Response(int status, byte[] body, String contentType, boolean sized) {
			this.status = status;
			this.body = body;
			this.contentType = contentType;
			this.sized = sized;
		}

		/** The body as a server that ignores Range and sends no length answers it. */
		public static Response unsized(byte[] body) {
			return new Response(200, body, "application/octet-stream", false);
		}

		public static Response ok(byte[] body) {
			return new Response(200, body, "application/octet-stream");
		}

		public static Response ok(String text) {
			return new Response(200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		}

		public static Response status(int status) {
			return new Response(status, new byte[0], "text/plain");
		}
	}

	/** A computed answer; returning null falls through to the content files. */
	public interface Handler {
		Response handle(Request request) throws IOException;
	}

	private static ContentServer proxy;

	private final File root;
	private final HttpServer server;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	/** Starts a server on 127.0.0.1 and a free port, serving root/<host>/<path>. */
	public ContentServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::serve);
		// the dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** The content folder: stubs/server/content under the project (Maven's basedir, else the working directory). */
	public static File defaultRoot() {
		String base = System.getProperty("basedir");
		return new File(base != null ? new File(base) : new File("."), "stubs/server/content").getAbsoluteFile();
	}

	/**
	 * Starts the server once (on the default content folder) and points the JVM's HTTP proxy at it, so every
	 * HttpURLConnection to http://any.host/ reaches it. Later calls return the same server.
	 */
	public static synchronized ContentServer startProxy() throws IOException {
		if (proxy == null)
			proxy = new ContentServer(defaultRoot());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
		System.clearProperty("http.nonProxyHosts");
		return proxy;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public File root() {
		return root;
	}

	/** The content file that answers http://host/path. */
	public File file(String host, String path) {
		return new File(new File(root, host), path.startsWith("/") ? path.substring(1) : path);
	}

	/** Every request received so far, oldest first (a copy). */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The requests whose URL starts with the given text. */
	public List<Request> requests(String urlPrefix) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests())
			if (r.url.startsWith(urlPrefix))
				list.add(r);
		return list;
	}

	/** Answers requests to host whose path starts with pathPrefix; the handler added last is asked first. */
	public void handle(String host, String pathPrefix, Handler handler) {
		synchronized (handlers) {
			handlers.add(0, new Object[] { host.toLowerCase(Locale.ROOT), pathPrefix, handler });
		}
	}

	/** Forgets the recorded requests and the registered handlers. */
	public void reset() {
		requests.clear();
		synchronized (handlers) {
			handlers.clear();
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host == null)
					host = "";
				int colon = host.lastIndexOf(':');
				if (colon > 0 && host.indexOf(']') < colon)
					host = host.substring(0, colon);
			}
			host = host.toLowerCase(Locale.ROOT);
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			String query = uri.getRawQuery();
			String url = "http://" + host + path + (query != null ? "?" + query : "");
			byte[] body = readAll(ex.getRequestBody());
			Request request = new Request(ex.getRequestMethod(), url, host, decode(path), query,
					new LinkedHashMap<String, List<String>>(ex.getRequestHeaders()), body);
			requests.add(request);

			Response response = null;
			Object[][] list;
			synchronized (handlers) {
				list = handlers.toArray(new Object[0][]);
			}
			for (Object[] h : list) {
				if (h[0].equals(host) && request.path.startsWith((String) h[1])) {
					response = ((Handler) h[2]).handle(request);
					if (response != null)
						break;
				}
			}
			long lastModified = 0;
			if (response == null) {
				File f = file(host, request.path);
				if (f.isFile()) {
					response = new Response(200, Files.readAllBytes(f.toPath()), contentType(f.getName()));
					lastModified = f.lastModified();
				} else {
					response = Response.status(404);
				}
			}
			send(ex, request, response, lastModified);
		} catch (IOException e) {
			// the client went away (e.g. it only read the length)
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Request request, Response response, long lastModified) throws IOException {
		byte[] data = response.body;
		int status = response.status;
		int from = 0;
		int to = data.length - 1;
		String range = request.header("Range");
		if (status == 200 && response.sized && range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] parts = range.substring(6).trim().split("-", -1);
			try {
				if (parts[0].isEmpty()) {
					from = Math.max(0, data.length - Integer.parseInt(parts[1].trim()));
				} else {
					from = Integer.parseInt(parts[0].trim());
					if (!parts[1].trim().isEmpty())
						to = Math.min(to, Integer.parseInt(parts[1].trim()));
				}
				if (from >= data.length || from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
				status = 206;
			} catch (NumberFormatException e) {
				from = 0;
				to = data.length - 1;
			}
		}
		int length = to - from + 1;
		ex.getResponseHeaders().set("Content-Type", response.contentType);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (lastModified > 0) {
			SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			ex.getResponseHeaders().set("Last-Modified", fmt.format(new Date(lastModified)));
		}
		if ("HEAD".equals(request.method)) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		// a length of 0 would mean chunked; -1 sends Content-Length: 0
		ex.sendResponseHeaders(status, !response.sized ? 0 : length == 0 ? -1 : length);
		if (length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(data, from, length);
			os.close();
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".json") || lower.endsWith(".txt") || lower.endsWith(".aspx"))
			return "text/plain; charset=utf-8";
		if (lower.endsWith(".xml"))
			return "text/xml; charset=utf-8";
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) != -1;)
			os.write(buf, 0, r);
		return os.toByteArray();
	}

	// ---- issue packages

	/** Zips every file under dir (entries relative to dir), encrypting each one for id (0: plain). */
	public static byte[] zip(File dir, int id) throws IOException {
		return zip(dir, "", id, null);
	}

	/**
	 * Zips every file under dir, entry names = prefix + path relative to dir ('/'-separated, sorted). Files that
	 * the filter accepts (all when it is null) are encrypted for id as SecurityUtils decrypts them; id 0 = plain.
	 */
	public static byte[] zip(File dir, String prefix, int id, FileFilter encrypt) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bytes);
		addToZip(zos, dir, prefix, id, encrypt);
		zos.close();
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zos, File dir, String prefix, int id, FileFilter encrypt) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			throw new IOException("not a folder: " + dir);
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				zos.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zos.closeEntry();
				addToZip(zos, f, prefix + f.getName() + "/", id, encrypt);
			} else {
				byte[] data = Files.readAllBytes(f.toPath());
				if (encrypt == null || encrypt.accept(f))
					data = encrypt(data, id);
				zos.putNextEntry(new ZipEntry(prefix + f.getName()));
				zos.write(data);
				zos.closeEntry();
			}
		}
	}

	/**
	 * Encrypts a page for the numeric id as BitmapLoader.decryptBytes / SecurityUtils decrypt it: DES/CBC, key = chars
	 * 4..11 of String.valueOf((id-2.0)/id) (or "20108374" when shorter), IV = chars 3..10 of the fraction of
	 * String.valueOf(Math.sqrt(id)) (or "00000000"). PKCS5-padded, which a NoPadding decryption leaves as 1-8 trailing
	 * bytes after the image/PDF data. id 0 returns the data unchanged.
	 */
	public static byte[] encrypt(byte[] plain, int id) {
		if (id == 0)
			return plain.clone();
		String secF = "" + (double) ((double) (id - 2.0) / id);
		String key = secF.length() > 12 ? secF.substring(4, 12) : "20108374";
		String ivn = "" + Math.sqrt(id);
		String iv;
		if (ivn.indexOf(".") < 0)
			iv = "00000000";
		else {
			iv = ivn.substring(ivn.indexOf("."));
			iv = iv.equals(".0") ? "00000000" : iv.substring(3, 11);
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
					new IvParameterSpec(iv.getBytes()));
			return cipher.doFinal(plain);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
