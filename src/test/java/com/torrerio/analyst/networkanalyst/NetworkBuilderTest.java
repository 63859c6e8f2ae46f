/*
 * Builds network datasets from line and point datasets in an in-memory workspace datasource. It
 * checks NetworkBuilder's argument rules, turn table creation, appending, progress listeners and
 * PathGuide reads. setUp gives Lines the fields FNode (INT32), TNode (INT64) and Name (TEXT), and
 * gives Nodes a NodeID (INT16) field, so the tests can pass integer fields of several widths and a
 * text field that must be refused. Each built dataset is registered in the datasource under its
 * name, which is why a later build can clash with it.
 */
package com.torrerio.analyst.networkanalyst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.SteppedEvent;
import com.torrerio.data.SteppedListener;
import com.torrerio.data.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class NetworkBuilderTest {
	private Datasource datasource;
	private DatasetVector lines;
	private DatasetVector nodes;

	@Before
	public void setUp() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Network");
		datasource = new Workspace().getDatasources().create(info);
		lines = dataset("Lines", DatasetType.LINE);
		lines.getFieldInfos().add(new FieldInfo("FNode", FieldType.INT32));
		lines.getFieldInfos().add(new FieldInfo("TNode", FieldType.INT64));
		lines.getFieldInfos().add(new FieldInfo("Name", FieldType.TEXT));
		nodes = dataset("Nodes", DatasetType.POINT);
		nodes.getFieldInfos().add(new FieldInfo("NodeID", FieldType.INT16));
	}

	/**
	 * Creates an empty vector dataset of the given type in the shared datasource.
	 */
	private DatasetVector dataset(String name, DatasetType type) {
		return datasource.getDatasets().create(new DatasetVectorInfo(name, type));
	}

	@Test
	public void buildsNetworksTurnTableAndAppends() {
		int before = datasource.getDatasets().getCount();
		// The eight-argument form takes the line and point datasets and the three id field names.
		// It both returns the network and registers it under Roads.
		DatasetVector roads = NetworkBuilder.buildNetwork(lines, nodes, null, "FNode", "TNode", "NodeID", datasource, "Roads");
		assertSame(roads, datasource.getDatasets().get("Roads"));
		assertSame(DatasetType.NETWORK, roads.getType());
		// The array form takes a split mode and a tolerance of 0.1.
		DatasetVector roads2 = NetworkBuilder.buildNetwork(new DatasetVector[] { lines }, new DatasetVector[] { nodes }, null, null,
				datasource, "Roads2", NetworkSplitMode.LINE_SPLIT_BY_POINT_AND_LINE, 0.1);
		assertSame(roads2, datasource.getDatasets().get("Roads2"));
		assertNotNull(NetworkBuilder.buildNetwork(lines, datasource, "Roads3", 0));
		// Exactly three datasets were added: Roads, Roads2 and Roads3.
		assertEquals(before + 3, datasource.getDatasets().getCount());
		// a built network's name is taken
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, datasource, "Roads", 0));

		// createTurnTable also registers its result under the name it is given.
		assertSame(NetworkBuilder.createTurnTable(roads, new QueryParameter(), datasource, "Turns"), datasource.getDatasets().get("Turns"));
		// the built network takes more data; the stand-in kernel reports that nothing was appended
		assertFalse(NetworkBuilder.appendToNetwork(roads, new DatasetVector[] { lines, null, nodes }));
	}

	@Test
	public void buildRules() {
		// A point dataset in place of lines is refused, as are a TEXT field used as FNode, a field
		// that does not exist, and Name in the third position.
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(nodes, nodes, null, "FNode", "TNode", "NodeID", datasource, "R"));
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, nodes, null, "Name", "TNode", "NodeID", datasource, "R"));
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, nodes, null, "FNode", "X", "NodeID", datasource, "R"));
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, nodes, "Name", "FNode", "TNode", "NodeID", datasource, "R"));
		// A build named Taken is then refused because Taken_Node already exists.
		dataset("Taken_Node", DatasetType.POINT);
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, nodes, null, "FNode", "TNode", "NodeID", datasource, "Taken"));
		// A name already used by a source dataset is refused, while a negative tolerance or an
		// empty line array ends in NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, datasource, "Lines", 0));
		assertThrows(NullPointerException.class, () -> NetworkBuilder.buildNetwork(lines, datasource, "R", -1));
		assertThrows(NullPointerException.class, () -> NetworkBuilder.buildNetwork(new DatasetVector[0], null, null, null, datasource, "R",
				NetworkSplitMode.LINE_SPLIT_BY_POINT_AND_LINE, 0));
		// Once the nodes have a different coordinate system from the lines, the build is refused.
		nodes.setPrjCoordSys(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR));
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.buildNetwork(lines, nodes, null, "FNode", "TNode", "NodeID", datasource, "R"));

		DatasetVector network = dataset("Net", DatasetType.NETWORK);
		// Only a network dataset takes a turn table, and a name already in use gives
		// NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> NetworkBuilder.createTurnTable(lines, new QueryParameter(), datasource, "Turns"));
		assertThrows(NullPointerException.class, () -> NetworkBuilder.createTurnTable(network, new QueryParameter(), datasource, "Lines"));
		// Appending to a dataset that is not a network throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> NetworkBuilder.appendToNetwork(lines, new DatasetVector[] { nodes }));
		// only datasets in the network's coordinate system are appended: the Mercator nodes are dropped
		assertThrows(NullPointerException.class, () -> NetworkBuilder.appendToNetwork(network, new DatasetVector[] { nodes }));
	}

	@Test
	public void progressReachesListenersAndPathGuideReads() {
		List<SteppedEvent> events = new ArrayList<SteppedEvent>();
		SteppedListener listener = events::add;
		// The listener is added twice but receives only one event from the first callback, and
		// after removal the second callback reaches no one.
		NetworkBuilder.addSteppedListener(listener);
		NetworkBuilder.addSteppedListener(listener);
		NetworkBuilder.steppedCallBack(50, 0, "building", "NetworkBuilder", 1);
		NetworkBuilder.removeSteppedListener(listener);
		NetworkBuilder.steppedCallBack(60, 0, "building", "NetworkBuilder", 1);
		assertEquals(1, events.size());

		// the transportation analysis that hands out path guides is not in this tree: wrap a kernel id
		PathGuide guide = new PathGuide(42);
		// A guide wrapping handle 42 holds no items, so get(0) fails with the index message.
		assertEquals(0, guide.getCount());
		IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class, () -> guide.get(0));
		assertEquals("index\nThe index is out of range.", e.getMessage());
		// A guide made with handle 0 throws IllegalStateException on any read.
		assertThrows(IllegalStateException.class, () -> new PathGuide(0).getCount());
	}
}
