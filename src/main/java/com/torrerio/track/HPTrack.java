/*
 * Records a stream of local 3D positions as points in a new point dataset on the map, thinning
 * them by elapsed time and by straight-line distance. initRecordHPLocationPnt must be called
 * first: it creates the dataset with LocalX, LocalY and LocalZ double fields, opens a dynamic
 * recordset and adds the dataset as a map layer. saveHPLocationData then writes each accepted
 * sample, shifted by the fixed point, until closeHPTrack closes the recordset and stops recording.
 */
package com.torrerio.track;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.Datasources;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;

public class HPTrack {
	private DatasetVector locationDataset = null;
	private Recordset recordset = null;
	/**
	 * Gates saveHPLocationData; it is true only between a successful initRecordHPLocationPnt and
	 * closeHPTrack.
	 */
	private boolean running = false;
	private Point2D fixedPoint = new Point2D(0, 0);
	private boolean hasFirstLocation = false;
	private float[] previousLocation = new float[3];
	private float[] currentLocation = new float[3];
	/**
	 * Kept between calls, so each distance test uses the last computed distance.
	 */
	private float lastDistance = 0;
	private float distanceInterval = 0;
	private long timeInterval = 500;// ms
	public HPTrack() {
		this.running = false;
	}
	/**
	 * Returns null when the datasource is null; otherwise creates a point dataset under a free
	 * name derived from targetName, reusing one FieldInfo that is reconfigured before each of the
	 * three adds.
	 */
	private DatasetVector createLocalDataset(Datasource targetDatasource,
			String targetName) {
		DatasetVector targetDt = null;
		if (targetDatasource != null) {
			DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
			datasetVectorInfo.setType(DatasetType.POINT);
			datasetVectorInfo.setName(targetDatasource.getDatasets()
					.getAvailableDatasetName(targetName));
			targetDt = targetDatasource.getDatasets().create(
					datasetVectorInfo);
			FieldInfos fieldInfos = targetDt.getFieldInfos();
			FieldInfo field = new FieldInfo();
			field.setType(FieldType.DOUBLE);
			field.setName("LocalX");
			field.setCaption("LocalX");
			field.setDefaultValue("0");
			fieldInfos.add(field);
			field.setType(FieldType.DOUBLE);
			field.setName("LocalY");
			field.setCaption("LocalY");
			field.setDefaultValue("0");
			fieldInfos.add(field);
			field.setType(FieldType.DOUBLE);
			field.setName("LocalZ");
			field.setCaption("LocalZ");
			field.setDefaultValue("0");
			fieldInfos.add(field);

		}
		return targetDt;
	}

	public void initRecordHPLocationPnt(Map map, String workspaceDS,
			String targetName) {

		if (!this.running) {
			this.running = true;
		}
		Datasources datasources = map.getWorkspace().getDatasources();
		Datasource ds = datasources.get(workspaceDS);

		this.locationDataset = this.createLocalDataset(ds, targetName);
		// When no dataset could be created, running is reset so later saveHPLocationData calls
		// return at once.
		if (this.locationDataset == null) {
			this.running = false;
			return;
		}
		this.recordset = this.locationDataset.getRecordset(false,
				CursorType.DYNAMIC);
		map.getLayers().add(this.locationDataset, true);

	}

	/**
	 * Starts at construction time, so samples arriving within timeInterval of construction are
	 * dropped.
	 */
	long lastRecordTime = System.currentTimeMillis();
	long currentTime = System.currentTimeMillis();

	public void saveHPLocationData(float[] local) {
		if (!this.running) {
			return;
		}
		currentTime = System.currentTimeMillis();
		// Only samples more than timeInterval ms after the last considered one pass; with 500, a
		// sample at +400 ms is ignored and lastRecordTime is unchanged.
		if ((currentTime - this.lastRecordTime) > this.timeInterval) {
			this.lastRecordTime = currentTime;
			// The first sample only becomes the reference; lastDistance is still 0 then, and with
			// distanceInterval 0 nothing is written (0 > 0 is false).
			if (!this.hasFirstLocation) {
				previousLocation = local;
				this.hasFirstLocation = true;
			} else {
				currentLocation = local;
				// Euclidean distance in 3D: previous (0,0,0) and current (3,0,4) give 5.
				this.lastDistance = (float) Math.sqrt(Math.pow(
						previousLocation[0] - currentLocation[0], 2)
						+ Math.pow(previousLocation[1] - currentLocation[1], 2)
						+ Math.pow(previousLocation[2] - currentLocation[2], 2));
			}

			if (this.lastDistance > this.distanceInterval) {

				// The reference moves only when a point is written, so small steps add up until
				// they exceed distanceInterval.
				this.previousLocation = this.currentLocation;
				if (this.recordset == null) {
					this.recordset = this.locationDataset.getRecordset(false,
							CursorType.DYNAMIC);
				}

				if (this.recordset != null) {
					float hpFixedX = (float) fixedPoint.getX();
					float hpFixedY = (float) fixedPoint.getY();
					// Map x is fixed X plus local x and map y is fixed Y minus local z; fixed
					// (100,200) and local (1,5,3) give (101,197).
					GeoPoint hpPoint = new GeoPoint(hpFixedX
							+ this.currentLocation[0], hpFixedY
							- this.currentLocation[2]);
					this.recordset.addNew(hpPoint);

					// 局部坐标写入
					recordset.setFieldValue("LocalX", this.currentLocation[0]);
					recordset.setFieldValue("LocalY", -this.currentLocation[2]);
					recordset.setFieldValue("LocalZ", this.currentLocation[1]);
					this.recordset.update();

				}
			}
		}

	}

	public float getDistanceInterval() {
		return distanceInterval;
	}

	public void setDistanceInterval(float distanceInterval) {
		// Negative distances clamp to 0.
		if (distanceInterval < 0)
			distanceInterval = 0;
		this.distanceInterval = distanceInterval;
	}

	public long getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(long timeInterval) {
		// Negative values fall back to 500 ms; 0 is kept.
		if (timeInterval < 0)
			timeInterval = 500L;
		this.timeInterval = timeInterval;
	}

	public Point2D getFixedPoint() {
		return fixedPoint;
	}

	public void setFixedPoint(Point2D inputFixedPoint) {
		this.fixedPoint = inputFixedPoint;
	}

	/**
	 * The dataset and its map layer are left in place; only the recordset is released.
	 */
	public void closeHPTrack() {
		this.running = false;
		if (this.recordset != null) {
			this.recordset.close();
			this.recordset = null;
		}
	}

}
