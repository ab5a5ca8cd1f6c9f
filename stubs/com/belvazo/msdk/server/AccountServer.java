/*
 * Stand-in for the msdk account server (a sign-in service): a plain HTTP server on loopback. POST
 * /verifyToken with pdata (JSON with puid) and ptoken: a non-empty token gets an account for that
 * puid (same puid, same uid; a fresh token); an empty one is refused. Run: java <this file> [port]
 */
package com.belvazo.msdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {
	private static final Pattern PUID = Pattern.compile("\"puid\"\\s*:\\s*\"([^\"]*)\"");
	private static final Map<String, String> UIDS = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/verifyToken", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] pair = field.split("=", 2);
				form.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
			Matcher puid = PUID.matcher(form.getOrDefault("pdata", ""));
			String answer;
			if (form.getOrDefault("ptoken", "").isEmpty() || !puid.find()) {
				answer = "{\"state\":0,\"msg\":\"账号验证失败\"}";
			} else {
				String uid = UIDS.computeIfAbsent(puid.group(1), key -> String.valueOf(37000000 + UIDS.size()));
				answer = "{\"state\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"" + uid + "\",\"puid\":\"" + puid.group(1)
						+ "\",\"token\":\"" + UUID.randomUUID() + "\"}}";
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8737;
		start(port);
		System.out.println("msdk account server stand-in on http://127.0.0.1:" + port + "/verifyToken");
	}
}
