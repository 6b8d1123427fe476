// Stand-in for the TV listing API that the app reads (https://www.filmon.com/tv/api/init,
// https://eu.api.filmon.com/api/groups and /api/channels, http://eu.api.filmon.com/api/channel/ID),
// which these machines cannot reach. It answers from catalogue.json beside it, on 127.0.0.1 port 80
// (HTTP) and 443 (HTTPS). The app's URLs stay as they are: the JVM's settings lead the API's host
// names here (jdk.net.hosts.file) and give the certificate (javax.net.ssl.keyStore, also the trust
// store), as the pom does for the tests, which start and stop it.
package listingapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request as JSON from a catalogue read once at construction, through plain and TLS
 * listeners that share one handler and one session set. A client first calls /tv/api/init with
 * app_id and app_secret and gets a fresh session key. Every other path needs that key as
 * session_key. With it, the groups and channels lists come straight from the catalogue, and
 * /api/channel/ID gives the matching channel with streams built for that session. start must run
 * before stop, which uses the servers that start creates.
 */
public class ListingApiServer {

	private final JsonObject catalogue;
	/**
	 * Both listeners run handlers on their own dispatcher threads, hence a concurrent set; a key
	 * issued over HTTPS is accepted over HTTP too, and keys are never removed.
	 */
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private HttpsServer https;

	public ListingApiServer() throws IOException {
		try (InputStream in = ListingApiServer.class.getResourceAsStream("/catalogue.json")) {
			catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	public void start() throws Exception {
		// A backlog of 0 leaves the connection queue length to the system default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.start();
		}
	}

	public void stop() {
		// A delay of 0 closes at once; before start both fields are null and this throws
		// NullPointerException.
		http.stop(0);
		https.stop(0);
	}

	private static SSLContext sslContext() throws Exception {
		// One password opens both the store and its key; a missing property throws
		// NullPointerException here.
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the platform defaults; the key managers
		// supply this server's certificate.
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String sessionKey = query.get("session_key");
		// Looked up before the session check but only used after it passes; an unknown id gives
		// null and ends in 404.
		JsonObject channel = path.startsWith("/api/channel/") ? channel(path.substring("/api/channel/".length())) : null;
		int status = 200;
		JsonElement body;
		// Init comes first because it is the only path served without a session key.
		if (path.equals("/tv/api/init")) {
			if (query.get("app_id") == null || query.get("app_secret") == null) {
				status = 400;
				body = error("app_id and app_secret are required");
			} else {
				// A UUID without its dashes gives a 32-hex-digit key.
				String key = UUID.randomUUID().toString().replace("-", "");
				sessions.add(key);
				JsonObject init = new JsonObject();
				init.addProperty("session_key", key);
				init.add("featured_channels", catalogue.get("featured_channels"));
				body = init;
			}
		} else if (sessionKey == null || !sessions.contains(sessionKey)) {
			// Any other path with a missing or unknown key gets 403, even one that would otherwise
			// be 404.
			status = 403;
			body = error("unknown session_key");
		} else if (path.equals("/api/groups") || path.equals("/api/channels")) {
			// Stripping "/api/" turns /api/groups into the catalogue member "groups", sent as
			// stored.
			body = catalogue.get(path.substring("/api/".length()));
		} else if (channel != null) {
			body = detail(channel, sessionKey);
		} else {
			status = 404;
			body = error("not found: " + path);
		}
		// The declared length counts bytes, not characters; closing the body ends the exchange.
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonObject channel(String id) {
		for (JsonElement channel : catalogue.getAsJsonArray("channels")) {
			// The first channel whose id text equals the path segment wins: id 12 matches
			// /api/channel/12.
			if (channel.getAsJsonObject().get("id").getAsString().equals(id)) {
				return channel.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The channel with its streams, "high" first, in the API's rtmp form; a tokened channel's
	 * streams end in "/?id=" and an id token made for the session and the quality.
	 */
	private static JsonObject detail(JsonObject channel, String sessionKey) {
		JsonArray streams = new JsonArray();
		for (String quality : new String[] { "high", "low" }) {
			String url = channel.get("stream_base").getAsString();
			if (channel.get("stream_token").getAsBoolean()) {
				// channel.get("id") adds the id's JSON text, so a string id "12" adds its quotes
				// and a number 12 does not; the token therefore differs per session, id and
				// quality.
				url += "/?id=" + Integer.toHexString((sessionKey + channel.get("id") + quality).hashCode());
			}
			JsonObject stream = new JsonObject();
			stream.addProperty("quality", quality);
			stream.addProperty("url", url);
			// An alias "news" gives the names "news.high" and "news.low".
			stream.addProperty("name", channel.get("alias").getAsString() + "." + quality);
			stream.add("logo", channel.get("logo"));
			streams.add(stream);
		}
		// A copy, so adding streams never alters the shared catalogue that later requests read.
		JsonObject detail = channel.deepCopy();
		detail.add("streams", streams);
		return detail;
	}

	private static JsonObject error(String reason) {
		JsonObject error = new JsonObject();
		error.addProperty("error", reason);
		return error;
	}

	/**
	 * Splits at the first "=" only and decodes both sides: "a=1&b&a=x=y" gives a as "x=y" and b as
	 * ""; a repeated key keeps its last value.
	 */
	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}
}
