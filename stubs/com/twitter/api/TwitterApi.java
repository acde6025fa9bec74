// Stand-in for Twitter's REST API on 127.0.0.1: POST /1.1/statuses/update.json keeps the status sent and answers it as a new status.
// Start by hand: java stubs/com/twitter/api/TwitterApi.java PORT
package com.twitter.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Vector;

public class TwitterApi implements HttpHandler {

	public List<String> statuses = new Vector<String>();
	private HttpServer server;

	public TwitterApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/1.1/statuses/update.json", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new TwitterApi(Integer.parseInt(args[0]));
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Any request is accepted; Twitter's API requires OAuth.
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String status = "";
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&"))
			if (pair.startsWith("status="))
				status = URLDecoder.decode(pair.substring(7), "UTF-8");
		statuses.add(status);
		String json = "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
