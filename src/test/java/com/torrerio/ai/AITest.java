/*
 * Exercises the AI package under Robolectric. It covers the detect view's label loading, its
 * data-flow start and its licence refusal, the AIOnline socket client against a local AIServer,
 * the drawing of the tensor info overlay, AIPolymerize's grid thresholds and rectangle merging,
 * and model-loading failures. Tests that wait on background work poll a queue, or the captured
 * console, with time limits, so a slow thread does not make them fail at once. Every input file is
 * created through the tmp rule and deleted after the test.
 */
package com.torrerio.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.torrerio.ai.tflite.TFLiteObjectDetectionAPIModel;
import com.torrerio.data.Environment;
import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.servers.AIServer;

/**
 * In legacy graphics mode, ShadowCanvas records the paint and text calls that
 * tensorInfoViewDrawsLinesOverBackground reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes the text as UTF-8 into a new file under tmp; each name can be used only once per
	 * test.
	 */
	private String file(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void detectViewReadsLabelsStartsDataFlowAndRefusesInit() throws Exception {
		AIDetectViewInfo info = new AIDetectViewInfo();
		info.fileType = AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH;
		// The first label line, ???, is left out, so getAllDetectArrayProvide lists only the lines
		// after it.
		info.lableFile = file("labels.txt", "???\nperson\ncar\n");
		AIDetectView view = new AIDetectView(context);
		view.setDetectInfo(info);
		assertEquals(Arrays.asList("person", "car"), view.getAllDetectArrayProvide());

		// startSendData is refused at this point, while startReceiveData succeeds once a receive
		// URL is set.
		assertFalse(view.startSendData());
		view.setReceiveWsUrl("ws://127.0.0.1:8126/dataflow");
		// The receiver reports its result only by printing, so System.out is captured here and
		// restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(view.startReceiveData());
			// DataFlowOnline needs a login first, which the view never gives: the receiver reports the failure
			for (int i = 0; i < 100 && !printed.toString().contains("onDataFlowDidFailed"); i++) {
				// Idling the main looper delivers posted callbacks. The loop gives up after 100
				// rounds of 50 ms, about five seconds.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("onDataFlowDidFailed"));

		try {
			// With no valid licence, init() throws SecurityException instead of setting up
			// detection.
			view.init();
			fail();
		} catch (SecurityException e) {
			assertTrue(e.getMessage().contains("Please check the license"));
		}
	}

	@Test
	public void aiOnlineSendsAndReceivesFrames() throws Exception {
		// The listener methods are called off the test thread, so events go through a blocking
		// queue and each poll waits at most ten seconds.
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		AIOnline online = new AIOnline();
		online.setAIOnlineListener(new AIOnline.AIOnlineListener() {
			public void connectNettyComplete(boolean connectSuccess) {
				events.add("connect " + connectSuccess);
			}

			public void sendDataComplete(boolean sendSuccess) {
				events.add("send " + sendSuccess);
			}

			public void receiveDataComplete(String str) {
				events.add("receive " + str);
			}
		});
		// Try-with-resources closes the server even when an assertion inside fails.
		try (AIServer server = new AIServer()) {
			online.connectServer("127.0.0.1");
			assertEquals("connect true", events.poll(10, TimeUnit.SECONDS));
			// The non-ASCII character checks that the text survives the round trip unchanged.
			online.sendData("person=2 车=1");
			assertEquals("person=2 车=1", server.received.poll(10, TimeUnit.SECONDS));
			// The send and receive completions may arrive in either order, so both are compared as
			// a set; the received text carries a "14:" prefix before the message.
			assertEquals(new HashSet<String>(Arrays.asList("send true", "receive 14:person=2 车=1")),
					new HashSet<String>(Arrays.asList(events.poll(10, TimeUnit.SECONDS), events.poll(10, TimeUnit.SECONDS))));
			online.disConnectServer();
		}
		// nothing listens on 127.0.0.2
		online.connectServer("127.0.0.2");
		// A failed connect is reported through the same listener, as "connect false".
		assertEquals("connect false", events.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void tensorInfoViewDrawsLinesOverBackground() {
		UploadTensorInfoView view = new UploadTensorInfoView(context);
		view.setBgAlpha(0x80);
		view.setInfo(new ArrayList<String>(Arrays.asList("upload 3", "person=2")));
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The background is filled with 0x303030 at the alpha set above, 0x80.
		assertEquals(0x303030, drawn.getDrawnPaint().getColor() & 0xFFFFFF);
		assertEquals(0x80, drawn.getDrawnPaint().getAlpha());
		assertEquals(2, drawn.getTextHistoryCount());
		// Line i is drawn with its baseline at (i+1) × 1.5 × the text size and at x = 10. For
		// example, with a text size of 20 the two lines sit at 30 and 60.
		float step = drawn.getDrawnTextEvent(0).paint.getTextSize() * 1.5f;
		assertEquals("upload 3", drawn.getDrawnTextEvent(0).text);
		assertEquals(step, drawn.getDrawnTextEvent(0).y, 1);
		assertEquals("person=2", drawn.getDrawnTextEvent(1).text);
		assertEquals(2 * step, drawn.getDrawnTextEvent(1).y, 1);
		assertEquals(10, drawn.getDrawnTextEvent(1).x, 0);
	}

	@Test
	public void thresholdRulesAndRectMerging() {
		AIPolymerize polymerize = new AIPolymerize();
		polymerize.setPolySize(640, 480);
		// With a 640×480 area, a threshold is accepted only when it is positive and no larger than
		// the width and height, so 0, −1, 641 and 481 are refused.
		assertTrue(polymerize.setThreshold(64, 48));
		assertFalse(polymerize.setThreshold(0, 48));
		assertFalse(polymerize.setThreshold(64, -1));
		assertFalse(polymerize.setThreshold(641, 48));
		assertFalse(polymerize.setThreshold(64, 481));
		// a refused threshold leaves the last one in force; a point on a cell edge opens the next cell
		assertEquals(new Point(1, 1), polymerize.calcPos(new PointF(64, 48)));
		assertEquals(new Point(0, 0), polymerize.calcPos(new PointF(63.9f, 47.9f)));

		RectF only = new RectF(1, 2, 3, 4);
		// A single rectangle merges to itself, a contained rectangle is absorbed into the larger
		// one, and two apart ones give their bounding box, (0, 0) to (30, 30).
		assertEquals(only, polymerize.rectMerge(new Vector<RectF>(Arrays.asList(only))));
		assertEquals(new RectF(0, 0, 100, 100), polymerize.rectMerge(new Vector<RectF>(Arrays.asList(
				new RectF(0, 0, 100, 100), new RectF(10, 10, 20, 20)))));
		assertEquals(new RectF(0, 0, 30, 30), polymerize.rectMerge(new Vector<RectF>(Arrays.asList(
				new RectF(20, 20, 30, 30), new RectF(0, 0, 5, 5)))));
	}

	@Test
	public void licenceRefusalAndModelLoading() throws Exception {
		// No licence is valid here, so init refuses on both of the other constructors as well.
		assertFalse(ITabletLicenseManager.IsLicValied());
		assertFalse(Environment.getLicenseStatus().isLicenseValid());
		for (AIDetectView view : new AIDetectView[] {new AIDetectView(context, null), new AIDetectView(context, null, 0)}) {
			try {
				view.init();
				fail();
			} catch (SecurityException e) {
				assertTrue(e.getMessage().contains("AI init failed"));
			}
		}

		String labels = file("labelmap.txt", "???\nperson\n");
		try {
			// A model file that does not exist is reported as FileNotFoundException naming the
			// file, not as a link error.
			TFLiteObjectDetectionAPIModel.createByFilePath(tmp.getRoot() + "/missing.tflite", labels, 300, false);
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains("missing.tflite"));
		}
		// TensorFlow Lite's native part is built for Android only and does not load on this machine
		try {
			TFLiteObjectDetectionAPIModel.createByFilePath(file("detect.tflite", "TFL3"), labels, 300, false);
			fail();
		} catch (UnsatisfiedLinkError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("TensorFlow Lite"));
		}
	}
}
