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
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(OnlineServerRunner.class)
@Config(shadows = OnlineCacheTest.ShadowDownloadManagerNative.class)
public class OnlineCacheTest {
	// 内核的缓存：文件（相对图层数据目录）与内容
	static final Map<String, byte[]> cache = new TreeMap<String, byte[]>();

	// 内核下载器：载入服务后读出图层的根文件，收下取回的文件
	@Implements(className = "com.torrerio.realspace.DownloadManagerNative", isInAndroidSdk = false)
	public static class ShadowDownloadManagerNative {
		@Implementation
		protected static long jni_New(DownloadManager manager) {
			return 1;
		}

		@Implementation
		protected static boolean jni_LoadWithUrl2(long h, String url, String layerName, String token) {
			return true;
		}

		@Implementation
		protected static Object[] jni_GetFileName(long h) {
			return new Object[] {"./Tile.s3mb"};
		}

		@Implementation
		protected static void jni_Downloadbyte(long h, String url, String layerName, String file, byte[] data) {
			synchronized (cache) {
				cache.put(file, data);
			}
		}

		@Implementation
		protected static boolean jni_ClearCacheFile1(long h, String url, String layerName) {
			synchronized (cache) {
				cache.clear();
			}
			return true;
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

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

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static List<String> cached() {
		synchronized (cache) {
			return new ArrayList<String>(cache.keySet());
		}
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
		assertEquals("failed login failed,Unable to connect to server Hypergraph", results.poll(20, TimeUnit.SECONDS));
		OLAccountManager.loginWithUsernameComplete(RealspaceServer.USER, RealspaceServer.PASSWORD, listener);
		assertEquals("ok login success", results.poll(20, TimeUnit.SECONDS));
		assertEquals(List.of(server.web + "/realspace/services/3D-Park/rest/realspace"), account.getPrivateServiceList());
		assertEquals(List.of("Park_android"), account.getPrivateServiceNameList());
		assertEquals(List.of(get("kPrivateThumbnailURL") + "park.png"), account.getPrivateThumbnailURL());
		SharedPreferences saved = context.getSharedPreferences("OLAccountManager", Context.MODE_PRIVATE);
		waitFor(() -> saved.getString("onlineSecretKey", "").startsWith("W"));
		assertEquals(RealspaceServer.USER, saved.getString("username", ""));
		account.publicServiceWithCompletion(listener);
		assertEquals("ok Request service success", results.poll(20, TimeUnit.SECONDS));
		assertEquals(List.of(server.service), account.getpublicServiceList()); // 只取以 _android 结尾的三维服务
		assertEquals(List.of("CBD_android"), account.getpublicServiceNameList());

		DownloadManager manager = DownloadManager.getDownloadManager(context);
		List<Integer> progress = new CopyOnWriteArrayList<Integer>();
		List<String> keys = new CopyOnWriteArrayList<String>();
		manager.setDownloadManagerListener((percent, key) -> {
			progress.add(percent);
			keys.add(key);
		});
		assertTrue(manager.loadWithUrl(account.getpublicServiceList().get(0), "CBD", RealspaceServer.TOKEN));
		manager.downLoad();
		waitFor(() -> progress.contains(100));
		// 根文件及其各级子文件，连同同名的 json、scvd，全部取回交给内核缓存
		List<String> files = List.of("Tile/Tile.json", "Tile/Tile.s3mb", "Tile/Tile.scvd", "Tile/Tile_1.s3mb", "Tile/Tile_1_1.s3mb");
		assertEquals(files, cached());
		assertEquals("model Tile_1_1.s3mb", new String(cache.get("Tile/Tile_1_1.s3mb"), "UTF-8"));
		assertEquals(List.of(20, 40, 60, 80, 100), progress);
		assertEquals(server.service + "CBD", keys.get(0));

		// 已全部记录：再次下载直接报告完成，不再取文件
		synchronized (cache) {
			cache.clear();
		}
		progress.clear();
		manager.downLoad();
		waitFor(() -> progress.contains(100));
		assertEquals(List.of(), cached());

		// 清除缓存后下载、暂停、继续：继续时跳过已记录的文件，最终全部取回
		assertTrue(manager.ClearCacheFile(server.service, "CBD"));
		progress.clear();
		manager.downLoad();
		manager.pauseDownload(server.service, "CBD");
		manager.continueDownload(server.service, "CBD");
		waitFor(() -> progress.contains(100) && cached().size() == files.size());
		assertEquals(files, cached());
	}
}
