/*
 * Runs an HTTP server on a loopback port the system chooses, answering each path from a map the
 * tests fill through answer and recording every request in requests as method, path and body. Both
 * collections are concurrent because the server's thread writes them while the test thread reads.
 * A path with no answer gets 404 with no body; host gives the address the Utils fields take, and
 * stop ends the server at once.
 */
package com.ralmetia;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A web server on this machine for the tests: fixed answers by path, and the requests it got. */
public class TestWeb {
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	private final HttpServer server;

	public TestWeb() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				// The body is read in full before answering; when recorded, its bytes become text
				// in the platform charset.
				in.transferTo(body);
			}
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
			byte[] answer = answers.get(exchange.getRequestURI().getPath());
			// The content type follows the path alone: a .png path is image/png even if its bytes
			// are not an image, and anything else is text/xml.
			exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".png") ? "image/png" : "text/xml");
			// Length -1 tells HttpServer that the 404 has no body; a 200 sends the exact length.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
			exchange.close();
		});
		server.start();
	}

	/**
	 * Returns this so a server can be made and given a path in one expression; a later call for
	 * the same path replaces the earlier body.
	 */
	public TestWeb answer(String path, byte[] body) {
		answers.put(path, body);
		return this;
	}

	/** host:port, as Utils.DOMAIN_NAME takes it. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		// Delay 0 closes the server without waiting for exchanges still in progress.
		server.stop(0);
	}
}
