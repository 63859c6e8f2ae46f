/*
 * Saves the whole map as an XML file so that custom undo entries can bring back earlier map
 * states. Each snapshot file goes into a folder for the map, and its path is stored as a row of a
 * tabular dataset in a workspace built by HistoryStorage. addMapHistory registers that row with
 * the map control's edit history as a CUSTOM entry; customDataUndone finds the row by id and
 * reloads the map from the file. Fields are set only when the constructor gets a non-null
 * MapControl.
 */
package com.torrerio.mapping;

import android.os.Environment;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapEditHistory {
	/**
	 * Used both to write and to read snapshot files.
	 */
	private final String charset = "UTF-8";
	private HistoryStorage store;
	private Recordset recordset = null;
	private MapControl mapControl = null;
	private String mapName = null;

	/**
	 * Holds the id restored by the last undo; addMapHistory clears it.
	 */
	private List<Integer> modifyIds = null;

	public MapEditHistory(MapControl mapControl) {
		if (mapControl != null) {
			this.mapControl = mapControl;
			mapName = this.mapControl.getMap().getName();
			modifyIds = new ArrayList<Integer>();
			store = new HistoryStorage();
			recordset = store.createHistoryDataset(mapName);
			this.mapControl.getEditHistory().setMapEditHistory(this);
		}
	}

	public void addMapHistory() {
		modifyIds.clear();
		java.util.Map<String, Object> values = buildHistoryData();
		// Adds a row whose xml_name field is the new snapshot path; update commits it, so getID
		// returns the new row's id.
		recordset.addNew(null, values);
		recordset.update();
		int id = recordset.getID();
		// A static recordset holding only that row is added between batchBegin and batchEnd as a
		// single history entry.
		Recordset idset = recordset.getDataset().query(new int[] { id },
				CursorType.STATIC);
		mapControl.getEditHistory().batchBegin();
		mapControl.getEditHistory().addHistoryType(EditHistoryType.CUSTOM,
				idset, true);
		mapControl.getEditHistory().batchEnd();
	}

	public void customDataUndone(EditHistoryEventArgs args) {
		// Must run before the clear, since it reads modifyIds. When that list is empty it first
		// snapshots the current map and gives that row id to args.
		ensureModifyIds(args);
		modifyIds.clear();
		int id = args.getId();
		modifyIds.add(id);
		recordset.seekID(id);
		loadMapXml(recordset.getString(store.getXmlNameField()));
		mapControl.getMap().refresh();
	}

	private String saveMapXml(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		} else if (!f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
		String xml = mapControl.getMap().toXML();
		StringBuilder sb = new StringBuilder();
		sb.append(mapControl.getMap().getName()).append(".").append("xml");
		path = path + "/" + sb.toString();
		// Snapshots of map "Roads" become Roads.xml, then Roads_1.xml, Roads_2.xml, so each save
		// writes a new file and append mode starts from empty.
		path = uniquePath(path, false);
		try {
			OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(path, true), charset);
			writer.write(xml);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	private void loadMapXml(String path) {
		File file = new File(path);
		// A missing snapshot file leaves the map unchanged.
		if (file.exists()) {
			String xml = readFile(path, charset);
			mapControl.getMap().fromXML(xml);
		}
	}

	public void dispose() {
		// Deletes the snapshot folder, then the dataset, and closes the workspace; the object
		// cannot be used after this.
		String path = store.getBasePath() + "/" + mapName;
		File file = new File(path);
		if (file.isDirectory() && file.exists()) {
			deleteDirectory(file);
		}
		store.deleteDataset(recordset.getDataset().getName());
		recordset.dispose();
		store.closeWorkspace();
	}

	private void deleteDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				deleteDirectory(file);
			}
		}
		directory.delete();
	}

	/**
	 * Splits a file path at its last dot, or treats a folder path as ending in one trailing
	 * character. It tries _1, _2 and so on until the name is free or is taken by the other kind of
	 * entry, which is then returned as is.
	 */
	private String uniquePath(String path, boolean isFolder) {
		String postfix;
		String basePath;
		if (!isFolder) {
			int index = path.lastIndexOf(".");
			basePath = path.substring(0, index);
			postfix = path.substring(index);
		} else {
			basePath = path.substring(0, path.length() - 1);
			postfix = "/";
		}
		int index = 1;
		while (true) {
			File file = new File(path);
			if (!file.exists())
				return path;
			boolean isSame = isFolder == file.isDirectory();
			if (isSame) {
				path = basePath + "_" + index + postfix;
				index++;
			} else {
				return path;
			}
		}
	}
	

	private String readFile(String path, String charsetName) {
		StringBuilder fileData = new StringBuilder();
		BufferedReader reader = null;
        try {
            FileInputStream fStream=new FileInputStream(new File(path));//创建文件输入流
            reader = new BufferedReader(new InputStreamReader(
            		fStream, charsetName));

            String line = "";
            // readLine drops line breaks, so lines are joined with no newline; on an IO error,
            // whatever was read so far is returned.
            while ((line = reader.readLine()) != null) {
            	fileData.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            
        }finally{
            if (reader != null){//关闭流
                try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
		return fileData.toString();
	}

	private void ensureModifyIds(EditHistoryEventArgs args) {
		if (modifyIds.size() == 0) {
			java.util.Map<String, Object> values = buildHistoryData();
			recordset.addNew(null, values);
			recordset.update();
			List<Integer> temp = new ArrayList<Integer>();
			temp.add(recordset.getID());
			args.setModifyIDs(temp);
		} else {
			args.setModifyIDs(modifyIds);
		}
	}

	/**
	 * Every call writes a new snapshot file and returns the row values that point to it.
	 */
	private java.util.Map<String, Object> buildHistoryData() {
		StringBuilder sb = new StringBuilder();
		sb.append(store.getBasePath());
		sb.append("/").append(mapName);
		String mapXmlPath = saveMapXml(sb.toString());
		java.util.Map<String, Object> values = new HashMap<String, Object>();
		values.put("xml_name", mapXmlPath);
		return values;
	}

	/**
	 * Builds the snapshot folder path and the workspace lazily, on first use.
	 */
	class HistoryStorage {
		private Workspace workspace = null;
		private String basePath = null;
		private String xmlNameField = "xml_name";

		private HistoryStorage() {
		}

		public String getXmlNameField() {
			return xmlNameField;
		}

		public String getBasePath() {
			if (basePath == null) {
				
				String sharedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				StringBuilder baseXml = new StringBuilder();
				baseXml.append(sharedPath).append("/").append("SuperMap").append("/")
						.append("Templates").append("/")
						.append("MaptempXML");
				basePath = baseXml.toString();
			}
			return basePath;
		}

		public Workspace getWorkspace() {
			if (workspace == null) {
				workspace = new Workspace();
				DatasourceConnectionInfo conn = new DatasourceConnectionInfo();
				// createHistoryDataset finds the datasource again by this alias.
				conn.setAlias("EditHistory");
				conn.setServer(":memory:");
				workspace.getDatasources().create(conn);
			}
			return workspace;
		}

		public Recordset createHistoryDataset(String name) {
			DatasetVector table = null;
			// The name is checked in datasource 0, but the table is created through the alias; the
			// workspace built here has only that one datasource.
			String dsName = getWorkspace().getDatasources().get(0)
					.getDatasets().getAvailableDatasetName(name);
			DatasetVectorInfo info = new DatasetVectorInfo();
			info.setName(dsName);
			info.setType(DatasetType.TABULAR);
			table = getWorkspace().getDatasources()
					.get("EditHistory").getDatasets().create(info);
			FieldInfo field = new FieldInfo();
			field.setName(xmlNameField);
			field.setType(FieldType.TEXT);
			table.getFieldInfos().add(field);

			// A dynamic cursor is used for the addNew, update and seekID calls made through this
			// recordset.
			return table.getRecordset(false, CursorType.DYNAMIC);
		}

		public Recordset deleteDataset(String info) {
			getWorkspace().getDatasources().get(0).getDatasets().delete(info);
			// Always returns null.
			return null;
		}

		public void closeWorkspace() {
			if (workspace != null) {
				workspace.close();
			}
		}
	}

}
