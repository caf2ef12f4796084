/*
 * Stand-in for the servers DP Status talks to, which can't be reached here: the SOAP content
 * service, the host of its pictures and the notification feed. It routes by the request path
 * alone, so the app reaches it unchanged through the JVM's http.proxyHost/http.proxyPort.
 * Its catalogue (catalogue.tsv) and feed (feed.json) are the data files beside it.
 *
 * Alone: java stubs/server/stub/DpStatusServer.java [port]
 */
package stub;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DpStatusServer {

	/** The app's namespace_name, ws_name and method_name. */
	static final String NAMESPACE = "http://dpstatus.example/";
	static final String SERVICE = "/DpStatusService.asmx";
	static final String METHOD = "GetNewImages";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final HttpServer server;
	private final File dir;

	public DpStatusServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SERVICE, this::soap);
		server.createContext("/images/", this::picture);
		server.createContext("/mm_json/EnglishDpNotification.json",
				exchange -> send(exchange, 200, "application/json", Files.readAllBytes(new File(dir, "feed.json").toPath())));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The SOAP method: input_values is "maxdate|count"; the result is a JSON array of the
	 * catalogue's pictures newer than maxdate, oldest first, at most count.
	 */
	private void soap(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		String[] input;
		int count;
		try {
			if (action == null || !action.replace("\"", "").equals(NAMESPACE + METHOD)) {
				throw new IllegalArgumentException("Unknown SOAP action " + action);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			input = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS("*", "input_values").item(0).getTextContent().split("\\|");
			count = Integer.parseInt(input[1]);
		} catch (Exception e) {
			send(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
			return;
		}
		List<String[]> pictures = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath())) {
			String[] picture = line.split("\t");
			if (!line.startsWith("#") && picture[1].compareTo(input[0]) > 0) {
				pictures.add(picture);
			}
		}
		pictures.sort(Comparator.comparing(picture -> picture[1]));
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
		StringBuilder json = new StringBuilder("[");
		for (String[] p : pictures.subList(0, Math.min(count, pictures.size()))) {
			json.append(json.length() > 1 ? "," : "").append("{\"design_id\":").append(p[0])
					.append(",\"db_date_time\":").append(quote(p[1]))
					.append(",\"image_url_1\":").append(quote(host + p[0] + ".jpg"))
					.append(",\"category_id\":").append(p[2])
					.append(",\"image_name\":").append(quote(p[3]))
					.append(",\"color_1\":").append(quote(p[4]))
					.append(",\"color_2\":").append(quote(p[5]))
					.append(",\"update_flag\":").append(quote(p[6])).append('}');
		}
		json.append(']');
		send(exchange, 200, "text/xml", envelope("<" + METHOD + "Response xmlns=\"" + NAMESPACE + "\"><" + METHOD + "Result>"
				+ escape(json.toString()) + "</" + METHOD + "Result></" + METHOD + "Response>"));
	}

	/** Every picture path gets a small JPEG of one colour, taken from the path. */
	private void picture(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		send(exchange, 200, "image/jpeg", jpeg.toByteArray());
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		DpStatusServer server = new DpStatusServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/server/stub"));
		System.out.println("Stand-in servers on 127.0.0.1:" + server.port()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
	}
}
