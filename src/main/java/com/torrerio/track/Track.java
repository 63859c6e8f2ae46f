/*
 * Collects GPS fixes into a longitude/latitude point dataset with altitude, speed, bearing and
 * time fields. Fixes come from the location plugin listener or from setGPSData, are copied, and
 * reach handleLocation, which records them when they have moved far enough or, when match datasets
 * are set and no time interval is used, snaps them onto the nearest line and writes them only
 * after three fixes have snapped to the same new line. startTrack needs a valid dataset from
 * setDataset and opens the recordset; in timed mode it schedules pollTask to reopen the GPS
 * device, which handleLocation closes after each fix. stopTrack closes the device, cancels polling
 * and resets the matching state.
 */
package com.torrerio.track;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasets;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.data.Recordset;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Size2D;
import com.torrerio.plugin.LocationChangedListener;
import com.torrerio.plugin.LocationManagePlugin;
import com.torrerio.plugin.LocationManagePlugin.GPSData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:产生矢量数据的方法
 * </p>
 * <p>
 * Description:实现几项基本的功能 1. 产生标准的矢量数据 2.设置时间距离间隔
 * </p>
 */
public class Track extends NativeHandleBase {
	/**
	 * When true, startTrack does not open the GPS device itself.
	 */
	boolean customLocation = true;
	private LocationManagePlugin locationPlugin = null;
	private LocationChangedListener locationListener = null;
	private LocationManager locationManager;
	private boolean speedDirectionEnable = false;
	/**
	 * Set by startTrack so that only the first fix afterwards is checked for a zero coordinate.
	 */
	private boolean firstFixPending = false;

	/**
	 * Track构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public Track(Context context) {
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationPlugin = new LocationManagePlugin();
		
		this.locationListener = new LocationChangedListener() {

			@Override
			public void locationChanged(GPSData oldPos, GPSData newPos) {
				// In timed mode the first two callbacks after each reset of skippedCount are
				// dropped and the third is processed.
				if (timeInterval > 0 && skippedCount < 2) {
					skippedCount++;
					return;
				}
				
				processLocation(newPos);
			}

			@Override
			public void locationChanged(GPSData oldPos, GPSData newPos, boolean isLocated) {

			}
		};
		locationPlugin.addLocationChangedListener(this.locationListener);
		
	}

	void processLocation(GPSData raw) {
		// A fresh copy, so snapToNearestLine's coordinate rewrite and the references kept in
		// lastAcceptedGps and pendingSamples do not touch the caller's object.
		GPSData gps = new GPSData();
		gps.dAltitude = raw.dAltitude;
		gps.dBearing = raw.dBearing;
		gps.dLatitude = raw.dLatitude;
		gps.dLongitude = raw.dLongitude;
		gps.dSpeed = raw.dSpeed;
		gps.lTime = raw.lTime;

		this.handleLocation(gps);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	public void setCustomLocation(boolean value) {
		this.customLocation = value;
	}

	public boolean getCustomLocation() {
		return this.customLocation;
	}

	/**
	 * Null is ignored; fixes pass through here whatever customLocation holds.
	 */
	public void setGPSData(GPSData gps) {

		if (gps != null) {
			this.processLocation(gps);
		}
	}

	/**
	 * Reopens the GPS device every timeInterval seconds and reschedules itself until stopTrack
	 * removes it.
	 */
	private Runnable pollTask = new Runnable() {
		public void run() {
			locationPlugin.openGpsDevice(locationManager);
			handler.postDelayed(this, timeInterval * 1000);

		}
	};

	private Dataset trackDataset; // 目标数据集
	private Datasets matchDatasets; // 匹配数据集
	/**
	 * Fixes snapped to the candidate line, written once they reach three.
	 */
	private List<GPSData> pendingSamples = new ArrayList<GPSData>();
	private GPSData lastAcceptedGps = new GPSData(); // 记录最后接受的点
	/**
	 * 0 means timed mode is off; setTimeInterval accepts only values above 20.
	 */
	private int timeInterval = 0; // s
	private double distanceInterval = 5; // m
	/**
	 * ID of the line being confirmed; compared with snapToNearestLine's result.
	 */
	private long candidateId = -1;
	private long confirmedId = 0;
	private Recordset recordset = null;
	private int skippedCount = 0;
	/**
	 * Reference for the 150 m jump filter in isFarFromPrevious.
	 */
	private GPSData previousGps;

