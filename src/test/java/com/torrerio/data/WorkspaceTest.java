/*
 * Exercises the in-memory workspace: creating datasources and datasets, defining fields, adding,
 * editing and deleting through recordset cursors, spatial and attribute queries, and dataset
 * naming rules. newDataset gives a test its own fresh workspace with one memory datasource, so the
 * tests share no data.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class WorkspaceTest {
	/**
	 * Each call makes a new Workspace. Callers reach the datasource again through the dataset's
	 * getDatasource.
	 */
	private static DatasetVector newDataset(String name, DatasetType type) {
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("Data");
		info.setServer(":memory:");
		Datasource datasource = workspace.getDatasources().create(info);
		return datasource.getDatasets().create(new DatasetVectorInfo(name, type));
	}

	@Test
	public void createsDatasetVectorAndReadsItBack() {
		Workspace workspace = new Workspace();
		DatasourceConnectionInfo info = new DatasourceConnectionInfo();
		info.setAlias("EditHistory");
		info.setServer(":memory:");
		Datasource datasource = workspace.getDatasources().create(info);
		// A created datasource has a nonzero native handle.
		assertTrue(InternalHandle.getHandle(datasource) != 0);
		// Datasource lookup by alias ignores case.
		assertSame(datasource, workspace.getDatasources().get("edithistory"));

		DatasetVectorInfo dvInfo = new DatasetVectorInfo();
		dvInfo.setName("Points");
		dvInfo.setType(DatasetType.POINT);
		DatasetVector dataset = datasource.getDatasets().create(dvInfo);
		// Dataset lookup by name also ignores case.
		assertSame(dataset, datasource.getDatasets().get("POINTS"));
		dataset.getFieldInfos().add(new FieldInfo("Name", FieldType.TEXT));
		dataset.getFieldInfos().add(new FieldInfo("Height", FieldType.DOUBLE));

		// Writing needs a dynamic cursor. The static cursors opened later refuse edits, as
		// recordsetEditing shows.
		Recordset recordset = dataset.getRecordset(false, CursorType.DYNAMIC);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("Name", "A");
		values.put("Height", 12);
		// addNew with a geometry and a field map stages the record. update writes it, and the
		// first record gets ID 1.
		assertTrue(recordset.addNew(new GeoPoint(116.4, 39.9), values));
		assertTrue(recordset.update());
		assertEquals(1, recordset.getID());
		recordset.dispose();

		Recordset read = dataset.getRecordset(false, CursorType.STATIC);
		assertEquals(1, read.getRecordCount());
		// Field reads ignore case, and the integer 12 stored in a DOUBLE field reads back as 12.0.
		assertEquals("A", read.getString("name"));
		assertEquals(12.0, read.getFieldValue("Height"));
		GeoPoint point = (GeoPoint) read.getGeometry();
		assertEquals(116.4, point.getX(), 0);
		assertEquals(1, point.getID());
		// With a single record, moveNext fails and leaves the cursor at EOF.
		assertFalse(read.moveNext());
		assertTrue(read.isEOF());

		// Closing the workspace drops its datasources, so the alias no longer resolves. The test
		// calls dispose only after close.
		workspace.close();
		assertNull(workspace.getDatasources().get("EditHistory"));
		workspace.dispose();
	}

	@Test
	public void datasetNames() {
		Datasets datasets = newDataset("Line", DatasetType.LINE).getDatasource().getDatasets();
		// A name is rejected when it clashes ignoring case, starts with a digit or contains a
		// space. Non-ASCII letters and underscores are accepted.
		assertFalse(datasets.isAvailableDatasetName("line"));
		assertFalse(datasets.isAvailableDatasetName("1abc"));
		assertFalse(datasets.isAvailableDatasetName("a b"));
		assertTrue(datasets.isAvailableDatasetName("道路_1"));
		// A taken name gets _1 appended. For "2 map", D is put before the leading digit and the
		// space becomes an underscore.
		assertEquals("Line_1", datasets.getAvailableDatasetName("Line"));
		assertEquals("D2_map", datasets.getAvailableDatasetName("2 map"));
		// Creating a dataset with a clashing name returns null instead of throwing.
		assertNull(datasets.create(new DatasetVectorInfo("LINE", DatasetType.TABULAR)));
		assertTrue(datasets.delete("line"));
		assertFalse(datasets.contains("Line"));
		assertEquals(0, datasets.getCount());
	}

	@Test
	public void recordsetEditing() {
		DatasetVector dataset = newDataset("T", DatasetType.TABULAR);
		FieldInfo count = new FieldInfo("Count", FieldType.INT32);
		count.setDefaultValue("5");
		// The new field is expected at index 2, after the fields the tabular dataset already has.
		// A duplicate that differs only in case returns -1.
		assertEquals(2, dataset.getFieldInfos().add(count));
		assertEquals(-1, dataset.getFieldInfos().add(new FieldInfo("count", FieldType.TEXT)));
		assertFalse(dataset.isAvailableFieldName("Count"));
		// System field names such as SmFlag are reserved.
		assertFalse(dataset.isAvailableFieldName("SmFlag"));

		Recordset rs = dataset.getRecordset(false, CursorType.DYNAMIC);
		// values are set only between addNew/edit and update
		assertFalse(rs.setFieldValue("Count", 1));
		assertTrue(rs.addNew(null));
		// The default value 5 is already filled in once addNew stages the record.
		assertEquals(5, rs.getInt32("Count"));
		// Setting fails for an unconvertible string, for the system SmID field and for an unknown
		// field. The numeric string "7" is accepted.
		assertFalse(rs.setFieldValue("Count", "x"));
		assertFalse(rs.setFieldValue("SmID", 9));
		assertFalse(rs.setFieldValue("Missing", 1));
		assertTrue(rs.setFieldValue("Count", "7"));
		assertTrue(rs.update());
		assertTrue(rs.addNew(null));
		assertTrue(rs.update());
		assertEquals(2, rs.getRecordCount());

		assertTrue(rs.seekID(1));
		assertTrue(rs.edit());
		assertTrue(rs.setFieldValue("Count", 8.9));
		// Until update, the edit is not visible to another cursor, so the static query still sees
		// 7.
		assertEquals(7, dataset.query(new int[] { 1 }, CursorType.STATIC).getInt32("Count"));
		assertTrue(rs.update());
		Recordset stat = dataset.query(new int[] { 1 }, CursorType.STATIC);
		// The 8.9 written to an INT32 field reads back as 8.
		assertEquals(8, stat.getInt32("Count"));
		// A static cursor refuses edit, addNew and delete.
		assertFalse(stat.edit());
		assertFalse(stat.addNew(null));
		assertFalse(stat.delete());

		assertTrue(rs.seekID(2));
		assertTrue(rs.delete());
		assertEquals(1, dataset.getRecordset(false, CursorType.STATIC).getRecordCount());
		// With true as the first argument, the recordset is expected to be empty even though one
		// record remains.
		assertTrue(dataset.getRecordset(true, CursorType.DYNAMIC).isEmpty());
	}

	@Test
	public void queries() {
		DatasetVector dataset = newDataset("P", DatasetType.POINT);
		Recordset rs = dataset.getRecordset(false, CursorType.DYNAMIC);
		// SmUserID is set to each point's x, giving 0, 5 and 10.
		double[][] points = { { 0, 0 }, { 5, 5 }, { 10, 10 } };
		for (double[] p : points) {
			rs.addNew(new GeoPoint(p[0], p[1]));
			rs.setFieldValue("SmUserID", (int) p[0]);
			rs.update();
		}
		assertEquals(new Rectangle2D(0, 0, 10, 10), dataset.getBounds());
		// The rectangle from (4,4) to (11,11) holds the points at 5 and 10.
		assertEquals(2, dataset.query(new Rectangle2D(4, 4, 11, 11), CursorType.STATIC).getRecordCount());

		QueryParameter parameter = new QueryParameter();
		parameter.setAttributeFilter("SmUserID>=5");
		assertEquals(2, dataset.query(parameter).getRecordCount());
		parameter.setAttributeFilter("SmUserID==0");
		// == is accepted like =, and the single match at 0 has ID 1.
		assertEquals(1, dataset.query(parameter).getID());
		parameter.setAttributeFilter("SmUserID<>5");
		assertEquals(2, dataset.query(parameter).getRecordCount());
		parameter.setAttributeFilter("SmUserID in (1,2)");
		// The test expects null for this IN filter, which matches no record.
		assertNull(dataset.query(parameter));
		parameter.setAttributeFilter("");
		// With an empty filter, an aggregate result field gives one row whose field is named after
		// the expression, here the maximum 10.
		parameter.setResultFields(new String[] { "MAX(SmUserID)" });
		assertEquals(10, dataset.query(parameter).getInt32("MAX(SmUserID)"));
		parameter.dispose();

		Recordset all = dataset.getRecordset(false, CursorType.DYNAMIC);
		// deleteAll through a dynamic cursor removes every record.
		assertTrue(all.deleteAll());
		assertEquals(0, dataset.getRecordset(false, CursorType.STATIC).getRecordCount());
	}

	@Test
	public void addNewKeepsTheGoodValuesWhenOneIsBad() {
		DatasetVector dataset = newDataset("Wells", DatasetType.POINT);
		dataset.getFieldInfos().add(new FieldInfo("Depth", FieldType.DOUBLE));
		dataset.getFieldInfos().add(new FieldInfo("Name", FieldType.TEXT));
		Recordset rs = dataset.getRecordset(false, CursorType.DYNAMIC);
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("Depth", "deep");
		values.put("Name", "Dud");
		// addNew returns false because "deep" cannot go into a DOUBLE field. The record is still
		// staged with the other value, and update commits Name.
		assertFalse(rs.addNew(new GeoPoint(1, 2), values));
		assertTrue(rs.update());
		assertEquals("Dud", dataset.getRecordset(false, CursorType.STATIC).getString("Name"));
	}
}
