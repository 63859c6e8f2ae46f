package com.torrerio.servers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stands in for the licence server, on 127.0.0.1 at a free port. It holds no licence and refuses
 * every request: web socket clients at /api/v1/external/websocket/heart/ (bslicense) get answers
 * granting no feature; any other HTTP request gets 403 with {"code":403,"des":...}.
 */
public class LicenseServer implements Closeable {
	static final String SOCKET_PATH = "/api/v1/external/websocket/heart/";
	private final ServerSocket server;

	public LicenseServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public String url(String scheme) {
		return scheme + "://127.0.0.1:" + server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String path = readLine(in).split(" ")[1];
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
			}
			String key = headers.get("sec-websocket-key");
			if (key == null || !path.equals(SOCKET_PATH)) {
				in.skipNBytes(Long.parseLong(headers.getOrDefault("content-length", "0")));
				JsonObject refusal = new JsonObject();
				refusal.addProperty("code", 403);
				refusal.addProperty("des", "no licence on this server for " + path);
				byte[] body = refusal.toString().getBytes(StandardCharsets.UTF_8);
				out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + body.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(body);
				out.flush();
				return;
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
			out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
					+ Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			while (true) {
				// Only the opcode is read and the FIN bit is ignored. Unlike a full RFC 6455
				// endpoint, this stub does not reassemble a fragmented message. The first text
				// fragment is parsed on its own, and continuation frames (opcode 0) and binary
				// frames (opcode 2) get no answer.
				int opcode = in.readUnsignedByte() & 0x0f;
				int second = in.readUnsignedByte();
				long length = second & 0x7f;
				if (length == 126) {
					length = in.readUnsignedShort();
				} else if (length == 127) {
					length = in.readLong();
				}
				byte[] mask = new byte[4];
				if ((second & 0x80) != 0) {
					in.readFully(mask);
				}
				byte[] data = new byte[(int) length];
				in.readFully(data);
				for (int i = 0; i < data.length; i++) {
					data[i] ^= mask[i % 4];
				}
				if (opcode == 8) {
					send(out, 8, data);
					return;
				} else if (opcode == 9) {
					send(out, 10, data);
				} else if (opcode == 1) {
					send(out, 1, answer(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			// the client has gone
		}
	}

	// no feature is granted: the apply answer carries none, the feature list is empty
	private static String answer(String text) {
		JsonObject request = JsonParser.parseString(text).getAsJsonObject();
		String action = request.get("action").getAsString();
		JsonObject reply = new JsonObject();
		reply.addProperty("action", action);
		if (action.equals("GETALLFEATURES")) {
			reply.add("features", new JsonArray());
		} else {
			reply.addProperty("type", "APPLY");
			reply.add("featureIds", new JsonArray());
			reply.addProperty("licenseXml", "");
			reply.add("ips", new JsonArray());
			reply.addProperty("cpuQuotaNumber", 0);
		}
		return reply.toString();
	}

	private static void send(OutputStream out, int opcode, byte[] data) throws IOException {
		out.write(0x80 | opcode);
		if (data.length < 126) {
			out.write(data.length);
		} else {
			out.write(126);
			out.write(data.length >> 8);
			out.write(data.length & 0xff);
		}
		out.write(data);
		out.flush();
	}

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
