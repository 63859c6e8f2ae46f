package com.torrerio.analyst.networkanalyst3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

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

class TFacilityAnalyst3DTest { static <E extends Throwable> E thr(Class<E> c, org.junit.function.ThrowingRunnable r) { E e = org.junit.Assert.assertThrows(c, r); System.out.println("MSG " + c.getSimpleName() + " | " + String.valueOf(e.getMessage()).replace("\n"," / ") + " | " + e.getStackTrace()[0]); return e; } }
public class ScratchFacilityAnalyst3DTest {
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
		assertNotSame(setting, analyst.getAnalystSetting());
		// check() hands the setting to the kernel; the stand-in gives no check array
		assertNull(analyst.check());
		// the stand-in refuses to load the model, so load() throws and every analysis asks for a load
		TFacilityAnalyst3DTest.thr(IllegalArgumentException.class, analyst::load);
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, () -> analyst.findSourceFromNode(1, null, true));
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, () -> analyst.findSinkFromEdge(1, "Length", false));
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, () -> analyst.traceUpFromNode(1, null, true));
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, () -> analyst.traceDownFromEdge(1, null, true));
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, () -> analyst.findCriticalFacilitiesDownFromNode(new int[] { 1 }, 2, true));
		analyst.dispose();
		analyst.dispose();
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, analyst::check);
	}

	@Test
	public void settingRules() {
		FacilityAnalyst3D analyst = new FacilityAnalyst3D();
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, analyst::load);
		TFacilityAnalyst3DTest.thr(NullPointerException.class, () -> analyst.setAnalystSetting(null));
		analyst.setAnalystSetting(setting);
		setting.setNodeIDField("Missing");
		assertNull(analyst.check());
		// the analyst keeps its own copy: changes reach it only through getAnalystSetting()
		analyst.getAnalystSetting().setNodeIDField("Missing");
		TFacilityAnalyst3DTest.thr(IllegalArgumentException.class, analyst::check);
		analyst.getAnalystSetting().setNodeIDField("NodeID");
		analyst.getAnalystSetting().setWeightFieldInfos(new WeightFieldInfos3D());
		TFacilityAnalyst3DTest.thr(IllegalArgumentException.class, analyst::check);
		analyst.getAnalystSetting().setNetworkDataset(datasource.getDatasets().create(new DatasetVectorInfo("Net2D", DatasetType.NETWORK)));
		TFacilityAnalyst3DTest.thr(IllegalStateException.class, analyst::check);
		TFacilityAnalyst3DTest.thr(IllegalArgumentException.class, () -> analyst.findCriticalFacilitiesUpFromEdge(null, 1, true));
		TFacilityAnalyst3DTest.thr(IllegalArgumentException.class, () -> analyst.findCriticalFacilitiesUpFromNode(new int[0], 1, true));
		assertEquals(0, setting.getWeightFieldInfos().indexOf("LENGTH"));
		assertEquals(-1, setting.getWeightFieldInfos().indexOf("Time"));
	}
}
