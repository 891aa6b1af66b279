package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * An HTTP stand-in on this machine's loopback, at the host and port of the URL that a setting of
 * the app holds.
 */
abstract class HttpStandIn implements Closeable, HttpHandler {

	private HttpServer server;

	void listen(String url) throws IOException {
		URL root = new URL(url);
		server = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
		server.createContext("/", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = readBody(exchange.getRequestBody());
		System.out.println(getClass().getSimpleName() + ": " + exchange.getRequestMethod() + " "
				+ exchange.getRequestURI() + " MAC=" + exchange.getRequestHeaders().getFirst("MAC") + " " + body);
		String[] answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				exchange.getRequestHeaders().getFirst("MAC"), body);
		byte[] data = answer[1].getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(Integer.parseInt(answer[0]), data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/**
	 * The status code and the body of the answer.
	 */
	abstract String[] answer(String method, String path, String mac, String body);

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
