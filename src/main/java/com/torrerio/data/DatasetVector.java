/*
 * Keeps a vector dataset's records in Java as field-name maps, with SmID and SmUserID as the first
 * two fields. Each query filters that list in Java, asks the kernel for a recordset handle, and
 * wraps both in a Recordset; extents come from each row's geometry under SmGeometry.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 矢量数据集：字段与记录（每条记录是 字段名 -> 值，几何对象在 SmGeometry 下）。
 */
public class DatasetVector extends Dataset {
	static final String GEOMETRY = "SmGeometry";
	// 属性过滤条件：字段 比较符 数字或'文本'
	private static final Pattern FILTER = Pattern.compile("\\s*(\\w+)\\s*(==|=|<>|!=|>=|<=|>|<)\\s*(?:'([^']*)'|(-?[\\d.]+))\\s*");
	private static final Pattern MAX = Pattern.compile("(?i)MAX\\((\\w+)\\)");

	/**
	 * getRecordset hands this same list to the Recordset rather than a copy.
	 */
	final List<Map<String, Object>> m_rows = new ArrayList<Map<String, Object>>();
	private final FieldInfos m_fieldInfos = new FieldInfos();
	/**
	 * Starts at 1 and only increases, so newID never repeats an id within this object.
	 */
	private int m_nextID = 1;
	private DatasetVector m_childDataset;

	DatasetVector(long handle, Datasource datasource, String name, DatasetType type) {
		super(handle, datasource, name, type);
		m_fieldInfos.add(new FieldInfo("SmID", FieldType.INT32));
		FieldInfo userID = new FieldInfo("SmUserID", FieldType.INT32);
		userID.setDefaultValue("0");
		m_fieldInfos.add(userID);
	}

	int newID() {
		return m_nextID++;
	}

	public FieldInfos getFieldInfos() {
		return m_fieldInfos;
	}

	public boolean isOpen() {
		return getHandle() != 0;
	}

	public boolean open() {
		DatasetNative.jni_Open(getHandle());
		return isOpen();
	}

	// 字段名以字母或汉字开头，只含字母、数字、下划线和汉字，不以 Sm 开头，且未被占用
	public boolean isAvailableFieldName(String name) {
		// The case-insensitive regionMatches also rejects names such as "smName".
		return name != null && name.matches("[A-Za-z\u4e00-\u9fa5][\\w\u4e00-\u9fa5]*")
				&& !name.regionMatches(true, 0, "Sm", 0, 2) && m_fieldInfos.indexOf(name) == -1;
	}

	// 网络数据集的结点子数据集，其他数据集没有子数据集
	public DatasetVector getChildDataset() {
		boolean network3D = getType() == DatasetType.NETWORK3D;
		// Built once and cached: NETWORK3D gets a POINT3D child and NETWORK a POINT child, both
		// named with "_Node" appended; other types get null.
		if (m_childDataset == null && (getType() == DatasetType.NETWORK || network3D)) {
			m_childDataset = new DatasetVector(DatasetNative.jni_GetChildDataset(getHandle()), getDatasource(),
					getName() + "_Node", network3D ? DatasetType.POINT3D : DatasetType.POINT);
		}
		return m_childDataset;
	}

