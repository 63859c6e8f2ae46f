/*
 * Base for geometries whose coordinates live in Java as parts, each a flat array of dimension()
 * numbers per point, copied into a kernel object on demand. getHandle creates the kernel object on
 * first use and rewrites its coordinates on every call, while fromKernel reads them back.
 * Subclasses hook in through toKernel, fromKernel, accepts, writeJson and readJson. The JSON and
 * GeoJSON readers build new parts aside and swap them in only after the checks pass, and dispose
 * marks the object so that no new kernel object is made afterwards.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 几何对象的基类：坐标保存在 Java 中（每个子对象一段 x,y[,z] 序列），交给内核时写入内核对象。
 */
public abstract class Geometry extends InternalHandleDisposable {
	/**
	 * Package-visible so Geometrist can read coordinates directly; a 2D part with three points is
	 * {x0, y0, x1, y1, x2, y2}.
	 */
	List<double[]> parts = new ArrayList<double[]>();
	int id;
	/**
	 * Set by dispose so getHandle stops creating kernel objects.
	 */
	private boolean disposed;

	protected Geometry() {
	}

	public abstract GeometryType getType();

	public abstract Geometry clone();

	public int getID() {
		return id;
	}

	// 每个点的坐标个数
	int dimension() {
		return 2;
	}

	// 内核对象在第一次取句柄时创建，每次取句柄时写入当前坐标
	@Override
	protected long getHandle() {
		long handle = super.getHandle();
		// A disposed geometry gets 0 rather than a fresh kernel object.
		if (handle == 0 && !disposed) {
			handle = GeometryNative.jni_New(Enum.internalGetUGCValue(getType()));
			setHandle(handle);
		}
		if (handle != 0) {
			toKernel(handle);
		}
		return handle;
	}

	void toKernel(long handle) {
		int count = 0;
		for (double[] part : parts) {
			count += part.length;
		}
		// Two parts of 3 and 2 points give counts {3, 2} and ten coordinates in one array, the
		// layout that jni_SetParts receives.
		int[] counts = new int[parts.size()];
		double[] coords = new double[count];
		count = 0;
		for (int i = 0; i < counts.length; i++) {
			double[] part = parts.get(i);
			counts[i] = part.length / dimension();
			System.arraycopy(part, 0, coords, count, part.length);
			count += part.length;
		}
		GeometryNative.jni_SetParts(handle, counts, coords);
	}

	void fromKernel(long handle) {
		id = GeometryNative.jni_GetID(handle);
		int[] counts = GeometryNative.jni_GetPartCounts(handle);
		double[] coords = GeometryNative.jni_GetCoordinates(handle);
		parts.clear();
		// counts holds points per part: in 2D, counts {3, 2} take coordinates 0 to 5 and then 6 to
		// 9, with k advancing by points times dimension().
		for (int i = 0, k = 0; i < counts.length; k += counts[i++] * dimension()) {
			double[] part = new double[counts[i] * dimension()];
			System.arraycopy(coords, k, part, 0, part.length);
			parts.add(part);
		}
	}

	public void dispose() {
		// super.getHandle avoids creating or rewriting a kernel object just to delete it.
		long handle = super.getHandle();
		if (handle != 0 && getIsDisposable()) {
			GeometryNative.jni_Delete(handle);
		}
		clearHandle();
		disposed = true;
	}

	<T extends Geometry> T copyTo(T geometry) {
		for (double[] part : parts) {
			geometry.parts.add(part.clone());
		}
		geometry.id = id;
		// A kernel object is cloned only when one exists, and super.getHandle keeps this from
		// creating one; the copy's own getHandle later writes its copied parts into it.
		long handle = super.getHandle();
		if (handle != 0) {
			geometry.setHandle(GeometryNative.jni_Clone(handle));
		}
		return geometry;
	}

