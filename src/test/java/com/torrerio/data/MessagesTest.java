/*
 * Checks that error paths in several modules throw a RuntimeException whose message is the
 * offending parameter or method name, a newline, then one sentence. assertMessage catches the
 * throw and compares the whole message.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.torrerio.analyst.networkanalyst.NetworkBuilder;
import com.torrerio.analyst.networkanalyst.NetworkSplitMode;
import com.torrerio.analyst.networkanalyst3d.FacilityAnalyst3D;
import com.torrerio.mapping.BookMark;
import com.torrerio.onlineservices.Geocoding;
import com.torrerio.realspace.Scene;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 各模块的出错信息：出错的参数或方法名一行，再接它所读资源包里那个键的一句话
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Fails unless call throws a RuntimeException or subclass, then compares its message exactly,
	 * so both the name line and the sentence must match.
	 */
	private static void assertMessage(String expected, ThrowingRunnable call) {
		assertEquals(expected, assertThrows(RuntimeException.class, call).getMessage());
	}

	@Test
	public void errorPathsGiveNameAndSentenceOfTheirBundle() {
		// A Geocoding with nothing configured refuses to reverse-geocode, and the name reported is
		// Key.
		assertMessage("Key\nThe object is missing, not valid or has been disposed.",
				() -> new Geocoding().reverseGeocoding(new Point2D(116.4, 39.9)));

		BookMark mark = new BookMark("Home", new Point2D(1, 2), 1e-4);
		mark.dispose();
		// A getter called on a disposed BookMark reports the getter's own name.
		assertMessage("getName()\nThe object has been disposed.", mark::getName);

		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Network");
		Datasource datasource = new Workspace().getDatasources().create(info);
		DatasetVector points = datasource.getDatasets().create(new DatasetVectorInfo("Nodes", DatasetType.POINT));
		// Passing a point dataset where line datasets are expected reports the array element by
		// its index.
		assertMessage("lineDataset[0]\nThe dataset must be a line dataset.", () -> NetworkBuilder.buildNetwork(
				new DatasetVector[] { points }, null, datasource, "Roads", NetworkSplitMode.LINE_SPLIT_BY_POINT_AND_LINE, 0));

		// 未调用 load() 时分析：名字为空，只有那句话
		assertMessage("Load the network model with load() before the analysis.",
				() -> new FacilityAnalyst3D().findSourceFromNode(1, null, true));

		// A null scene name is reported under the parameter name strSceneName even though the
		// address is given.
		assertMessage("strSceneName\nThe scene name or server address is null or empty.",
				() -> new Scene().open("http://localhost/realspace", null));
	}
}