	// 各记录几何对象的外接矩形之并，没有几何对象时为空矩形
	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (Map<String, Object> row : m_rows) {
			Rectangle2D r = bounds((Geometry) row.get(GEOMETRY));
			if (r != null && bounds == null) {
				bounds = r;
			} else if (r != null) {
				bounds.union(r);
			}
		}
		return bounds == null ? new Rectangle2D() : bounds;
	}

	private static Rectangle2D bounds(Geometry geometry) {
		if (geometry == null) {
			return null;
		}
		Rectangle2D r = null;
		int dim = geometry.dimension();
		for (double[] part : geometry.parts) {
			// The stride is dimension() and only x and y are read; for dimension 3, [1, 2, 9, 4,
			// 5, 9] gives the points (1, 2) and (4, 5).
			for (int i = 0; i + 1 < part.length; i += dim) {
				Rectangle2D p = new Rectangle2D(part[i], part[i + 1], part[i], part[i + 1]);
				if (r == null) {
					r = p;
				} else {
					r.union(p);
				}
			}
		}
		return r;
	}

	public Recordset getRecordset(boolean isEmpty, CursorType cursorType) {
		long handle = DatasetNative.jni_GetRecordset(getHandle(), isEmpty, Enum.internalGetUGCValue(cursorType));
		return new Recordset(handle, this, isEmpty ? new ArrayList<Map<String, Object>>() : m_rows, cursorType);
	}

	public Recordset query(int[] ids, CursorType cursorType) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : m_rows) {
			for (int id : ids) {
				// A row matches only if its SmID equals the boxed Integer; results keep m_rows
				// order, and a repeated id adds the row twice.
				if (row.get("SmID").equals(id)) {
					rows.add(row);
				}
			}
		}
		long handle = DatasetNative.jni_GetRecordset(getHandle(), false, Enum.internalGetUGCValue(cursorType));
		return new Recordset(handle, this, rows, cursorType);
	}

	// 几何对象的外接矩形与 bounds 相交的记录
	public Recordset query(Rectangle2D bounds, CursorType cursorType) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : m_rows) {
			Rectangle2D r = bounds((Geometry) row.get(GEOMETRY));
			// Closed intervals: rectangles that touch only at an edge still count, and rows
			// without geometry are skipped.
			if (r != null && r.getLeft() <= bounds.getRight() && r.getRight() >= bounds.getLeft()
					&& r.getBottom() <= bounds.getTop() && r.getTop() >= bounds.getBottom()) {
				rows.add(row);
			}
		}
		long handle = DatasetNative.jni_GetRecordset(getHandle(), false, Enum.internalGetUGCValue(cursorType));
		return new Recordset(handle, this, rows, cursorType);
	}

	// 过滤条件为空时取全部记录；结果字段为 MAX(字段) 时得到一条记录；条件无法解析时返回 null
	public Recordset query(QueryParameter parameter) {
		String filter = parameter.getAttributeFilter();
		Matcher m = FILTER.matcher(filter == null ? "" : filter);
		// Only a single comparison parses, so a condition joined with AND or OR gives null; "Age
		// >= 18" yields field Age, operator >= and number 18, and "Name = 'Li'" yields text Li.
		if (filter != null && filter.trim().length() > 0 && !m.matches()) {
			return null;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : m_rows) {
			// matches relies on the groups found by m.matches() above; blank filters never reach
			// it.
			if (filter == null || filter.trim().length() == 0 || matches(row, m)) {
				rows.add(row);
			}
		}
		String[] fields = parameter.getResultFields();
		// The first result field selects this mode; each field then gets its column's largest
		// number as a Double, or null for a non-MAX field or a column with no numbers, and one map
		// replaces the rows.
		if (fields.length > 0 && MAX.matcher(fields[0]).matches()) {
			Map<String, Object> result = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			for (String field : fields) {
				Matcher max = MAX.matcher(field);
				Double value = null;
				for (Map<String, Object> row : max.matches() ? rows : new ArrayList<Map<String, Object>>()) {
					Object v = row.get(max.group(1));
					if (v instanceof Number && (value == null || ((Number) v).doubleValue() > value)) {
						value = ((Number) v).doubleValue();
					}
				}
				result.put(field, value);
			}
			rows = new ArrayList<Map<String, Object>>();
			rows.add(result);
		}
		long handle = DatasetNative.jni_Query(getHandle(), InternalHandle.getHandle(parameter));
		return new Recordset(handle, this, rows, parameter.getCursorType());
	}

	private static boolean matches(Map<String, Object> row, Matcher m) {
		Object value = row.get(m.group(1));
		if (value == null) {
			return false;
		}
		int c;
		if (m.group(3) != null) {
			// Quoted literals compare string forms, so '10' sorts before '9'.
			c = value.toString().compareTo(m.group(3));
		} else if (value instanceof Number) {
			c = Double.compare(((Number) value).doubleValue(), Double.parseDouble(m.group(4)));
		} else {
			return false;
		}
		String op = m.group(2);
		// "=" and "==" need c == 0, ">=" and "<=" also accept it, and "<>" and "!=" accept any
		// non-zero c.
		return op.contains("=") && !op.equals("!=") && c == 0 || op.startsWith("<") && c < 0 || op.startsWith(">") && c > 0
				|| (op.equals("<>") || op.equals("!=")) && c != 0;
	}
}
