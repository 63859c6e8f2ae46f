/*
 * Test that sends one app log entry through LogInfoService to the server from OnlineServer.get
 * under OnlineServerRunner, waits for the callback's result, then parses the last body the server
 * recorded as a JSON array whose first element holds the ProductInfo fields: the event, the
 * product name and the app's package name.
 */
package com.torrerio.services;

import static org.junit.Assert.assertEquals;

import com.torrerio.servers.OnlineServer;
import com.torrerio.servers.OnlineServerRunner;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 8: app log sending to the OnlineServer replacement's log receiver. */
@RunWith(OnlineServerRunner.class)
public class LogInfoServiceTest {

	@Test
	public void sendAppLogInfo() throws Exception {
		OnlineServer server = OnlineServer.get();
		BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
		LogInfoService.sendAPPLogInfo(Collections.singletonMap("event", "opened map"), RuntimeEnvironment.getApplication(), results::add);
		// poll returns null after 20 seconds, so a callback that never comes fails this
		// assertEquals instead of hanging.
		assertEquals(Boolean.TRUE, results.poll(20, TimeUnit.SECONDS));
		String received;
		synchronized (server.logs) {
			received = server.logs.get(server.logs.size() - 1);
		}
		JSONObject info = new JSONArray(received).getJSONObject(0).getJSONObject("ProductInfo");
		assertEquals("opened map", info.getString("event"));
		assertEquals("imobileForAndroid", info.getString("ProductName"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("packageName"));
	}
}