	/**
	 * 创建矢量数据集
	 * 
	 * @param targetDs
	 *            输入数据源
	 * @param targetName
	 *            输入数据集名
	 * @return 矢量数据集
	 */
	public DatasetVector createDataset(Datasource targetDs, String targetName) {
		// Same layout as HPTrack's dataset but in longitude/latitude with Altitude, Speed, Bearing
		// and Time fields, so the result passes isValidTrackDataset.
		DatasetVector targetDt = null;
		if (targetDs != null) {
			DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
			datasetVectorInfo.setType(DatasetType.POINT);
			datasetVectorInfo.setName(targetDs.getDatasets()
					.getAvailableDatasetName(targetName));
			targetDt = targetDs.getDatasets().create(datasetVectorInfo);
			PrjCoordSys prjCoordSys = new PrjCoordSys();
			prjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
			targetDt.setPrjCoordSys(prjCoordSys);
			FieldInfos fieldInfos = targetDt.getFieldInfos();
			FieldInfo field = new FieldInfo();
			field.setType(FieldType.DOUBLE);
			field.setName("Altitude");
			field.setCaption("Altitude");
			field.setDefaultValue("0");
			fieldInfos.add(field);
			field.setType(FieldType.DOUBLE);
			field.setName("Speed");
			field.setCaption("Speed");
			field.setDefaultValue("0");
			fieldInfos.add(field);
			field.setType(FieldType.DOUBLE);
			field.setName("Bearing");
			field.setCaption("Bearing");
			field.setDefaultValue("0");
			fieldInfos.add(field);
			field.setType(FieldType.INT64);
			field.setName("Time");
			field.setCaption("Time");
			field.setDefaultValue("0");
			fieldInfos.add(field);
		}
		return targetDt;

	}

	/**
	 * 设置矢量数据集
	 * 
	 * @param dt
	 *            输入数据集
	 */
	public void setDataset(Dataset dt) {
		this.trackDataset = dt;
	}

	/**
	 * 获取矢量数据集
	 * 
	 * @return 矢量数据集
	 */
	public Dataset getDataset() {
		return this.trackDataset;
	}

	/**
	 * True only for a point dataset holding all four fields; null or any missing field gives
	 * false.
	 */
	private boolean isValidTrackDataset(Dataset ds) {
		if (ds != null) {
			DatasetType dt = ds.getType();
			if (DatasetType.POINT == dt) {
				DatasetVector dv = (DatasetVector) ds;
				FieldInfos fis = dv.getFieldInfos();
				if (fis.indexOf("Altitude") == -1
						|| fis.indexOf("Speed") == -1
						|| fis.indexOf("Bearing") == -1
						|| fis.indexOf("Time") == -1)
					return false;

				return true;
			}

		}

		return false;
	}

	/**
	 * 设置新的匹配数据集
	 * 
	 * @param datasets
	 *            目标匹配
	 */
	public void setMatchDatasets(Datasets datasets) {
		this.matchDatasets = datasets;
	}

	/**
	 * 获取当前匹配数据集
	 * 
	 * @return 目标矢量数据集
	 */
	public Datasets getMatchDatasets() {
		return this.matchDatasets;
	}

	/**
	 * 开始收集数据
	 * 
	 * @return 是否开始收集数据
	 */
	public boolean startTrack() {
		// An invalid dataset leaves all state unchanged and returns false.
		boolean validDt = isValidTrackDataset(this.trackDataset);
		if (validDt) {
			this.recordset = ((DatasetVector) this.trackDataset).getRecordset(
					false, CursorType.DYNAMIC);

			if (this.timeInterval > 0) {
				// timeInterval is in seconds: 30 schedules the first poll after 30000 ms.
				this.handler.postDelayed(pollTask, this.timeInterval * 1000);
			}

			if (this.customLocation == false) {
				locationPlugin.openGpsDevice(locationManager);
			}

			this.firstFixPending = true;
		}
		return validDt;
	}

	/**
	 * 停止收集数据关闭GPS
	 */
	public void stopTrack() {
		
		if(this.locationPlugin != null) {
			this.locationPlugin.closeGpsDevice();
		}
		if (this.pendingSamples != null) {
			this.pendingSamples.clear();
		}

		if (this.handler != null) {
			this.handler.removeCallbacks(pollTask);
		}

		if (this.recordset != null) {
			this.recordset.dispose();
			this.recordset = null;
		}

		this.candidateId = -1;
		this.confirmedId = 0;
		this.lastAcceptedGps = new GPSData();
		this.skippedCount = 0;
	}

