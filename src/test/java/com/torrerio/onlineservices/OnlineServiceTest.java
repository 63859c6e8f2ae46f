package com.torrerio.onlineservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.torrerio.onlineservices.utils.EnumServiceType;
import com.torrerio.onlineservices.utils.OnlineServiceApi;
import com.torrerio.servers.OnlineServer;
import com.torrerio.servers.OnlineServerRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 (account and content) and 7 (upload, download) against the OnlineServer replacement. */
@RunWith(OnlineServerRunner.class)
public class OnlineServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Answers answers = new Answers();
	private final Context context = RuntimeEnvironment.getApplication();
	private final OnlineCallBack.CallBackString callBack = new OnlineCallBack.CallBackString() {
		public void onSucceed(String result) { answers.add(result); }
		public void onError(String error) { answers.add("error: " + error); }
	};
	private final OnlineService.LoginCallback login = new OnlineService.LoginCallback() {
		public void loginSuccess() { answers.add("logged in"); }
		public void loginFailed(String error) { answers.add("error: " + error); }
	};

	private class Transfer implements UpLoadFile.UpLoadListener, DownLoadFile.DownLoadListener {
		int progress;
		public void onComplete() { answers.add("complete"); }
		public void onFailure() { answers.add("failure"); }
		public void getProgress(int rate) { progress = rate; }
	}

	@Before
	public void server() throws Exception {
		OnlineServer.get();
		OnlineService.init(context);
	}

	@Test
	public void loginContentAndLogout() throws Exception {
		OnlineService.login(OnlineServer.USER, "guess", login);
		assertEquals("error: 用户名或用户密码错误", answers.next());
		OnlineService.login(OnlineServer.USER, OnlineServer.PASSWORD, login);
		assertEquals("logged in", answers.next());
		assertEquals(OnlineServer.USER, new OnlineService(context).getNickName());

		OnlineService.getDataList(1, 10, callBack);
		assertTrue(answers.<String>next().contains("\"fileName\":\"roads.zip\""));
		OnlineService.changeDataVisiblityByName("roads", true, callBack);
		assertEquals("改变数据状态成功", answers.next());
		OnlineService.publishService("roads", EnumServiceType.RESTMAP, callBack);
		assertEquals("发布成功", answers.next());
		OnlineService.getServiceList(1, 10, callBack);
		assertTrue(answers.<String>next().contains("\"resTitle\":\"roads_RESTMAP\""));
		OnlineService.deleteServiceByName("roads_RESTMAP", callBack);
		assertEquals("删除成功", answers.next());
		OnlineService.deleteData("roads", callBack);
		assertEquals("删除成功", answers.next());
		OnlineService.getDataList(1, 10, callBack);
		String left = answers.next();
		assertFalse(left.contains("roads") || left.contains("RESTMAP"));

		OnlineService.logout(callBack);
		assertEquals("注销成功", answers.next());
	}

	@Test
	public void uploadAndDownload() throws Exception {
		OnlineService.login(OnlineServer.USER, OnlineServer.PASSWORD, login);
		assertEquals("logged in", answers.next());
		byte[] bytes = new byte[20000];
		new Random(7).nextBytes(bytes);
		File file = folder.newFile("trees.zip"), back = new File(folder.getRoot(), "back/trees.zip");
		Files.write(file.toPath(), bytes);

		Transfer up = new Transfer(), down = new Transfer();
		OnlineService.uploadFile("trees", file.getPath(), up);
		assertEquals("complete", answers.next());
		assertEquals(100, up.progress);
		OnlineService.downloadFile(context, "trees", back.getPath(), down);
		assertEquals("complete", answers.next());
		assertEquals(100, down.progress);
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));

		// the other uploader, into an item made by GetUpLoadID, then fetched by id
		String cookie = OnlineService.getDefaultJsessionidCookie();
		new GetUpLoadID(cookie, "grass", id -> answers.add(id));
		String id = answers.next();
		new UpLoadFile(file.getPath(), "grass", id, cookie, new Transfer()).start();
		assertEquals("complete", answers.next());
		File again = new File(folder.getRoot(), "grass.zip");
		OnlineService.downloadFileById(context, id, again.getPath(), new Transfer());
		assertEquals("complete", answers.next());
		assertArrayEquals(bytes, Files.readAllBytes(again.toPath()));

		OnlineService.logout(callBack);
		assertEquals("注销成功", answers.next());
	}

	@Test
	public void notLoggedInRefused() throws Exception {
		OnlineService.mSharedPreferences.edit().clear().commit();
		OnlineService.getDataList(1, 10, callBack);
		assertEquals("error: error Code401", answers.next());
		OnlineService.getBitmapByUrl(OnlineServiceApi.userDataDetail + "1/thumbnail.png", new OnlineCallBack.CallBackBitmap() {
			public void onSucceed(Bitmap result) { answers.add(result); }
			public void onError(String error) { answers.add(error); }
		});
		assertEquals("未登录online", answers.next());
		OnlineService.logout(callBack);
		assertEquals("error: 注销失败", answers.next());
		OnlineService.deleteData("", callBack);
		assertEquals("error: 数据名称不能为空", answers.next());
	}
}
