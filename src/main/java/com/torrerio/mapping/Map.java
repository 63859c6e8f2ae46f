/*
 * Holds the view state of one native map, its center and scale, and converts between control
 * pixels and map units from those two values and the control's size. MapControl creates it and
 * supplies that size. While either dimension is not positive, setCenter, setScale, setViewBounds
 * and viewEntire append a MapStatusOperation to mMapStatusOperation instead of acting. Layers,
 * tracking layer and bookmarks are built from handles the native map returns. toXML and fromXML
 * save and restore name, center, scale and layer list, and dispose closes the map before freeing
 * its native handle.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.Workspace;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图：工作空间中数据集的图层、跟踪层、书签，以及显示范围（中心点与比例尺，地图单位按米、屏幕按 96 DPI 换算）。
 * 控件尚无大小时，设置中心点、比例尺、显示范围和全幅显示排队，由控件得到大小后依次执行（initMapStatus）。
 */
public class Map extends InternalHandle {
	/**
	 * One screen pixel is 0.0254 m per inch divided by 96 pixels per inch, about 0.000264583 m;
	 * dividing this by the scale gives map units per pixel.
	 */
	private static final double METERS_PER_PIXEL = 0.0254 / 96;
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	enum Operation {
		VIEWENTIRE, SETCENTER, SETSCALE, SETVIEWBOUNDS
	}

	/**
	 * One deferred call: only the field matching mOperation is filled, and VIEWENTIRE fills none.
	 */
	static class MapStatusOperation {
		final Operation mOperation;
		Point2D mCenter;
		double mScale;
		Rectangle2D mViewBounds;

		MapStatusOperation(Operation operation) {
			mOperation = operation;
		}
	}

	Vector<MapStatusOperation> mMapStatusOperation = new Vector<MapStatusOperation>();
	public boolean isDrawing = false;

	private final MapControl mapControl;
	private final Layers layers;
	private final TrackingLayer trackingLayer;
	private final BookMarks bookMarks;
	private Workspace workspace = null;
	private String name = "";
	private Point2D center = new Point2D(0, 0);
	private double scale;
	private PrjCoordSys prjCoordSys = new PrjCoordSys();

	Map(MapControl mapControl) {
		this.mapControl = mapControl;
		// The native map must exist before the next lines, which ask it for its layer, tracking
		// layer and bookmark handles.
		setHandle(MapNative.jni_New());
		scale = mapControl.getDefaultScale();
		layers = new Layers(MapNative.jni_GetLayers(getHandle()));
		trackingLayer = new TrackingLayer(MapNative.jni_GetTrackingLayer(getHandle()));
		bookMarks = BookMarks.createInstance(MapNative.jni_GetBookMarks(getHandle()), this);
	}

	static long handleOf(InternalHandle obj) {
		return getHandle(obj);
	}

	public String getName() {
		return name;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
		MapNative.jni_SetWorkspace(getHandle(), getHandle(workspace));
	}

	public Layers getLayers() {
		return layers;
	}

	public TrackingLayer getTrackingLayer() {
		return trackingLayer;
	}

	public BookMarks getBookMarks() {
		return bookMarks;
	}

	public MapView getMapView() {
		return mapControl.mMapView;
	}

	public PrjCoordSys getPrjCoordSys() {
		return prjCoordSys;
	}

	public void setDynamicProjection(boolean value) {
		MapNative.jni_SetDynamicProjection(getHandle(), value);
	}

	public void setAlphaOverlay(boolean value) {
		MapNative.jni_SetAlphaOverlay(getHandle(), value);
	}

	public boolean isFullScreenDrawModel() {
		return MapNative.jni_IsFullScreenDrawModel(getHandle());
	}

	public void setProjectMatrix(float[] matrix) {
		MapNative.jni_SetProjectMatrix(getHandle(), matrix);
	}

	public void setTransformMatrix(float[] matrix) {
		MapNative.jni_SetTransformMatrix(getHandle(), matrix);
	}

