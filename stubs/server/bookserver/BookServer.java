/*
 * Stand-in for the reader's book server (the app's fixed address 203.0.113.6, which can't be had here).
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers from its own data folder:
 *   ID/book.properties  name, author, description, vip (VIP chapter numbers, comma separated), price
 *   ID/N.txt            chapter N (N = 1, 2, ...): first line the title, each further line a paragraph
 *   ID/cover.png        the cover
 *   font/NAME           fonts
 * Paths: /book/chaplist, /cover/ID.png, /book/paystatus, /book/chapter, /book/update (POST form "books"), /font/NAME,
 * /ucenter/bookstore/index.html and search.html, /ucenter/order.html. VIP chapters are always unpaid (their text: 403).
 * Run alone: java bookserver.BookServer PORT DATA_DIR
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BookServer {

	/** The key the app decrypts the chapter address with (HReaderChapListActivity). */
	static final String DESEDE_KEY = "YOUR_DESEDE_KEY";
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8", TEXT = "text/plain; charset=utf-8";

	private final HttpServer mServer;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
	private final File mDataDir;

	private BookServer(int port, File dataDir) throws IOException {
		mDataDir = dataDir;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	public static BookServer start(int port, File dataDir) throws IOException {
		return new BookServer(port, dataDir);
	}

	public String getBaseURL() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BookServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("book server at " + server.getBaseURL());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String bookId = q.get("bookId");
			String chap = q.get("chapId");
			int chapId = book(bookId) != null && chap != null && chap.matches("\\d+") && Integer.parseInt(chap) <= chapCount(bookId)
					? Integer.parseInt(chap) : 0;
			File file = path.startsWith("/font/") ? new File(mDataDir, "font/" + path.substring(6))
					: path.matches("/cover/\\w+\\.png") ? new File(mDataDir, path.substring(7, path.length() - 4) + "/cover.png") : null;
			if (file != null && file.isFile()) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else if (path.equals("/book/chaplist") && book(bookId) != null) {
				StringBuilder sb = new StringBuilder("{\"chapterinfo\":[");
				for (int i = 1; i <= chapCount(bookId); i++) {
					List<String> lines = chapter(bookId, i);
					int words = String.join("", lines.subList(1, lines.size())).replaceAll("\\s", "").length();
					boolean vip = isVip(bookId, i);
					sb.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":").append(quote(lines.get(0)))
							.append(",\"words\":").append(words).append(",\"price\":").append(vip ? book(bookId).getProperty("price", "0") : "0")
							.append(",\"is_vip\":").append(vip ? 1 : 0).append('}');
				}
				send(ex, 200, JSON, sb.append("]}").toString());
			} else if (path.equals("/book/paystatus") && chapId > 0) {
				if (isVip(bookId, chapId)) {
					send(ex, 200, JSON, "{\"status\":1,\"msg\":" + quote("本章为VIP章节，请订购后阅读") + ",\"res\":\"\"}");
				} else {
					String url = getBaseURL() + "/book/chapter?bookId=" + bookId + "&chapId=" + chapId;
					send(ex, 200, JSON, "{\"status\":0,\"msg\":\"\",\"res\":" + quote(encrypt("{\"url\":" + quote(url) + "}")) + "}");
				}
			} else if (path.equals("/book/chapter") && chapId > 0) {
				if (isVip(bookId, chapId)) {
					send(ex, 403, TEXT, "VIP");
				} else {
					List<String> lines = chapter(bookId, chapId);
					StringBuilder sb = new StringBuilder();
					for (String line : lines.subList(1, lines.size())) {
						sb.append("<p>").append(line).append("</p>");
					}
					send(ex, 200, HTML, sb.toString());
				}
			} else if (path.equals("/book/update") && q.containsKey("books")) {
				// [{"bookId":"1001","chapCount":2},...]: hasUpdate 1 where this server holds more chapters
				StringBuilder sb = new StringBuilder("{\"books\":[");
				Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(q.get("books"));
				for (int n = 0; m.find(); n++) {
					String id = field(m.group(), "bookId");
					String count = field(m.group(), "chapCount");
					int has = book(id) != null && chapCount(id) > (count == null ? 0 : Integer.parseInt(count)) ? 1 : 0;
					sb.append(n > 0 ? "," : "").append("{\"bookId\":").append(quote(id)).append(",\"hasUpdate\":").append(has).append('}');
				}
				send(ex, 200, JSON, sb.append("]}").toString());
			} else if (path.equals("/ucenter/bookstore/index.html") || path.equals("/ucenter/bookstore/search.html")) {
				// 书城: every book (search: those whose name or author holds "key"); a tap hands the book to XY_JS
				String key = q.getOrDefault("key", "");
				StringBuilder sb = new StringBuilder();
				for (String id : bookIds()) {
					Properties p = book(id);
					if (!p.getProperty("name").contains(key) && !p.getProperty("author").contains(key)) continue;
					String json = "{\"id\":" + quote(id) + ",\"name\":" + quote(p.getProperty("name")) + ",\"author\":" + quote(p.getProperty("author"))
							+ ",\"description\":" + quote(p.getProperty("description")) + ",\"cover\":" + quote(getBaseURL() + "/cover/" + id + ".png")
							+ ",\"chapurl\":" + quote(getBaseURL() + "/book/chaplist?bookId=" + id) + "}";
					sb.append("<li><a id=\"book").append(id).append("\" href=\"javascript:void(0)\" onclick='XY_JS.addBookToShelf(").append(quote(json))
							.append(")'>").append(p.getProperty("name")).append("</a> ").append(p.getProperty("author")).append("</li>");
				}
				send(ex, 200, HTML, page(path.endsWith("index.html") ? "书城" : "搜索",
						"<form action=\"search.html\"><input name=\"key\" value=\"" + key + "\"><input type=\"submit\" value=\"搜索\"></form><ul>" + sb + "</ul>"));
			} else if (path.equals("/ucenter/order.html") && chapId > 0) {
				send(ex, 200, HTML, page("订购", "<p>《" + book(bookId).getProperty("name") + "》" + chapter(bookId, chapId).get(0)
						+ "</p><p>价格：" + book(bookId).getProperty("price") + " 书币</p><p>此处不能支付。</p>"));
			} else {
				send(ex, 404, TEXT, "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, TEXT, String.valueOf(e));
		}
	}

	/** Base64 of DESede/ECB/PKCS5Padding; the key's UTF-8 bytes in a zero-filled 24-byte array. */
	static String encrypt(String text) throws Exception {
		byte[] key = Arrays.copyOf(DESEDE_KEY.getBytes(StandardCharsets.UTF_8), 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	private Properties book(String bookId) throws IOException {
		File f = new File(mDataDir, bookId + "/book.properties");
		if (bookId == null || !f.isFile()) return null;
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	private List<String> bookIds() {
		List<String> ids = new ArrayList<String>();
		for (String name : mDataDir.list()) {
			if (new File(mDataDir, name + "/book.properties").isFile()) ids.add(name);
		}
		ids.sort(null);
		return ids;
	}

	private int chapCount(String bookId) {
		int n = 0;
		while (new File(mDataDir, bookId + "/" + (n + 1) + ".txt").isFile()) n++;
		return n;
	}

	private boolean isVip(String bookId, int chapId) throws IOException {
		return Arrays.asList(book(bookId).getProperty("vip", "").split("\\s*,\\s*")).contains(String.valueOf(chapId));
	}

	private List<String> chapter(String bookId, int chapId) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(mDataDir, bookId + "/" + chapId + ".txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) lines.add(line.trim());
		}
		return lines;
	}

	private static String field(String obj, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(obj);
		return m.find() ? m.group(1).trim() : null;
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return map;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
