// Stand-in for the remote-config server at games.example: it answers a GET with the file stored
// under its root folder for that path (appstore/ here), and 404 for anything else. The app's
// URLs stay as they are; the JVM's http.proxyHost/http.proxyPort point them at this server.
package example.games;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppStoreServer {

	/** Serves root on a free loopback port and routes the JVM's plain HTTP through it. */
	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			boolean found = file.isFile();
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			System.out.println("games.example: GET " + exchange.getRequestURI() + (found ? " 200" : " 404"));
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
