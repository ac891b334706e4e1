// Starts the local stand-ins of the two servers the app calls (see stubs/hosts).
package com.welriren.frasesdelavida.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServers {
	public static final int PORT = 80;

	// Daemon threads, so the servers never keep the JVM alive.
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private static boolean started;

	private StubServers() {
	}

	// Idempotent, also across Robolectric sandboxes (each has its own copy of this class).
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			// Bind from a pool thread: the HTTP dispatcher thread inherits its daemon flag.
			POOL.submit(() -> {
				bind(PhrasesApiServer.ADDRESS, new PhrasesApiServer());
				bind(AdSystemServer.ADDRESS, new AdSystemServer());
				return null;
			}).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (ExecutionException e) {
			throw new IllegalStateException("Cannot start the stub servers", e.getCause());
		}
		started = true;
	}

	private static void bind(String address, StubHandler handler) throws IOException {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), PORT), 0);
		} catch (BindException e) {
			System.out.println("[stubs] " + address + ":" + PORT + " in use, assuming the stub already runs");
			return;
		}
		server.createContext("/", handler);
		server.setExecutor(POOL);
		server.start();
		System.out.println("[stubs] listening on " + address + ":" + PORT);
	}
}
