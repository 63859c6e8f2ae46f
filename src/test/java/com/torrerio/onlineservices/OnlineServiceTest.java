/*
 * Drives the static OnlineService API against the OnlineServer test server: login and logout, data
 * and service listings, publishing and deleting, file upload and download, registration, account
 * binding and password recovery. Every callback puts either the result or 'error: ' plus the
 * message into the shared Answers queue, and each test reads the answers in the order of its
 * calls. Session state carries from one call to the next, so the order of calls inside a test
 * matters; the tests that log in also log out at the end. OnlineService is initialised with the
 * application context before every test.
 */
package com.torrerio.onlineservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.torrerio.onlineservices.utils.AccountInfoType;
import com.torrerio.onlineservices.utils.EnumServiceType;
import com.torrerio.onlineservices.utils.OnlineServiceApi;
import com.torrerio.servers.OnlineServer;
import com.torrerio.servers.OnlineServerRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 (account and content), 7 (upload, download) and the sign-in service against the OnlineServer replacement. */
@RunWith(OnlineServerRunner.class)
public class OnlineServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Answers answers = new Answers();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Failures are prefixed with 'error: ' so one String queue can hold both outcomes and the
	 * assertions can match the exact text.
	 */
	private final OnlineCallBack.CallBackString callBack = new OnlineCallBack.CallBackString() {
		public void onSucceed(String result) { answers.add(result); }
		public void onError(String error) { answers.add("error: " + error); }
	};
	private final OnlineService.LoginCallback login = new OnlineService.LoginCallback() {
		public void loginSuccess() { answers.add("logged in"); }
		public void loginFailed(String error) { answers.add("error: " + error); }
	};

	/**
	 * Serves as both the upload and the download listener. progress keeps the last rate reported,
	 * which must be 100 once 'complete' has arrived.
	 */
	private class Transfer implements UpLoadFile.UpLoadListener, DownLoadFile.DownLoadListener {
		int progress;
		public void onComplete() { answers.add("complete"); }
		public void onFailure() { answers.add("failure"); }
		public void getProgress(int rate) { progress = rate; }
	}

	/**
	 * Success joins nickname, email and phone with spaces, so a missing email shows as whatever
	 * text the server puts in its place.
	 */
	private final OnlineService.AccountInfoCallback info = new OnlineService.AccountInfoCallback() {
		public void accountInfoSuccess(String nickname, String email, String phone) { answers.add(nickname + " " + email + " " + phone); }
		public void accountInfoFailed(String error) { answers.add("error: " + error); }
	};
	private final OnlineService.AccountInfoByTypeCallback byType = new OnlineService.AccountInfoByTypeCallback() {
		public void accountInfoByTypeSuccess(String nickname, String name) { answers.add(nickname + " " + name); }
		public void accountInfoByTypeFailed(String error) { answers.add("error: " + error); }
	};

	/** runs a job with the string callback and returns its answer */
	private String call(Consumer<OnlineCallBack.CallBackString> job) throws InterruptedException {
		// Exactly one answer is taken, so each job must fire exactly one callback, or later calls
		// read leftover answers.
		job.accept(callBack);
		return answers.next();
	}

	@Before
	public void server() throws Exception {
		OnlineServer.get();
		// The API is static and used from each test's first line, so init runs before every test.
		OnlineService.init(context);
	}

	@Test
	public void loginContentAndLogout() throws Exception {
		// A wrong password is refused with the server's message before the right one logs in.
		OnlineService.login(OnlineServer.USER, "guess", login);
		assertEquals("error: 用户名或用户密码错误", answers.next());
		OnlineService.login(OnlineServer.USER, OnlineServer.PASSWORD, login);
		assertEquals("logged in", answers.next());
		// A newly built instance already reports the user as nickname, so the login is not tied to
		// one OnlineService object.
		assertEquals(OnlineServer.USER, new OnlineService(context).getNickName());

		// Each step needs the one before it: 'roads' must be listed before it is published, and
		// the service roads_RESTMAP must exist before it is deleted.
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
		// After both deletes, neither the data nor its service may remain in the list.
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
		// 20000 bytes from a fixed seed give the same content on every run, and the content must
		// round-trip byte for byte.
		byte[] bytes = new byte[20000];
		new Random(7).nextBytes(bytes);
		File file = folder.newFile("trees.zip"), back = new File(folder.getRoot(), "back/trees.zip");
		Files.write(file.toPath(), bytes);

		Transfer up = new Transfer(), down = new Transfer();
		OnlineService.uploadFile("trees", file.getPath(), up);
		assertEquals("complete", answers.next());
		assertEquals(100, up.progress);
		// The download goes into a 'back' subdirectory the test never creates, so the download
		// must succeed without it existing beforehand.
		OnlineService.downloadFile(context, "trees", back.getPath(), down);
		assertEquals("complete", answers.next());
		assertEquals(100, down.progress);
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));

		// the other uploader, into an item made by GetUpLoadID, then fetched by id
		String cookie = OnlineService.getDefaultJsessionidCookie();
		// GetUpLoadID reports the new item's id through the lambda, which puts it on the queue for
		// the next line.
		new GetUpLoadID(cookie, "grass", id -> answers.add(id));
		String id = answers.next();
		new UpLoadFile(file.getPath(), "grass", id, cookie, new Transfer()).start();
		assertEquals("complete", answers.next());
		File again = new File(folder.getRoot(), "grass.zip");
		// a download cancelled after its first block keeps its offset for its own file; the next file still starts at byte 0
		DownLoadFile[] cancelled = new DownLoadFile[1];
		// A one-element array lets the listener refer to the DownLoadFile it is being built for.
		// The first progress report cancels it.
		cancelled[0] = new DownLoadFile(context, id, new File(folder.getRoot(), "part.zip").getPath(), cookie, new Transfer() {
			public void getProgress(int rate) { cancelled[0].cancel(); }
		});
		cancelled[0].downLoad();
		SharedPreferences saved = context.getSharedPreferences("download_file", Context.MODE_PRIVATE);
		// Waits up to 5 s, in 10 ms steps, for the second entry in the 'download_file'
		// preferences.
		for (long end = System.currentTimeMillis() + 5000; saved.getAll().size() < 2 && System.currentTimeMillis() < end; ) Thread.sleep(10); // until it has saved where it stopped
		// Downloading the same id to another file must not reuse the offset saved for part.zip,
		// and must reproduce all 20000 bytes.
		OnlineService.downloadFileById(context, id, again.getPath(), new Transfer());
		assertEquals("complete", answers.next());
		assertArrayEquals(bytes, Files.readAllBytes(again.toPath()));

		OnlineService.logout(callBack);
		assertEquals("注销成功", answers.next());
	}

	@Test
	public void signInServiceAccountsAndListings() throws Exception {
		OnlineServer server = OnlineServer.get();
		// ann registers by email and bob by phone. other is a second number bob binds later, and
		// 13800000000 is expected to belong to another account already.
		String phone = "13912345678", other = "13700000001", mail = "ann@example.com";
		assertEquals("验证邮件已发送到邮箱", call(c -> OnlineService.registerWithEmail(mail, "ann", "pw-a", c)));
		assertEquals("error: 邮箱已注册", call(c -> OnlineService.registerWithEmail(mail, "ann2", "pw-a", c)));
		assertEquals("验证码发送成功", call(c -> OnlineService.sendSMSVerifyCodeWithPhoneNumber(phone, c)));
		// server.codes exposes the code the server issued to a number or address, so a wrong code
		// is made by prefixing 'x'.
		assertEquals("error: 短信验证码错误", call(c -> OnlineService.registerWithPhone(phone, "bob", "x" + server.codes.get(phone), "pw-b", c)));
		assertEquals("注册成功", call(c -> OnlineService.registerWithPhone(phone, "bob", server.codes.get(phone), "pw-b", c)));
		// Asking again for a code for the now registered number fails.
		assertEquals("error: 获取验证码失败", call(c -> OnlineService.sendSMSVerifyCodeWithPhoneNumber(phone, c)));
		OnlineService.loginByPhoneNumber(phone, "pw-a", login);
		// bob's number with ann's password is refused with the server's '注册失败' text.
		assertEquals("error: 注册失败", answers.next());
		OnlineService.loginByPhoneNumber(phone, "pw-b", login);
		assertEquals("logged in", answers.next());
		OnlineService.getAccountInfo(info);
		// Before any email is bound, the email position holds '立即绑定'.
		assertEquals("bob 立即绑定 " + phone, answers.next());

		// the account manager checks and changes bob's account
		assertEquals("error: 已被其他账号绑定", call(c -> OnlineService.validateEmail(mail, c)));
		// Each change is tried first in a refused form (ann's mail, a number that is already
		// bound, a wrong code, ann's nickname, the wrong old password) and then in an accepted
		// one.
		assertEquals("验证账号成功", call(c -> OnlineService.validateEmail("bob@example.com", c)));
		assertEquals("error: 邮箱绑定失败", call(c -> OnlineService.bindEmail(mail, c)));
		assertEquals("验证邮件已发送到邮箱", call(c -> OnlineService.bindEmail("bob@example.com", c)));
		assertEquals("error: 已被其他账号绑定", call(c -> OnlineService.validatePhoneNumber("13800000000", c)));
		assertEquals("验证账号成功", call(c -> OnlineService.validatePhoneNumber(other, c)));
		assertEquals("error: 已被其他账号绑定", call(c -> OnlineService.sendVerficationCode("13800000000", c)));
		assertEquals("发送验证码成功", call(c -> OnlineService.sendVerficationCode(other, c)));
		assertEquals("error: 绑定手机号失败", call(c -> OnlineService.bindPhoneNumber(other, "x" + server.codes.get(other), c)));
		assertEquals("绑定手机成功", call(c -> OnlineService.bindPhoneNumber(other, server.codes.get(other), c)));
		assertEquals("error: 昵称已存在", call(c -> OnlineService.validateUserNickname("ann", c)));
		// A free nickname is answered with an empty string rather than a message.
		assertEquals("", call(c -> OnlineService.validateUserNickname("robert", c)));
		assertEquals("error: 修改昵称失败", call(c -> OnlineService.modifyNickname("ann", c)));
		assertEquals("修改昵称成功", call(c -> OnlineService.modifyNickname("robert", c)));
		assertEquals("error: 原密码错误", call(c -> OnlineService.verifyOldPassword("pw-a", c)));
		assertEquals("验证成功", call(c -> OnlineService.verifyOldPassword("pw-b", c)));
		assertEquals("error: 修改密码失败", call(c -> OnlineService.modifyPassword("pw-a", "pw-c", c)));
		// Only the correct old password, pw-b, lets the change to pw-c through.
		assertEquals("修改密码成功", call(c -> OnlineService.modifyPassword("pw-b", "pw-c", c)));
		OnlineService.getAccountInfo(info);
		// The account now shows the new nickname, the bound email and the second number.
		assertEquals("robert bob@example.com " + other, answers.next());
		OnlineService.getAccountInfoByType("robert", AccountInfoType.NICKNAME, byType);
		// The lookup by nickname returns the phone bob registered with, not the number bound
		// later.
		assertEquals("robert " + phone, answers.next());
		OnlineService.getAccountInfoByType("nobody", AccountInfoType.NICKNAME, byType);
		assertEquals("error: 获取用户id失败", answers.next());

		// listings: bob's own data outside the directories, the shared colour table (76) and symbol library (89)
		new GetUpLoadID(OnlineService.getDefaultJsessionidCookie(), "notes", id -> answers.add(id));
		String notes = answers.next();
		// refused requests still answer: an item without a file cannot be published, an unknown one not deleted
		assertEquals("error: 发布失败", call(c -> OnlineService.publishServiceById(notes, EnumServiceType.RESTMAP, c)));
		// Appending '0' to the new id gives an id the server does not know.
		assertEquals("error: 删除失败", call(c -> OnlineService.deleteDataById(notes + "0", c)));
		// Page 1 of each listing holds only its own kind: notes.zip among user data, heat.scl
		// among colour tables, signs.sym among symbol libraries.
		String list = call(c -> OnlineService.getAllUserDataList(1, c));
		assertTrue(list.contains("\"notes.zip\"") && !list.contains("heat.scl") && !list.contains("signs.sym"));
		list = call(c -> OnlineService.getAllColorTable(1, c));
		assertTrue(list.contains("heat.scl") && !list.contains("signs.sym") && !list.contains("notes"));
		list = call(c -> OnlineService.getAllUserSymbolyLibList(1, c));
		assertTrue(list.contains("signs.sym") && !list.contains("heat.scl") && !list.contains("notes"));
		// Page 0 is refused by all three listings, each with its own message.
		assertEquals("error: 获取用户数据失败", call(c -> OnlineService.getAllUserDataList(0, c)));
		assertEquals("error: 获取颜色表失败", call(c -> OnlineService.getAllColorTable(0, c)));
		assertEquals("error: 获取符号库数据失败", call(c -> OnlineService.getAllUserSymbolyLibList(0, c)));
		assertEquals("注销成功", call(OnlineService::logout));
		OnlineService.getAccountInfo(info);
		// After logout, account info fails, which shows the session has ended.
		assertEquals("error: 获取账户信息失败", answers.next());

		// ann's password reset: captcha, safe code sent to her address, new password
		OnlineService.verifyCodeImage(new OnlineCallBack.CallBackBitmap() {
			public void onSucceed(Bitmap result) { answers.add(result == null ? "no bitmap" : result); }
			public void onError(String error) { answers.add(error); }
		});
		// The captcha request must also store a code under 'captcha' in server.codes, which the
		// reset steps read.
		assertTrue(answers.next() instanceof Bitmap);
		String captcha = server.codes.get("captcha");
		assertEquals("error: 提交验证码失败", call(c -> OnlineService.retrievePassword("x" + captcha, mail, false, c)));
		// Sending the safe code fails while the captcha step has only failed; it succeeds once a
		// correct captcha is accepted.
		assertEquals("error: 发送安全码失败", call(OnlineService::retrievePasswordSecond));
		assertEquals("提交验证码成功", call(c -> OnlineService.retrievePassword(captcha, mail, false, c)));
		assertEquals("发送安全码成功", call(OnlineService::retrievePasswordSecond));
		String safecode = server.codes.get(mail);
		assertEquals("error: 安全码输入错误", call(c -> OnlineService.retrievePasswordThird("x" + safecode, c)));
		// Setting a new password fails until the third step has accepted the safe code, and a
		// wrong safe code is refused before that.
		assertEquals("error: 修改密码失败", call(c -> OnlineService.retrievePasswordFourth("pw-d", c)));
		assertEquals("安全码验证成功", call(c -> OnlineService.retrievePasswordThird(safecode, c)));
		assertEquals("修改密码成功", call(c -> OnlineService.retrievePasswordFourth("pw-d", c)));
		// ann logs in by email with the new password pw-d, which completes the reset.
		OnlineService.login(mail, "pw-d", login);
		assertEquals("logged in", answers.next());
		assertEquals("注销成功", call(OnlineService::logout));
	}

	@Test
	public void notLoggedInRefused() throws Exception {
		// Clearing OnlineService's stored preferences removes the saved login, so the calls below
		// run without a session.
		OnlineService.mSharedPreferences.edit().clear().commit();
		OnlineService.getDataList(1, 10, callBack);
		assertEquals("error: error Code401", answers.next());
		// This bitmap callback puts the raw error on the queue without the 'error: ' prefix, so
		// the text is compared as the service sends it.
		OnlineService.getBitmapByUrl(OnlineServiceApi.userDataDetail + "1/thumbnail.png", new OnlineCallBack.CallBackBitmap() {
			public void onSucceed(Bitmap result) { answers.add(result); }
			public void onError(String error) { answers.add(error); }
		});
		assertEquals("未登录online", answers.next());
		OnlineService.logout(callBack);
		assertEquals("error: 注销失败", answers.next());
		// An empty data name is refused with its own message.
		OnlineService.deleteData("", callBack);
		assertEquals("error: 数据名称不能为空", answers.next());
	}
}
