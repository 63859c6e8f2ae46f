/*
 * Checks the life cycle of FacilityAnalyst3D: a setting is copied in, checked, loaded into a
 * model, searched and disposed, and calls out of that order throw. setUp creates a NETWORK3D
 * dataset with the EdgeID, FNode and TNode fields and adds NodeID to its child node dataset. It
 * then names these fields, and a Length weight with its from and to fields, in the shared setting.
 */
package com.torrerio.analyst.networkanalyst3d;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Workspace;

import org.junit.Before;
import org.junit.Test;

public class FacilityAnalyst3DTest {
	private Datasource datasource;
	private FacilityAnalystSetting3D setting;

	@Before
	public void setUp() {
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Pipes");
		datasource = new Workspace().getDatasources().create(info);
		DatasetVector network = datasource.getDatasets().create(new DatasetVectorInfo("Pipes", DatasetType.NETWORK3D));
		for (String field : new String[] { "EdgeID", "FNode", "TNode" }) {
			network.getFieldInfos().add(new FieldInfo(field, FieldType.INT32));
		}
		network.getChildDataset().getFieldInfos().add(new FieldInfo("NodeID", FieldType.INT32));
		setting = new FacilityAnalystSetting3D();
		setting.setNetworkDataset(network);
		setting.setNodeIDField("NodeID");
		setting.setEdgeIDField("EdgeID");
		setting.setFNodeIDField("FNode");
		setting.setTNodeIDField("TNode");
		WeightFieldInfos3D weights = new WeightFieldInfos3D();
		weights.add(new WeightFieldInfo3D("Length", "FLength", "TLength"));
		setting.setWeightFieldInfos(weights);
	}

	@Test
	public void loadCheckAndAnalyses() {
		FacilityAnalyst3D analyst = new FacilityAnalyst3D();
		analyst.setAnalystSetting(setting);
		// setAnalystSetting stores a copy of the setting, so later edits have to go through
		// getAnalystSetting().
		assertNotSame(setting, analyst.getAnalystSetting());
		// check() hands the setting to the kernel; the stand-in gives no check array
		assertNull(analyst.check());
		// Searching before load() throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> analyst.findSourceFromNode(1, null, true));
		// the model loads from the network; the network holds no arcs, so every search finds nothing
		assertTrue(analyst.load());
		assertNull(analyst.findSourceFromNode(1, null, true));
		assertNull(analyst.findSinkFromEdge(1, "Length", false));
		assertNull(analyst.traceUpFromNode(1, null, true));
		assertNull(analyst.traceDownFromEdge(1, null, true));
		assertNull(analyst.findCriticalFacilitiesDownFromNode(new int[] { 1 }, 2, true));
		// Node id 0 and an unknown weight name are refused even when the model is loaded.
		assertThrows(IllegalArgumentException.class, () -> analyst.findSourceFromNode(0, null, true));
		assertThrows(IllegalArgumentException.class, () -> analyst.traceUpFromNode(1, "Missing", true));
		// a changed setting asks for a new load
		analyst.getAnalystSetting().setNodeIDField("NodeID");
		assertThrows(IllegalStateException.class, () -> analyst.findSourceFromNode(1, null, true));
		analyst.dispose();
		// A second dispose does not throw, but after disposal check throws IllegalStateException.
		analyst.dispose();
		assertThrows(IllegalStateException.class, analyst::check);
	}

	@Test
	public void settingRules() {
		FacilityAnalyst3D analyst = new FacilityAnalyst3D();
		// load() throws until a setting has been given.
		assertThrows(IllegalStateException.class, analyst::load);
		// A null setting is refused at once rather than stored.
		assertThrows(NullPointerException.class, () -> analyst.setAnalystSetting(null));
		analyst.setAnalystSetting(setting);
		setting.setNodeIDField("Missing");
		// The edit went to the caller's object and not to the analyst's copy, so check still
		// returns null without throwing.
		assertNull(analyst.check());
		// the analyst keeps its own copy: changes reach it only through getAnalystSetting()
		analyst.getAnalystSetting().setNodeIDField("Missing");
		assertThrows(IllegalArgumentException.class, analyst::check);
		analyst.getAnalystSetting().setNodeIDField("NodeID");
		analyst.getAnalystSetting().setWeightFieldInfos(new WeightFieldInfos3D());
		// An empty weight list is refused by check.
		assertThrows(IllegalArgumentException.class, analyst::check);
		analyst.getAnalystSetting().setNetworkDataset(datasource.getDatasets().create(new DatasetVectorInfo("Net2D", DatasetType.NETWORK)));
		// A 2D network dataset makes check throw IllegalStateException.
		assertThrows(IllegalStateException.class, analyst::check);
		// Both critical-facility searches refuse a null or empty id array.
		assertThrows(IllegalArgumentException.class, () -> analyst.findCriticalFacilitiesUpFromEdge(null, 1, true));
		assertThrows(IllegalArgumentException.class, () -> analyst.findCriticalFacilitiesUpFromNode(new int[0], 1, true));
	}
}
