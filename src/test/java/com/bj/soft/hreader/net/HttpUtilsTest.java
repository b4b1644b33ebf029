package com.bj.soft.hreader.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpUtils against a small loopback server that records the last request. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	/**
	 * The reply is non-ASCII, so a charset mismatch on either side fails the comparison.
	 */
	private static final String REPLY = "回复内容";

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private HttpServer mServer;
	private String mBase;
	/**
	 * Written on the server thread and read on the test thread.
	 */
	private volatile String mQuery, mType, mAccept;
	private volatile byte[] mBody;
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/** Lets a stalled reply go on. */
	private final CountDownLatch mRelease = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port, and backlog 0 uses the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", ex -> {
			// getRawQuery is null when there is no query. The POST test relies on this.
			mQuery = ex.getRequestURI().getRawQuery();
			mBody = ex.getRequestBody().readAllBytes();
			mType = ex.getRequestHeaders().getFirst("Content-Type");
			mAccept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			byte[] out = REPLY.getBytes(StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			if (path.equals("/stall")) {
				// Declares 100 bytes but sends only 12 and keeps the exchange open, so the client
				// blocks reading until its own timeout.
				ex.sendResponseHeaders(200, 100);
				ex.getResponseBody().write(out);
				ex.getResponseBody().flush();
				try {
					// The 45 s wait is longer than the 40 s asserted, so the client, not the
					// server, has to end the download.
					mRelease.await(45, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				ex.close();
				return;
			}
			if (path.equals("/gzip")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
					gz.write(out);
				}
				out = bytes.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// Only /missing gets 404. Every other path gets 200 with the exact length.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Releases a stalled handler before stop(0) closes the server.
		mRelease.countDown();
		mServer.stop(0);
	}

	private static Map<String, String> params() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("bookId", "1001");
		return p;
	}

	private static void assertHasCommonParams(String pairs) {
		for (String pair : new String[] { "bookId=1001", "platId=1", "a04=xsbd01", "a05=1" }) {
			// Padding with & matches whole pairs only, e.g. "a05=1" must not match inside
			// "a05=10".
			assertTrue(pairs, ("&" + pairs + "&").contains("&" + pair + "&"));
		}
	}

	@Test
	public void getAddsCommonParamsToQuery() throws Exception {
		HttpResult result = HttpUtils.get(mCtx, mBase + "/q?x=1", null, params());
		assertEquals(REPLY, result.httpEntityContent(HttpUtils.ENCODING));
		// The URL's own query stays first, and the common params are appended after it.
		assertTrue(mQuery, mQuery.startsWith("x=1&"));
		assertHasCommonParams(mQuery);
	}

	@Test
	public void postAddsCommonParamsToForm() throws Exception {
		HttpResult result = HttpUtils.post(mCtx, mBase + "/f", null, params(), HttpUtils.ENCODING);
		assertEquals(REPLY, result.httpEntityContent(HttpUtils.ENCODING));
		// A POST carries the params in its form body only.
		assertNull(mQuery);
		assertTrue(mType, mType.startsWith("application/x-www-form-urlencoded"));
		assertHasCommonParams(new String(mBody, StandardCharsets.UTF_8));
	}

	@Test
	public void postJsonStreamAndPJSendTheirBodies() throws Exception {
		HttpUtils.postJson(mCtx, mBase + "/j", null, "{\"name\":\"书城\"}");
		assertEquals("{\"name\":\"书城\"}", new String(mBody, StandardCharsets.UTF_8));
		assertTrue(mType, mType.startsWith("application/json"));

		byte[] raw = { 0, 1, (byte) 0xfe, (byte) 0xff };
		HttpUtils.postStream(mCtx, mBase + "/s", null, raw);
		assertArrayEquals(raw, mBody);
		assertEquals("application/octet-stream", mType);

		// postPJ: the Base64 body is sent decoded, as bytes for octet-stream, as UTF-8 text otherwise
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "application/octet-stream");
		// The Base64 of {0, 1, 0xfe, 0xff} must arrive as those raw bytes when the type is
		// octet-stream.
		HttpResult result = HttpUtils.postPJ(mCtx, mBase + "/p", head, Base64.getEncoder().encodeToString(raw));
		assertArrayEquals(raw, mBody);
		assertEquals(REPLY, result.getByteArray().toString("UTF-8"));
		// With null headers the decoded bytes are sent as UTF-8 text.
		HttpUtils.postPJ(mCtx, mBase + "/p", null, Base64.getEncoder().encodeToString("书城".getBytes(StandardCharsets.UTF_8)));
		assertEquals("书城", new String(mBody, StandardCharsets.UTF_8));
	}

	@Test
	public void gzipReplyIsReadPlain() throws Exception {
		HttpResult result = HttpUtils.get(mCtx, mBase + "/gzip", null, null, HttpUtils.ENCODING, false);
		// The client asks for gzip and must inflate the reply when Content-Encoding says gzip.
		assertEquals("gzip", mAccept);
		assertEquals(REPLY, result.httpEntityContent(HttpUtils.ENCODING));
	}

	@Test
	public void statusOtherThan200GivesNull() throws Exception {
		assertNull(HttpUtils.get(mCtx, mBase + "/missing", null, null, HttpUtils.ENCODING, false));
	}

	@Test
	public void downloadsWriteTheFileAndReportTheEnd() throws Exception {
		final HttpUtils.DownloadStatus[] last = new HttpUtils.DownloadStatus[1];
		HttpUtils.DownloadCallback callback = new HttpUtils.DownloadCallback() {
			@Override
			public void callback(HttpUtils.DownloadStatus status) {
				last[0] = status;
			}
		};
		int length = REPLY.getBytes(StandardCharsets.UTF_8).length;
		// Parent folder "a" does not exist yet, so the download must create it.
		String dst = new File(mTmp.getRoot(), "a/conn.txt").getPath();
		assertEquals(dst, HttpUtils.downLoadFileByConnection(dst, mBase + "/file", callback));
		assertEquals(REPLY, new String(Files.readAllBytes(new File(dst).toPath()), StandardCharsets.UTF_8));
		assertTrue(last[0].isEnd());
		// The length is counted in bytes: four CJK characters at three UTF-8 bytes each give 12.
		assertEquals(length, last[0].getDownloadLength());

		last[0] = null;
		dst = new File(mTmp.getRoot(), "b/get.txt").getPath();
		assertEquals(dst, HttpUtils.downloadFile(mCtx, dst, mBase + "/file", callback));
		assertEquals(REPLY, new String(Files.readAllBytes(new File(dst).toPath()), StandardCharsets.UTF_8));
		assertTrue(last[0].isEnd());
		assertEquals(length, last[0].getDownloadLength());
	}

	@Test
	public void aTextFileThatCannotBeWrittenGivesNull() throws Exception {
		// A folder already sits at the target path, so the file write fails.
		assertNull(HttpUtils.downloadFileGet(mCtx, mTmp.newFolder("chapter.txt").getPath(), mBase + "/file"));
	}

	@Test
	public void aDownloadThatStallsEndsInTimeAndLeavesNoPartFile() {
		String dst = new File(mTmp.getRoot(), "stall.ttf").getPath();
		long start = System.currentTimeMillis();
		assertNull(HttpUtils.downLoadFileByConnection(dst, mBase + "/stall"));
		// The client must give up well before the server's 45 s release.
		assertTrue(System.currentTimeMillis() - start < 40000);
		// A failed download must not leave the partly written file behind.
		assertFalse(new File(dst).exists());
	}

	@Test
	public void badAddressGivesNull() {
		String dst = new File(mTmp.getRoot(), "bad.txt").getPath();
		// This loopback port is expected to refuse the connection, so no HTTP exchange happens.
		assertNull(HttpUtils.downLoadFileByConnection(dst, "http://127.0.0.1:1/x"));
		assertNull(HttpUtils.downloadFile(mCtx, dst, "http://127.0.0.1:1/x", null));
	}
}
