package standin;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.security.SA2Dec;
import com.drataro.sdk.common.security.SA2Enc;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * STAND-IN for the PMS API server, which is also the SDK's licence server, on this machine at the
 * api_server_url of pms.properties (http://127.0.0.1:18080/). It speaks the SDK's protocol: a POST
 * whose form field d is the request JSON in SA2 (gzip + SEED + Base64) under the default key, and an
 * answer in SA2 too. It serves deviceCert.m only, answering with values computed from the request
 * (appUserId and encKey per device uuid). As a licence-server stand-in it always refuses: every
 * answer carries "license":"E", so the SDK then ends every later call in 907.
 */
public class PmsApiServer implements HttpHandler, IPMSConsts {
	public static final int PORT = 18080;
	private final HttpServer server;

	private PmsApiServer(HttpServer server) {
		this.server = server;
	}

	public static PmsApiServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		PmsApiServer standIn = new PmsApiServer(server);
		server.createContext("/", standIn);
		server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!("/" + API_DEVICE_CERT).equals(exchange.getRequestURI().getPath())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject answer = new JSONObject().put("license", LICENSE_EXPIRED);
			String request = SA2Dec.decrypt(formField(readAll(exchange.getRequestBody()), KEY_API_DEFAULT), DEFAULT_ENC_KEY);
			if (request == null) {
				answer.put("code", CODE_DECRPYT_FAIL).put("msg", "can't decrypt the request");
			} else {
				String uuid = new JSONObject(request).getString("uuid");
				String hash = String.format("%016x", (long) uuid.hashCode() * 0x9E3779B97F4A7C15L);
				answer.put("code", CODE_SUCCESS).put("msg", "success")
						.put("appUserId", "U" + hash.substring(0, 12))
						.put("encKey", hash)
						.put("collectApiLogFlag", FLAG_N).put("collectPrivateLogFlag", FLAG_N)
						.put("notiFlag", FLAG_Y).put("msgFlag", FLAG_Y)
						.put("privateFlag", FLAG_Y).put("privateProtocol", PROTOCOL_TCP);
			}
			byte[] body = SA2Enc.encode(answer.toString(), DEFAULT_ENC_KEY).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static String formField(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