	// 控件还没有大小时，显示范围的操作先排队
	private boolean queue(MapStatusOperation operation) {
		// Returns false when width and height are both positive, telling the caller to apply the
		// change now; otherwise it stores the operation and returns true, as happens before the
		// first layout when both sizes are 0.
		if (mapControl.getMapWidth() > 0 && mapControl.getMapHeight() > 0) {
			return false;
		}
		mMapStatusOperation.add(operation);
		return true;
	}

	public Point2D getCenter() {
		return new Point2D(center);
	}

	public void setCenter(Point2D value) {
		MapStatusOperation operation = new MapStatusOperation(Operation.SETCENTER);
		operation.mCenter = new Point2D(value);
		if (!queue(operation)) {
			center = new Point2D(value);
			MapNative.jni_SetCenter(getHandle(), center.getX(), center.getY());
		}
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double value) {
		MapStatusOperation operation = new MapStatusOperation(Operation.SETSCALE);
		operation.mScale = value;
		// A non-positive value fails the first test, so queue is never reached and it is neither
		// applied nor stored; setScale(0) changes nothing.
		if (value > 0 && !queue(operation)) {
			scale = value;
			MapNative.jni_SetScale(getHandle(), scale);
		}
	}

	// 每像素的地图单位
	private double unitsPerPixel() {
		// At the default scale 1/10000 this is 0.000264583 / 0.0001 ≈ 2.646 map units per pixel;
		// doubling the scale halves it.
		return METERS_PER_PIXEL / scale;
	}

	public Rectangle2D getViewBounds() {
		double w = mapControl.getMapWidth() * unitsPerPixel() / 2, h = mapControl.getMapHeight() * unitsPerPixel() / 2;
		return new Rectangle2D(center.getX() - w, center.getY() - h, center.getX() + w, center.getY() + h);
	}

	public void setViewBounds(Rectangle2D bounds) {
		MapStatusOperation operation = new MapStatusOperation(Operation.SETVIEWBOUNDS);
		operation.mViewBounds = bounds;
		if (!queue(operation)) {
			setCenter(new Point2D((bounds.getLeft() + bounds.getRight()) / 2, (bounds.getBottom() + bounds.getTop()) / 2));
			// The larger ratio is used so both sides fit: bounds 2000×1000 in a 1000×1000 control
			// give upp = max(2, 1) = 2, so the scale becomes 0.000264583 / 2 ≈ 1/7559. A zero-size
			// rectangle gives upp 0 and keeps the scale.
			double upp = Math.max(bounds.getWidth() / mapControl.getMapWidth(), bounds.getHeight() / mapControl.getMapHeight());
			if (upp > 0) {
				setScale(METERS_PER_PIXEL / upp);
			}
		}
	}

	// 全幅显示：所有图层数据集范围之并
	public void viewEntire() {
		if (queue(new MapStatusOperation(Operation.VIEWENTIRE))) {
			return;
		}
		Rectangle2D entire = null;
		for (int i = 0; i < layers.getCount(); i++) {
			Dataset dataset = layers.get(i).getDataset();
			// Only vector and grid datasets contribute. The first non-empty rectangle becomes the
			// accumulator and later ones are unioned into it; if no layer has one, entire stays
			// null and the view is left as it is.
			Rectangle2D r = dataset instanceof DatasetVector ? ((DatasetVector) dataset).getBounds()
					: dataset instanceof DatasetGrid ? ((DatasetGrid) dataset).getBounds() : null;
			if (r != null && !r.isEmpty() && entire == null) {
				entire = r;
			} else if (r != null && !r.isEmpty()) {
				entire.union(r);
			}
		}
		if (entire != null) {
			setViewBounds(entire);
		}
	}

	public void zoom(double ratio) {
		// zoom(2) doubles the scale, so each pixel covers half the map distance; zoom(0) gives
		// scale 0, which setScale ignores.
		setScale(scale * ratio);
	}

