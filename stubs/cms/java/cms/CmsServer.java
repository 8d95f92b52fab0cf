/*
 * Stand-in for the mall's content server (CMS), which can't be had here. See README.
 *
 * Serves a folder of content on this machine's loopback address:
 * - port 8080, GET /CMSQuery.svc/GetJsonData/<name>: the rows of <name>.json wrapped as
 *   {"GetJsonDataResult": rows}; CheckingUpdate answers one object of the *_DATE values that
 *   GeneralConfig.json holds, so editing the content changes the answer;
 * - port 80, GET <path>: the picture <path> under the folder, as image/png or image/jpeg.
 * Anything else answers 404. cms.example reaches it through the hosts file stubs/hosts.
 */
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public final class CmsServer {

	static final String QUERY = "/CMSQuery.svc/GetJsonData/";
	static final List<String> DATE_CODES = Arrays.asList("GENERAL_CONFIG_DATE", "UNIT_LIST_DATE",
			"CATEGORY_LIST_DATE", "FLOOR_LIST_DATE", "PROMOTION_DATE", "ZONE_LIST_DATE");

	private final File content;
	private HttpServer data;
	private HttpServer pictures;

	public CmsServer(File content) {
		this.content = content;
	}

	public void start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		data = HttpServer.create(new InetSocketAddress(loopback, 8080), 0);
		data.createContext("/", this::answerData);
		pictures = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		pictures.createContext("/", this::answerPicture);
		data.start();
		pictures.start();
	}

	public void stop() {
		data.stop(0);
		pictures.stop(0);
	}

	private void answerData(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.startsWith(QUERY) ? path.substring(QUERY.length()) : "";
		JsonElement result;
		if (name.equals("CheckingUpdate")) {
			JsonObject dates = new JsonObject();
			for (JsonElement row : rows("GeneralConfig")) {
				String code = row.getAsJsonObject().get("ConfigCode").getAsString();
				if (DATE_CODES.contains(code)) {
					dates.add(code, row.getAsJsonObject().get("Value"));
				}
			}
			result = dates;
		} else if (!name.isEmpty() && !name.contains("/") && new File(content, name + ".json").isFile()) {
			result = rows(name);
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		JsonObject answer = new JsonObject();
		answer.add("GetJsonDataResult", result);
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void answerPicture(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(content, path);
		String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : null;
		if (type == null || path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
		}
	}

	private JsonArray rows(String table) throws IOException {
		String text = new String(Files.readAllBytes(new File(content, table + ".json").toPath()), StandardCharsets.UTF_8);
		return JsonParser.parseString(text).getAsJsonArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
