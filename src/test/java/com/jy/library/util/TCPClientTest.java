/*
 * Runs TCPClient against a one-shot ServerSocket on 127.0.0.1. The callback stores each onRecv
 * text in a synchronized list and counts down a latch on onDisconnect. Each test waits at most 5 s
 * for that latch. One test has the server close the socket after sending "hello"; the other
 * disconnects from the client side right after connecting.
 */
package com.jy.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {

	/**
	 * Synchronized because onRecv may run on a thread other than the test thread that reads the
	 * list.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Count 1: the first onDisconnect releases the await, and further calls change nothing.
	 */
	private final CountDownLatch disconnected = new CountDownLatch(1);

	private final TCPClient.TCPCallback callback = new TCPClient.TCPCallback() {
		public void onRecv(String msg) {
			received.add(msg);
		}

		public void onConnect() {
		}

		public void onDisconnect() {
			disconnected.countDown();
		}
	};

	/** A server on 127.0.0.1 that sends its one client "hello" and, if closing, then closes. */
	private static ServerSocket server(final boolean closing) throws Exception {
		// Backlog 1 and bound only to loopback; port 0 lets the system pick a free port, which
		// callers read with getLocalPort.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				Socket client = server.accept();
				// autoFlush is true, so println sends the line at once and the client can receive
				// it even when the socket stays open.
				new PrintWriter(client.getOutputStream(), true).println("hello");
				if (closing) {
					client.close();
				}
			} catch (Exception e) {
				// the test has ended
			}
		}).start();
		return server;
	}

	@Test
	public void theServerClosingEndsTheConnection() throws Exception {
		// try-with-resources closes the server at the end, which makes a pending accept in the
		// server thread throw into its empty catch.
		try (ServerSocket server = server(true)) {
			new TCPClient(server.getLocalPort(), callback).connect();
			assertTrue(disconnected.await(5, TimeUnit.SECONDS));
			// Exactly one message is expected, and it is "hello" without the line terminator that
			// println wrote.
			assertEquals(Collections.singletonList("hello"), received);
		}
	}

	@Test
	public void disconnectRightAfterConnectDisconnects() throws Exception {
		try (ServerSocket server = server(false)) {
			TCPClient client = new TCPClient(server.getLocalPort(), callback);
			client.connect();
			// disconnect may run before the connection is set up, and onDisconnect is still
			// expected within 5 s.
			client.disconnect();
			assertTrue(disconnected.await(5, TimeUnit.SECONDS));
		}
	}
}
