// Starts the local stand-ins of the two servers the app calls (see stubs/hosts): the ad system over TLS.
package com.welriren.frasesdelavida.stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
	public static final int PORT = 80;
	public static final int TLS_PORT = 443;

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
				bind(PhrasesApiServer.ADDRESS, PORT, null, new PhrasesApiServer());
				bind(AdSystemServer.ADDRESS, TLS_PORT, tls(), new AdSystemServer());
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

	// A null context serves plain HTTP.
	private static void bind(String address, int port, SSLContext tls, StubHandler handler) throws IOException {
		HttpServer server;
		InetSocketAddress socket = new InetSocketAddress(InetAddress.getByName(address), port);
		try {
			if (tls == null) {
				server = HttpServer.create(socket, 0);
			} else {
				server = HttpsServer.create(socket, 0);
				((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
			}
		} catch (BindException e) {
			System.out.println("[stubs] " + address + ":" + port + " in use, assuming the stub already runs");
			return;
		}
		server.createContext("/", handler);
		server.setExecutor(POOL);
		server.start();
		System.out.println("[stubs] listening on " + address + ":" + port);
	}

	// The key that the build made for the ad system's host (pom.xml); the test JVM trusts the same file.
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
