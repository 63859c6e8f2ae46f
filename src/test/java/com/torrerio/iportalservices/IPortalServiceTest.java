/*
 * Drives the IPortalService singleton against a local PortalServer, which @Before starts and
 * @After closes for each test. The service reports each request's outcome through a listener; the
 * listener here turns a response into "code body" text, or keeps the exception, and puts it on a
 * blocking queue. next() takes one entry, so each portal call is paired with one next() and
 * answers are read in request order. Bodies are decoded as ISO-8859-1 so binary downloads can be
 * compared byte for byte.
 */
package com.torrerio.iportalservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.servers.PortalServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: portal login, logout, account, listings, upload, download, web map read/update and service maps against PortalServer. */
@RunWith(RobolectricTestRunner.class)
public class IPortalServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Holds either a response string or an Exception.
	 */
	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
	private final IPortalService portal = IPortalService.getInstance();
	private final HashMap<String, String> page = new HashMap<>();
	private PortalServer server;
	/**
	 * Written by the progress callbacks: the final byte count once done is true, -1 before that.
	 */
	private long progress;

	@Before
	public void start() throws Exception {
		server = new PortalServer();
		// Paging parameters sent with the listing calls: page 1, 10 items.
		page.put("currentPage", "1");
		page.put("pageSize", "10");
		portal.addOnResponseListener(new OnResponseListener() {
			public void onFailed(Exception exception) { answers.add(exception); }
			public void onResponse(Response response) {
				try {
					// ISO-8859-1 maps each byte to one char, so getBytes with the same charset
					// gives back the original bytes.
					answers.add(response.code() + " " + new String(response.body().bytes(), StandardCharsets.ISO_8859_1));
				} catch (Exception e) {
					answers.add(e);
				}
			}
		});
	}

	@After
	public void stop() {
		server.close();
	}

	private String next() throws InterruptedException {
		// Waits at most 20 s; on timeout poll returns null, and so does next.
		Object answer = answers.poll(20, TimeUnit.SECONDS);
		return answer instanceof Exception ? ((Exception) answer).getClass().getSimpleName() : (String) answer;
	}

	@Test
	public void loginListingsUploadDownloadAndWebMap() throws Exception {
		portal.login(server.url(), PortalServer.USER, "guess", false);
		assertTrue(next().startsWith("401"));
		portal.login(server.url(), PortalServer.USER, PortalServer.PASSWORD, true);
		assertEquals("200 {\"succeed\":true}", next());
		portal.getMyMaps(page);
		String mine = next();
		// My maps include roads and draft but not pipes, while the shared listing counts three
		// maps including pipes.
		assertTrue(mine.contains("\"title\":\"roads\"") && mine.contains("\"title\":\"draft\"") && !mine.contains("pipes"));
		portal.getMaps(page);
		String shared = next();
		assertTrue(shared.contains("\"total\":3") && shared.contains("pipes"));

		byte[] bytes = new byte[30000];
		// A fixed seed gives the same 30000 bytes on each run.
		new java.util.Random(3).nextBytes(bytes);
		File file = folder.newFile("trees.zip");
		Files.write(file.toPath(), bytes);
		portal.getMyDataID("trees.zip", "trees", DataItemType.WORKSPACE);
		// substring(4) drops the three-digit code and the space, e.g. "200 ", leaving the JSON
		// body.
		int id = new JSONObject(next().substring(4)).getInt("childID");
		// progress becomes 30000 only if the done callback reports the full length.
		portal.uploadData(file.getPath(), id, (written, length, done) -> progress = done ? written : -1);
		assertEquals("200 {\"succeed\":true}", next());
		assertEquals(30000, progress);
		portal.downloadMyData(id, (read, length, done) -> progress = done ? read : -1);
		String downloaded = next();
		assertArrayEquals(bytes, downloaded.substring(4).getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(30000, progress);

		portal.getWebMap(1);
		JSONObject map = new JSONObject(next().substring(4));
		assertEquals("roads", map.getString("title"));
		// JSONObject.put returns the same object, so the edited map is what gets sent.
		portal.updateWebMap(1, map.put("title", "main roads"));
		assertEquals("200 {\"succeed\":true}", next());
		portal.getWebMap(1);
		assertEquals("main roads", new JSONObject(next().substring(4)).getString("title"));

		portal.deleteMyContentItem(MyContentType.MY_DATA, id);
		assertEquals("200 {\"succeed\":true}", next());
		// After the item is deleted, downloading it answers 404.
		portal.downloadMyData(id, (read, length, done) -> { });
		assertTrue(next().startsWith("404"));
	}

	@Test
	public void refusals() throws Exception {
		// a portal this client never logged in to
		portal.login(server.url() + "/", PortalServer.USER, "", false);
		// The URL with a trailing slash reaches onFailed as InvalidParameterException.
		assertEquals(InvalidParameterException.class.getSimpleName(), next());
		// Nothing listens on that port, so the call fails with ConnectException.
		portal.login("http://127.0.0.1:1/iportal", "someone", "pass", false);
		assertEquals("ConnectException", next());
		portal.getMyDatas(new HashMap<>());
		// A listing call with an empty parameter map and an upload to id 0 are both refused with
		// InvalidParameterException.
		assertEquals(InvalidParameterException.class.getSimpleName(), next());
		portal.uploadData(folder.newFile().getPath(), 0, (w, l, d) -> { });
		assertEquals(InvalidParameterException.class.getSimpleName(), next());
		portal.login(server.url(), PortalServer.USER, "guess", false);
		assertTrue(next().startsWith("401"));
		portal.getMyServices(page);
		// The failed login leaves my services answering 401 with a JSON error whose code is 401.
		assertTrue(next().startsWith("401 {\"succeed\":false,\"error\":{\"code\":401"));
		page.put("pageSize", "1");
		portal.getServices(page);
		String shared = next();
		// The shared listing still answers, and echoes the page size of 1.
		assertTrue(shared.contains("map-roads") && shared.contains("\"pageSize\":1"));
	}

	@Test
	public void accountAndServiceMaps() throws Exception {
		portal.login(server.url(), PortalServer.USER, PortalServer.PASSWORD, false);
		assertEquals("200 {\"succeed\":true}", next());
		portal.updateNickname("chief");
		assertEquals("200 {\"succeed\":true}", next());
		portal.updateNickname(" ");
		// Each update is tried once with a valid and once with an invalid value (blank nickname,
		// email without @, empty answer, wrong old password); the invalid ones answer 400.
		assertTrue(next().startsWith("400"));
		portal.updateEmail("chief@example.org");
		assertEquals("200 {\"succeed\":true}", next());
		portal.updateEmail("chief");
		assertTrue(next().startsWith("400"));
		portal.updateSecurityQuestion("first pet?", "cat");
		assertEquals("200 {\"succeed\":true}", next());
		portal.updateSecurityQuestion("first pet?", "");
		assertTrue(next().startsWith("400"));
		portal.updatePassword("new-pass", "guess");
		assertTrue(next().startsWith("400"));
		portal.updatePassword("new-pass", PortalServer.PASSWORD);
		assertEquals("200 {\"succeed\":true}", next());
		portal.getMyAccount();
		JSONObject account = new JSONObject(next().substring(4));
		// All three updates were kept, and the account JSON holds no password field.
		assertEquals("chief chief@example.org first pet?", account.getString("nickname") + " " + account.getString("email") + " " + account.getString("pwdQuestion"));
		assertFalse(account.has("password"));
		portal.login(server.url(), PortalServer.USER, "new-pass", false);
		assertEquals("200 {\"succeed\":true}", next());

		portal.getServices(page);
		String url = new JSONObject(next().substring(4)).getJSONArray("content").getJSONObject(0).getString("url");
		portal.getRestMaps(url);
		// The service's maps are listed at its url plus "/maps/roads".
		assertEquals(url + "/maps/roads", new JSONArray(next().substring(4)).getJSONObject(0).getString("path"));
		// Changing the /4/ segment to /9/ names a service the server does not have, so it answers
		// 404.
		portal.getRestMaps(url.replace("/4/", "/9/"));
		assertTrue(next().startsWith("404"));
	}

	@Test
	public void logoutEndsTheSessionOnThePortalsSchemeAndPort() throws Exception {
		PortalServer tls = new PortalServer(true);
		try {
			portal.login(tls.url(), PortalServer.USER, PortalServer.PASSWORD, false);
			assertEquals("200 {\"succeed\":true}", next());
			portal.logout(); // answers nothing: only https://sso.torrerio.com:<port>/services/security/logout.json ends it
			String answer = "";
			// Polls up to 50 times, 100 ms apart (about 5 s), until my data answers 401; each
			// round takes exactly one answer from the queue.
			for (int i = 0; i < 50 && !answer.startsWith("401"); i++) {
				Thread.sleep(100);
				portal.getMyDatas(page);
				answer = next();
			}
			assertTrue(answer.startsWith("401"));
		} finally {
			tls.close();
		}
	}
}