	// 用内核对象的句柄构造对应类型的几何对象，内核给出未知类型时返回 null
	public static Geometry internalCreateInstance(long handle) {
		if (handle == 0) {
			return null;
		}
		Geometry geometry;
		// A kernel type the registry does not know throws IllegalArgumentException and gives null,
		// as does a known type that create has no class for.
		try {
			geometry = create((GeometryType) Enum.internalParseUGCValue(GeometryType.class, GeometryNative.jni_GetType(handle)));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (geometry != null) {
			// The handle is attached before reading, and the result is dropped if accepts rejects
			// the parts read back, e.g. a point holding two points.
			geometry.setHandle(handle);
			geometry.fromKernel(handle);
		}
		return geometry != null && geometry.accepts(geometry.parts) ? geometry : null;
	}

	private static Geometry create(GeometryType type) {
		if (type == GeometryType.GEOPOINT) return new GeoPoint();
		if (type == GeometryType.GEOLINE) return new GeoLine();
		if (type == GeometryType.GEOREGION) return new GeoRegion();
		if (type == GeometryType.GEOTEXT) return new GeoText();
		if (type == GeometryType.GEOPOINT3D) return new GeoPoint3D();
		if (type == GeometryType.GEOLINE3D) return new GeoLine3D();
		if (type == GeometryType.GEOREGION3D) return new GeoRegion3D();
		if (type == GeometryType.GEOMODEL3D) return new GeoModel3D();
		if (type == GeometryType.GEOBOX) return new GeoBox();
		return null;
	}

	// JSON 中的类型名：GeoPoint -> POINT，GeoLine3D -> LINE3D
	private String jsonType() {
		// Drops the first three characters of the simple class name, so GeoText gives TEXT and
		// GeoBox gives BOX.
		return getClass().getSimpleName().substring(3).toUpperCase();
	}

	public String toJson() {
		// Point counts go in parts and all points go in one flat list in part order; a GeoPoint at
		// (1, 2) gives type POINT, parts [1] and one point with x 1.0 and y 2.0.
		JsonArray counts = new JsonArray();
		JsonArray points = new JsonArray();
		int dim = dimension();
		for (double[] part : parts) {
			counts.add(part.length / dim);
			for (int i = 0; i < part.length; i += dim) {
				JsonObject point = new JsonObject();
				point.addProperty("x", part[i]);
				point.addProperty("y", part[i + 1]);
				if (dim == 3) {
					point.addProperty("z", part[i + 2]);
				}
				points.add(point);
			}
		}
		JsonObject json = new JsonObject();
		json.addProperty("id", id);
		json.addProperty("type", jsonType());
		json.add("parts", counts);
		json.add("points", points);
		// Subclasses append extra members here, such as GeoText's texts.
		writeJson(json);
		return json.toString();
	}

	void writeJson(JsonObject json) {
	}

	// 类型不符或内容不完整时返回 false，对象保持不变
	public boolean fromJson(String text) {
		try {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			// A different type name, or any missing member or wrongly shaped element (caught as
			// RuntimeException), returns false.
			if (!jsonType().equals(json.get("type").getAsString())) {
				return false;
			}
			JsonArray points = json.getAsJsonArray("points");
			List<double[]> read = new ArrayList<double[]>();
			int dim = dimension();
			int k = 0;
			for (JsonElement count : json.getAsJsonArray("parts")) {
				double[] part = new double[count.getAsInt() * dim];
				for (int i = 0; i < part.length; i += dim) {
					// Points are taken in order across the parts; points beyond the counted total
					// are ignored, and too few throw, which returns false.
					JsonObject point = points.get(k++).getAsJsonObject();
					part[i] = point.get("x").getAsDouble();
					part[i + 1] = point.get("y").getAsDouble();
					if (dim == 3) {
						part[i + 2] = point.get("z").getAsDouble();
					}
				}
				read.add(part);
			}
			if (!accepts(read) || !readJson(json, read.size())) {
				return false;
			}
			// Parts and id change only after accepts and readJson both pass; a missing id becomes
			// 0.
			parts = read;
			id = json.has("id") ? json.get("id").getAsInt() : 0;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The default accepts any part list; GeoPoint and GeoPoint3D narrow it.
	 */
	boolean accepts(List<double[]> read) {
		return true;
	}

	boolean readJson(JsonObject json, int partCount) {
		return true;
	}

	// GeoJSON（可以是 Feature）：types 中的几何类型读入坐标的 x、y
	boolean fromGeoJSON(String text, String... types) {
		try {
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			// A Feature's geometry member is read instead of the Feature itself.
			if (json.has("geometry")) {
				json = json.getAsJsonObject("geometry");
			}
			String type = json.get("type").getAsString();
			boolean known = false;
			for (String t : types) {
				known |= t.equals(type);
			}
			JsonArray coords = json.getAsJsonArray("coordinates");
			if (!known || coords.size() == 0) {
				return false;
			}
			// 统一成 子对象 -> 点 -> 坐标 三层
			if (!coords.get(0).isJsonArray()) {
				JsonArray wrap = new JsonArray();
				wrap.add(coords);
				coords = wrap;
			}
			if (!coords.get(0).getAsJsonArray().get(0).isJsonArray()) {
				JsonArray wrap = new JsonArray();
				wrap.add(coords);
				coords = wrap;
			}
			List<double[]> read = new ArrayList<double[]>();
			for (JsonElement p : coords) {
				JsonArray pts = p.getAsJsonArray();
				double[] part = new double[pts.size() * 2];
				for (int i = 0; i < pts.size(); i++) {
					// Only x and y are read, so any third coordinate is dropped; the id is left
					// unchanged.
					part[2 * i] = pts.get(i).getAsJsonArray().get(0).getAsDouble();
					part[2 * i + 1] = pts.get(i).getAsJsonArray().get(1).getAsDouble();
				}
				read.add(part);
			}
			if (!accepts(read)) {
				return false;
			}
			parts = read;
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static double[] toCoords(Point2Ds points) {
		// Flattens the points to {x0, y0, x1, y1, ...}.
		double[] coords = new double[points.getCount() * 2];
		for (int i = 0; i < points.getCount(); i++) {
			coords[2 * i] = points.getItem(i).getX();
			coords[2 * i + 1] = points.getItem(i).getY();
		}
		return coords;
	}
}
