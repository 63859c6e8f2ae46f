/*
 * Runs the online account flow and the layer cache download against a local RealspaceServer, after
 * pointing the static URL fields of OLAccountManager at it through reflection. It logs in with a
 * wrong and then the right password, reads the private and public service lists, then uses
 * DownloadManager to fetch one layer. Progress callbacks and the download preferences, which
 * record every fetched file, are checked across a full run, a repeat run, a clear with pause and
 * continue, and a run with one file missing on the server. Asynchronous results arrive through a
 * blocking queue or are polled by waitFor.
 */
package com.torrerio.realspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torrerio.servers.OnlineServerRunner;
import com.torrerio.servers.RealspaceServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(OnlineServerRunner.class)
public class OnlineCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes a static field by reflection; the null target works only because the fields are
	 * static.
	 */
	private static void set(String field, String value) throws Exception {
		Field f = OLAccountManager.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static String get(String field) throws Exception {
		Field f = OLAccountManager.class.getDeclaredField(field);
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/**
	 * Polls up to 1000 times at 10 ms, about 10 seconds, idling the main looper each round so
	 * UI-thread callbacks run; the final assert fails the test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// 已取回并交给内核缓存的文件：下载记录（"download" 配置）中的地址，相对图层数据目录；暂停时仍在途的文件可能记了两次
	private List<String> cached() {
		// The TreeSet sorts paths and collapses duplicate entries, so comparisons against a fixed
		// list are stable.
		TreeSet<String> files = new TreeSet<String>();
		for (Object file : context.getSharedPreferences("download", Context.MODE_PRIVATE).getAll().values()) {
			// Strips everything up to and including /data/path/, leaving entries such as
			// CBD/CBD.json.
			files.add(file.toString().replaceFirst("^.*/data/path/", ""));
		}
		return new ArrayList<String>(files);
	}

	// 作业 6：在线账号登录与服务列表，图层缓存的下载、暂停、继续
	@Test
	public void accountLoginServiceListsAndLayerCacheDownload() throws Exception {
		RealspaceServer server = new RealspaceServer();
		// 账号服务地址（类中的设置）指向本机的替代服务
		set("kLoginLocationRequestURLPrefix", server.sso);
		set("kLoginURL", server.sso + get("kLoginURL").replaceFirst("^https://[^/]+", ""));
		set("kInfoURLPrefix", server.web + "/web/users/online.rjson?");
		set("kuseContent", server.web + "/web/mycontent/datas.rjson");
		set("kPublicServiceURL", server.web + "/web/services.rjson?pageSize=9999");
		OLAccountManager account = OLAccountManager.getInstance(context);
		// Listener callbacks may arrive off the test thread, so results go into a blocking queue
		// and each poll waits up to 20 seconds.
		BlockingQueue<String> results = new LinkedBlockingQueue<String>();
		OLAccountManager.LoginCallBackListenner listener = new OLAccountManager.LoginCallBackListenner() {
			public void onSuccess(String info) {
				results.add("ok " + info);
			}

			public void onFailure(String info) {
				results.add("failed " + info);
			}
		};
		OLAccountManager.loginWithUsernameComplete(RealspaceServer.USER, "wrong", listener);
		// A wrong password reaches onFailure with the fixed failure text; the right password is
		// tried next with the same listener.
		assertEquals("failed login failed,Unable to connect to server Hypergraph", results.poll(20, TimeUnit.SECONDS));
		OLAccountManager.loginWithUsernameComplete(RealspaceServer.USER, RealspaceServer.PASSWORD, listener);
		assertEquals("ok login success", results.poll(20, TimeUnit.SECONDS));
		assertEquals(List.of(server.web + "/realspace/services/3D-Park/rest/realspace"), account.getPrivateServiceList());
		assertEquals(List.of("Park_android"), account.getPrivateServiceNameList());
		assertEquals(List.of(get("kPrivateThumbnailURL") + "park.png"), account.getPrivateThumbnailURL());
		SharedPreferences saved = context.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
		// The secret key is saved after login completes, so the test waits until a stored key
		// beginning with W appears.
		waitFor(() -> saved.getString("onlineSecretKey", "").startsWith("W"));
		assertEquals(RealspaceServer.USER, saved.getString("username", ""));
		account.publicServiceWithCompletion(listener);
		assertEquals("ok Request service success", results.poll(20, TimeUnit.SECONDS));
		assertEquals(List.of(server.service), account.getpublicServiceList()); // 只取以 _android 结尾的三维服务
		assertEquals(List.of("CBD_android"), account.getpublicServiceNameList());

		DownloadManager manager = DownloadManager.getDownloadManager(context);
		List<Integer> progress = new CopyOnWriteArrayList<Integer>();
		List<String> keys = new CopyOnWriteArrayList<String>();
		// Copy-on-write lists let the listener append from another thread while the test thread
		// reads them.
		manager.setDownloadManagerListener((percent, key) -> {
			progress.add(percent);
			keys.add(key);
		});
		assertTrue(manager.loadWithUrl(account.getpublicServiceList().get(0), "CBD", RealspaceServer.TOKEN));
		manager.downLoad();
		waitFor(() -> progress.contains(100));
		// 内核给出图层的根文件；它及其各级子文件，连同同名的 json、scvd，全部取回交给内核缓存
		List<String> files = List.of("CBD/CBD.json", "CBD/CBD.s3mb", "CBD/CBD.scvd", "CBD/CBD_1.s3mb", "CBD/CBD_1_1.s3mb");
		assertEquals(files, cached());
		// Five files give steps of 100 / 5 = 20, reported once per file.
		assertEquals(List.of(20, 40, 60, 80, 100), progress);
		// The key joins the service URL and the layer name.
		assertEquals(server.service + "CBD", keys.get(0));

		// 已全部记录：再次下载直接报告完成，不再逐个处理文件
		progress.clear();
		manager.downLoad();
		waitFor(() -> progress.contains(100));
		assertEquals(List.of(100), progress);

		// 清除缓存后下载、暂停、继续：继续时跳过已记录的文件，最终全部取回
		assertTrue(manager.ClearCacheFile(server.service, "CBD"));
		progress.clear();
		manager.downLoad();
		// Pause and continue follow downLoad at once; the wait requires both 100 percent and all
		// five files recorded, covering files still in flight at the pause.
		manager.pauseDownload(server.service, "CBD");
		manager.continueDownload(server.service, "CBD");
		waitFor(() -> progress.contains(100) && cached().size() == files.size());
		assertEquals(files, cached());

		// 服务端缺一个文件：其余取回，进度停在 80，不报完成；文件回来后再次下载只补取它，报告完成
		assertTrue(manager.ClearCacheFile(server.service, "CBD"));
		// Removing the scvd entry makes one of the five requests fail on the server.
		byte[] scvd = server.files.remove("CBD/CBD.scvd");
		progress.clear();
		manager.downLoad();
		waitFor(() -> progress.contains(80));
		// Four of five files arrive, so progress ends at 80 and never reaches 100.
		assertEquals(List.of(20, 40, 60, 80), progress);
		assertEquals(4, cached().size());
		server.files.put("CBD/CBD.scvd", scvd);
		progress.clear();
		manager.downLoad();
		waitFor(() -> progress.contains(100));
		assertEquals(files, cached());
	}
}