	public Point2D pixelToMap(Point point) {
		// Screen y grows downward and map y upward, hence the minus on y; the control's middle
		// pixel maps exactly to the center.
		return new Point2D(center.getX() + (point.getX() - mapControl.getMapWidth() / 2.0) * unitsPerPixel(),
				center.getY() - (point.getY() - mapControl.getMapHeight() / 2.0) * unitsPerPixel());
	}

	public Point mapToPixel(Point2D point) {
		return new Point((int) Math.round((point.getX() - center.getX()) / unitsPerPixel() + mapControl.getMapWidth() / 2.0),
				(int) Math.round((center.getY() - point.getY()) / unitsPerPixel() + mapControl.getMapHeight() / 2.0));
	}

	public void refresh() {
		isDrawing = true;
		MapNative.jni_Refresh(getHandle());
		isDrawing = false;
		getMapView().refresh();
	}

	// 名称、中心点、比例尺和图层（数据集@数据源别名）
	public String toXML() {
		// Doubles are written with Double.toString, so the default scale appears as 1.0E-4, which
		// Double.parseDouble in fromXML reads back.
		StringBuilder sb = new StringBuilder();
		sb.append("<Map name=\"").append(name).append("\" centerX=\"").append(center.getX()).append("\" centerY=\"")
				.append(center.getY()).append("\" scale=\"").append(scale).append("\">");
		for (int i = 0; i < layers.getCount(); i++) {
			Dataset dataset = layers.get(i).getDataset();
			sb.append("<Layer dataset=\"").append(dataset.getName()).append("\" datasource=\"")
					.append(dataset.getDatasource().getAlias()).append("\"/>");
		}
		return sb.append("</Map>").toString();
	}

	// 图层的数据集在当前工作空间中查找，找不到的图层略过
	public boolean fromXML(String xml) {
		if (xml == null || !xml.trim().startsWith("<Map ")) {
			return false;
		}
		String[] parts = xml.split("<Layer ");
		java.util.Map<String, String> map = attributes(parts[0]);
		double centerX, centerY, mapScale;
		// A missing centerX, centerY or scale hands null to parseDouble, which throws just like a
		// malformed number; either way false is returned before anything changes, because layers
		// are cleared only afterwards.
		try {
			centerX = Double.parseDouble(map.get("centerX"));
			centerY = Double.parseDouble(map.get("centerY"));
			mapScale = Double.parseDouble(map.get("scale"));
		} catch (RuntimeException e) {
			return false;
		}
		layers.clear();
		name = map.containsKey("name") ? map.get("name") : "";
		center = new Point2D(centerX, centerY);
		// Center and scale skip the setters, so they apply even before the control has a size, and
		// the scale is not checked for being positive.
		scale = mapScale;
		MapNative.jni_SetCenter(getHandle(), center.getX(), center.getY());
		MapNative.jni_SetScale(getHandle(), scale);
		// With no workspace no layer can be resolved; the map stays empty but true is still
		// returned.
		for (int i = 1; i < parts.length && workspace != null; i++) {
			java.util.Map<String, String> layer = attributes(parts[i]);
			Datasource datasource = workspace.getDatasources().get(layer.get("datasource"));
			Dataset dataset = datasource == null ? null : datasource.getDatasets().get(layer.get("dataset"));
			if (dataset != null) {
				layers.add(dataset, false);
			}
		}
		return true;
	}

	private static java.util.Map<String, String> attributes(String element) {
		java.util.Map<String, String> map = new java.util.HashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(element.substring(0, element.indexOf('>')));
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	public void close() {
		layers.clear();
		trackingLayer.clear();
		name = "";
		MapNative.jni_Close(getHandle());
	}

	public void dispose() {
		// Handle 0 marks a disposed map, so a second dispose does nothing.
		if (getHandle() != 0) {
			close();
			MapNative.jni_Delete(getHandle());
			setHandle(0);
		}
	}
}
