// Stand-in for the app's question, push and log server, which cannot be reached here: a small
// HTTP server on 127.0.0.1 that serves the questions of questions.xml in the app's puzzle XML,
// the pushes of pushes.txt as JSON, the pictures of the img folder, and records the log hits.
// Run it with: java stubs/server/PsychServer.java [port] [data folder]
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PsychServer {
	public static final int PORT = 18080;
	/** Puzzles in one answer. */
	public static final int BATCH = 6;
	/** The type of each count, as FirstPage maps them; 10 means all types. */
	static final String[] TYPES = {null, "社交测试", "性格测试", "爱情测试", "职业测试", "智商测试", "趣味测试"};
	private static final Pattern PUZZLE = Pattern.compile("<puzzle>.*?</puzzle>", Pattern.DOTALL);
	private static final Pattern ID = Pattern.compile("<id>(\\d+)</id>");
	private static final Pattern TYPE = Pattern.compile("<type>(.*?)</type>");

	private final HttpServer server;
	private final File questions;
	private final File pushes;
	private final File images;
	/** The query of every log hit, in order. */
	public final List<String> logHits = Collections.synchronizedList(new ArrayList<String>());

	public PsychServer(int port, File questions, File pushes) throws IOException {
		this.questions = questions;
		this.pushes = pushes;
		images = new File(questions.getParentFile(), "img");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/puzzles", this::puzzles);
		server.createContext("/push", this::push);
		server.createContext("/log", this::log);
		server.createContext("/img/", this::image);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The puzzles with an id above lastid, of the type's count, in id order, BATCH at most. */
	private void puzzles(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		int lastId = Integer.parseInt(query.getOrDefault("lastid", "0"));
		int count = Integer.parseInt(query.getOrDefault("type", "10"));
		String type = count >= 1 && count <= 6 ? TYPES[count] : null;
		TreeMap<Integer, String> found = new TreeMap<Integer, String>();
		Matcher puzzle = PUZZLE.matcher(read(questions));
		while (puzzle.find()) {
			String text = puzzle.group();
			Matcher id = ID.matcher(text);
			Matcher puzzleType = TYPE.matcher(text);
			if (id.find() && puzzleType.find() && Integer.parseInt(id.group(1)) > lastId
					&& (type == null || type.equals(puzzleType.group(1)))) {
				found.put(Integer.parseInt(id.group(1)), text);
			}
		}
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<puzzles>\n");
		for (String text : new ArrayList<String>(found.values()).subList(0, Math.min(BATCH, found.size()))) {
			body.append(text).append('\n');
		}
		answer(exchange, "text/xml", body.append("</puzzles>\n").toString());
	}

	/**
	 * cts=0 gives the current timestamp; a larger cts gives the newest text push newer than it,
	 * or a timestamp of 0 when there is none.
	 */
	private void push(HttpExchange exchange) throws IOException {
		long cts = Long.parseLong(query(exchange).getOrDefault("cts", "0"));
		String body = "{\"timestamp\": 0}";
		if (cts == 0) {
			body = "{\"timestamp\": " + System.currentTimeMillis() / 1000 + "}";
		} else {
			long newest = cts;
			for (String line : read(pushes).split("\n")) {
				String[] push = line.split("\t", 4);
				if (!line.startsWith("#") && push.length == 4 && push[2].equals("text") && Long.parseLong(push[0]) > newest) {
					newest = Long.parseLong(push[0]);
					body = "{\"timestamp\": " + newest + ", \"content\": {\"pushid\": " + json(push[1])
							+ ", \"type\": \"text\", \"content\": " + json(push[3].trim()) + "}}";
				}
			}
		}
		answer(exchange, "application/json", body);
	}

	private void log(HttpExchange exchange) throws IOException {
		String hit = exchange.getRequestURI().getRawQuery();
		logHits.add(hit);
		System.out.println("log hit: " + hit);
		answer(exchange, "text/plain", "ok");
	}

	/** The file of the img folder that the path names, sent as it is, or 404. */
	private void image(HttpExchange exchange) throws IOException {
		File file = new File(images, exchange.getRequestURI().getPath().substring("/img/".length()));
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String json(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(HttpExchange exchange, String type, String body) throws IOException {
		send(exchange, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File data = new File(args.length > 1 ? args[1] : "stubs/server");
		new PsychServer(port, new File(data, "questions.xml"), new File(data, "pushes.txt")).start();
		System.out.println("PsychServer on http://127.0.0.1:" + port);
	}
}
