package com.torrerio.servers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for the AI online server AIOnline talks to, on 127.0.0.1 at AIOnline's port 8125. It reads
 * frames of a 4-byte big-endian length and that many bytes of UTF-8 text, keeps each text in
 * {@link #received} and answers with one frame "<byte count of the text>:<text>".
 */
public class AIServer implements Closeable {
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final ServerSocket server = new ServerSocket();

	public AIServer() throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", 8125));
		Thread thread = new Thread(this::serve, "ai-server");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				while (true) {
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					String text = new String(frame, StandardCharsets.UTF_8);
					received.add(text);
					byte[] answer = (frame.length + ":" + text).getBytes(StandardCharsets.UTF_8);
					out.writeInt(answer.length);
					out.write(answer);
					out.flush();
				}
			} catch (IOException e) {
				// client gone or server closed
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
