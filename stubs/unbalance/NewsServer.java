package unbalance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * Stand-in for the maker's news server (https://sp.maker.example/thetesou/news_msg/), which can't
 * be had here. A JUnit rule: while a test runs it serves that path over HTTPS on 127.0.0.1:443,
 * with the key store that the build makes (target/news.p12, named by the javax.net.ssl flags in
 * surefire's argLine); stubs/hosts gives the host name. Each request is answered from the data file
 * (stubs/news.json: the newest app_code, msg_id, always, msg_url and need_versionup per lang),
 * read afresh for the asked lang; a version-up is needed only by an app older than app_code, and
 * a lang with no news gets 404 with no body.
 */
public class NewsServer extends ExternalResource {

	File data = new File("stubs/news.json");
	HttpsServer server;

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	void start() throws Exception {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/thetesou/news_msg/", this::answer);
		server.start();
	}

	void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Serves other news from now on, given as the data file's JSON. */
	void data(String json) throws IOException {
		data = new File("target/news-test.json");
		Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	void answer(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		try {
			JSONObject news = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).optJSONObject(query.get("lang"));
			if (news == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			news.put("need_versionup", news.getBoolean("need_versionup") && Integer.parseInt(query.get("app_code")) < news.getInt("app_code"));
			byte[] body = news.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}
}
