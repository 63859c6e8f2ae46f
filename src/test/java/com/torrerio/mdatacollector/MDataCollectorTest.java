/*
 * Exercises media capture into a point dataset: each photo, video and audio taken at the current
 * GPS fix becomes a file named from the fix time and a record holding that name, a type code and
 * the position. The camera is simulated by reading the output URI from the started intent, writing
 * that file and reporting RESULT_OK. The listener puts transfer reports on a blocking queue that
 * the tests poll. Other tests upload and download through a local media server after login, and
 * check that transfers are refused without a login.
 */
package com.torrerio.mdatacollector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;
import com.torrerio.plugin.LocationManagePlugin.GPSData;
import com.torrerio.servers.MediaServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDataCollectorTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final MDataCollector collector = new MDataCollector(activity);
	private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
	/**
	 * Region handed to upload and download; the server test's fix at 116.4, 39.9 falls inside it.
	 */
	private final Rectangle2D bounds = new Rectangle2D(100, 30, 120, 50);

	private File media(String name) {
		// Media files are resolved under external storage plus the collector's local path prefix.
		return new File(Environment.getExternalStorageDirectory(), collector.getLocalFilePath() + name);
	}

	private void bindDataset() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Media");
		info.setServer(":memory:");
		// The media dataset MediaPoints is bound inside an in-memory datasource aliased Media.
		assertTrue(collector.setMediaDataset(new Workspace().getDatasources().create(info), "MediaPoints"));
		collector.addNetworkAccessMediaFileListener(new NetworkAccessMediaFileListener() {
			// The per-file callbacks return false; only the summary messages are queued for the
			// tests.
			public boolean downloadMediaFile(String fullFileName) { return false; }
			public void onDownloadMediaFiles(String message) { reports.add(message); }
			public boolean uploadMediaFile(String fullFileName) { return false; }
			public void onUploadMediaFiles(String message) { reports.add(message); }
		});
	}

	// the camera app writes the file the intent names and answers RESULT_OK
	private String camera(boolean video, String content) throws Exception {
		// Capture must return true and start an activity for result whose action matches the media
		// kind.
		assertTrue(video ? collector.captureVideo() : collector.captureImage());
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		String path = ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(new File(path).toPath(), content.getBytes());
		collector.onActivityResult(321, Activity.RESULT_OK, null);
		return path;
	}

	/**
	 * Filling GPSData directly sets a fix without going through a location provider.
	 */
	private static GPSData gps(double longitude, double latitude, long time) {
		GPSData data = new GPSData();
		data.dLongitude = longitude;
		data.dLatitude = latitude;
		data.lTime = time;
		return data;
	}

	/**
	 * Reads every record from first to end as name, type code and x,y, and disposes the recordset
	 * afterwards.
	 */
	private List<String> records() {
		List<String> rows = new ArrayList<String>();
		Recordset recordset = ((DatasetVector) collector.getMediaDataset()).getRecordset(false, CursorType.DYNAMIC);
		for (recordset.moveFirst(); !recordset.isEOF(); recordset.moveNext()) {
			GeoPoint point = (GeoPoint) recordset.getGeometry();
			rows.add(recordset.getString("MediaFileName") + " " + recordset.getInt32("MediaFileType") + " " + point.getX() + "," + point.getY());
		}
		recordset.dispose();
		return rows;
	}

	@Test
	public void capturesPhotoVideoAndAudioAtGpsPosition() throws Exception {
		bindDataset();
		// Permission is granted before openGPS, and the main looper is idled so the simulated fix
		// at time 1700 arrives before any capture.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(collector.openGPS());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116.4);
		location.setLatitude(39.9);
		location.setTime(1700);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();

		camera(false, "photo");
		camera(true, "video");
		collector.startCaptureAudio();
		// The recorder's working file SMPartMedia.acc is written by hand; after stopCaptureAudio
		// its content is found under the fix-time name.
		Files.write(media("SMPartMedia.acc").toPath(), "audio".getBytes());
		assertTrue(collector.stopCaptureAudio());
		collector.closeGPS();

		// Type codes are 1 for jpeg, 3 for mp4 and 2 for acc, and every file is named imd_ plus
		// the fix time.
		assertEquals(List.of("imd_1700.jpeg 1 116.4,39.9", "imd_1700.mp4 3 116.4,39.9", "imd_1700.acc 2 116.4,39.9"), records());
		assertEquals("photo", Files.readString(media("imd_1700.jpeg").toPath()));
		assertEquals("video", Files.readString(media("imd_1700.mp4").toPath()));
		assertEquals("audio", Files.readString(media("imd_1700.acc").toPath()));
	}

	@Test
	public void uploadsAndDownloadsMediaFilesOnServer() throws Exception {
		// try-with-resources closes the server even when an assert fails.
		try (MediaServer server = new MediaServer("surveyor", "secret", 1000000)) {
			bindDataset();
			collector.setGPSData(gps(116.4, 39.9, 1800));
			camera(false, "photo bytes");
			assertTrue(collector.login(server.url(), "surveyor", "secret"));

			// Upload reports back later, so the poll waits up to 20 seconds; the server then holds
			// the exact bytes.
			collector.uploadMediaFiles(bounds);
			assertEquals("Succeed:1, Failed:0, FailedFilesName: ", reports.poll(20, TimeUnit.SECONDS));
			assertArrayEquals("photo bytes".getBytes(), server.file("imd_1800.jpeg"));

			// The local copy is deleted first, so only the download can bring it back.
			assertTrue(media("imd_1800.jpeg").delete());
			collector.downloadMediaFiles(bounds);
			assertEquals("Succeed:1, Failed:0, FailedFilesName: ", reports.poll(20, TimeUnit.SECONDS));
			assertEquals("photo bytes", Files.readString(media("imd_1800.jpeg").toPath()));
		}
	}

	@Test
	public void keepsWesternCaptureAndRefusesTransfersWithoutLogin() throws Exception {
		bindDataset();
		// a western (negative) longitude is a position like any other; the camera's file is renamed
		collector.setGPSData(gps(-70.6, 40.1, 1900));
		String path = camera(false, "photo");
		assertEquals(List.of("imd_1900.jpeg 1 -70.6,40.1"), records());
		// The file the camera wrote no longer exists at its original path.
		assertFalse(new File(path).exists());
		assertEquals("photo", Files.readString(media("imd_1900.jpeg").toPath()));
		// a second photo before a new fix gets the next free name; the first file stays
		camera(false, "second photo");
		// The name for 1900 is taken, so the second photo gets 1901.
		assertEquals(List.of("imd_1900.jpeg 1 -70.6,40.1", "imd_1901.jpeg 1 -70.6,40.1"), records());
		assertEquals("photo", Files.readString(media("imd_1900.jpeg").toPath()));

		try (MediaServer server = new MediaServer("surveyor", "secret", 1000000)) {
			try {
				// A wrong password throws IllegalStateException rather than returning false.
				collector.login(server.url(), "surveyor", "wrong");
				fail("wrong password");
			} catch (IllegalStateException e) {
				assertTrue(e.getMessage().contains("user name or password is wrong"));
			}
			// Without a login the transfers do not throw; poll() without a timeout proves that the
			// report is already queued when each call returns.
			collector.uploadMediaFiles(bounds);
			assertTrue(reports.poll().contains("Not logged in"));
			collector.downloadMediaFiles(bounds);
			assertTrue(reports.poll().contains("Not logged in"));
		}
	}
}