	private void handleLocation(GPSData gps) {

		// A first fix with longitude or latitude exactly 0 is dropped; later zero fixes are not
		// checked here.
		if (this.firstFixPending) {
			this.firstFixPending = false;
			if (gps.dLongitude == 0 || gps.dLatitude == 0)
				return;
		}
		if (shouldMatch()) {

			// A fix over 150 m from previousGps is discarded but becomes the new reference.
			if (isFarFromPrevious(gps))
				return;
			// May move gps onto the line and returns -1 when none is near; while candidateId still
			// holds -1, such fixes match it and gather as a candidate.
			int candidateId = snapToNearestLine(gps);
			if (matchesConfirmed(candidateId)) {
				recordLocation(gps);
			} else if (matchesCandidate(candidateId)) {
				confirmCandidate(gps, candidateId);
			} else {
				startCandidate(gps, candidateId);
			}
		} else {

			recordLocation(gps);

			// Closing the device lets pollTask reopen it, and clearing skippedCount makes the
			// listener skip two fixes again.
			if (this.timeInterval > 0) {
				this.locationPlugin.closeGpsDevice();
				this.skippedCount = 0;
			}
		}

	}

	private boolean shouldMatch() {
		// Matching needs at least one match dataset, timed mode off and a distance interval of at
		// most 70; with 80 every fix takes the plain path.
		return this.matchDatasets != null && this.timeInterval <= 0
				&& !(this.distanceInterval > 70)
				&& this.matchDatasets.getCount() >= 1;
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param value
	 *            时间间隔
	 */
	public void setTimeInterval(int value) {
		// 20 or less turns timed mode off: 20 gives 0, 21 gives 21 seconds.
		if (value > 20) {
			this.timeInterval = value;
		} else {
			this.timeInterval = 0;
		}
	}

	/**
	 * 获取时间间隔
	 * 
	 * @return 当前时间间隔
	 */
	public int getTimeInterval() {
		return this.timeInterval;
	}

	/**
	 * 设置距离间隔
	 * 
	 * @param value
	 *            距离间隔
	 */
	public void setDistanceInterval(double value) {
		// Values below 3 are raised to 3.
		if (value < 3) {
			this.distanceInterval = 3;
		} else {
			this.distanceInterval = value;
		}
	}

	/**
	 * 获取距离间隔
	 * 
	 * @return 当前距离间隔
	 */
	public double getDistanceInterval() {
		return this.distanceInterval;
	}

	private void recordLocation(GPSData gps) {
		// 行驶距离
		double distance = TrackToolKitNative.jni_GetSpheroidDistance(
				gps.dLongitude, gps.dLatitude, this.lastAcceptedGps.dLongitude,
				this.lastAcceptedGps.dLatitude);
		// Plain mode writes a fix only when its distance from the last accepted fix strictly
		// exceeds distanceInterval.
		if (speedDirectionEnable == false) {

			if (distance > this.distanceInterval) {
				this.lastAcceptedGps = gps;
				this.addRecordPoint(gps);
			}

		} else {

			if (isMovementSignificant(gps, distance)) {
				this.lastAcceptedGps = gps;
				this.addRecordPoint(gps);
			}
		}

	}

	/**
	 * Does nothing without an open recordset, before startTrack or after stopTrack.
	 */
	private void addRecordPoint(GPSData gps) {
		if (this.recordset != null) {
			GeoPoint geoPoint = new GeoPoint(gps.dLongitude, gps.dLatitude);
			this.recordset.addNew(geoPoint);
			this.recordset.setFieldValue("Altitude", gps.dAltitude);
			this.recordset.setFieldValue("Speed", gps.dSpeed);
			this.recordset.setFieldValue("Bearing", gps.dBearing);
			this.recordset.setFieldValue("Time", gps.lTime);
			this.recordset.update();
		}
	}

	public void setSpeedDirectionEnable(boolean enable) {
		this.speedDirectionEnable = enable;
		// Either call resets both intervals, so setTimeInterval and setDistanceInterval must come
		// after it.
		this.timeInterval = 0;
		this.distanceInterval = 3;
	}

	public boolean isSpeedDirectionEnable() {
		return this.speedDirectionEnable;
	}

	private boolean isMovementSignificant(GPSData gps, double distance) {
		// 异常点（还没有接受过点时 lastAcceptedGps 为 0,0，不算）
		if (distance > 150 && (lastAcceptedGps.dLongitude != 0 || lastAcceptedGps.dLatitude != 0)) {
			return false;
		}
		// 静止
		if (gps.dSpeed <= 0.1) {
			return false;
		}
		// 角度变化大则记录
		if (isBearingChanged(gps.dBearing) && distance > 2.5)
			return true;
		// Speed picks the needed distance: at 8 it must exceed 12; speed 25 also fits the 15 to 25
		// band, so over 30 is enough; at 50 or more no band applies.
		return (gps.dSpeed <= 6 && distance > 6)
				|| (gps.dSpeed > 6 && gps.dSpeed <= 10 && distance > 12)
				|| (gps.dSpeed > 10 && gps.dSpeed <= 15 && distance > 20)
				|| (gps.dSpeed > 15 && gps.dSpeed <= 25 && distance > 30)
				|| (gps.dSpeed >= 25 && gps.dSpeed < 50 && distance > 50);
	}

	private boolean isBearingChanged(double dBearing) {
		// The plain difference is used, so 359 against 2 gives 357 and counts as a change.
		return (Math.abs(dBearing - lastAcceptedGps.dBearing) > 8);
	}

	/**
	 * The reference changes only on the first call or on a jump, so slow drift beyond 150 m from
	 * it also counts as a jump.
	 */
	private boolean isFarFromPrevious(GPSData gps) {
		boolean result = false;
		if (this.previousGps != null) {
			double distance = TrackToolKitNative.jni_GetSpheroidDistance(
					gps.dLongitude, gps.dLatitude, this.previousGps.dLongitude,
					this.previousGps.dLatitude);
			if (distance > 150) {
				result = true;
				this.previousGps = gps;
			}
		} else {
			this.previousGps = gps;
		}
		return result;
	}

	/**
	 * Queries each match dataset with a fixed-size rectangle built from the fix, asks native code
	 * for the nearest point on each line (x, y and distance in xy), keeps the closest below 10000
	 * and moves the fix there; returns that line's ID, or -1 leaving the coordinates unchanged.
	 */
	private int snapToNearestLine(GPSData gps) {
		Point2D newPoint = new Point2D(gps.dLongitude, gps.dLatitude);
		Size2D size2d = new Size2D(0.0002341384503227386,
				0.0001801250067546878);
		Rectangle2D rect = new Rectangle2D(newPoint, size2d);
		Point2D minPoint = new Point2D(0, 0);
		int retId = -1;
		double minDis = 10000;
		for (int i = 0; i < this.matchDatasets.getCount(); i++) {
			DatasetVector matchDataset = (DatasetVector) this.matchDatasets
					.get(i);
			Recordset rs = matchDataset.query(rect, CursorType.STATIC);
			rs.moveFirst();

			while (!rs.isEOF()) {
				GeoLine geoLine = (GeoLine) rs.getGeometry();
				if (geoLine != null) {
					double[] xy = new double[3];
					boolean bRet = TrackToolKitNative.jni_NearestPointToVertex(
							newPoint.getX(), newPoint.getY(),
							NativeHandleBase.getHandle(geoLine), xy);
					if (bRet && xy[2] < minDis) {
						minDis = xy[2];
						minPoint.setX(xy[0]);
						minPoint.setY(xy[1]);
						retId = geoLine.getID();
					}

				}
				rs.moveNext();
			}

			// Each query recordset is released before the next dataset.
			rs.dispose();
		}
		// 最小距离
		if (retId != -1) {
			gps.dLongitude = minPoint.getX();
			gps.dLatitude = minPoint.getY();
		}
		return retId;
	}

	private boolean matchesConfirmed(int candidateId) {
		return candidateId == this.confirmedId;
	}

	private boolean matchesCandidate(int candidateId) {
		return candidateId == this.candidateId;
	}

	/**
	 * The third sample writes all three directly, bypassing the distance filter, and makes the
	 * candidate line the confirmed one.
	 */
	private void confirmCandidate(GPSData gps, int candidateId) {
		this.pendingSamples.add(gps);
		if (this.pendingSamples.size() == 3) {
			for (GPSData sample : this.pendingSamples) {
				addRecordPoint(sample);
			}
			this.lastAcceptedGps = gps;
			this.confirmedId = candidateId;
			resetCandidates();
		}
	}

	private void resetCandidates() {
		this.pendingSamples.clear();
		this.candidateId = 0;
		
	}

	/**
	 * Any earlier pending samples are dropped, so the new line starts with a count of one.
	 */
	private void startCandidate(GPSData gps, int candidateId) {
		resetCandidates();
		this.pendingSamples.add(gps);
		this.candidateId = candidateId;
	}
}
