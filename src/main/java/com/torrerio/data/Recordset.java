/*
 * Cursor over a list of record maps from a DatasetVector, with edits buffered in m_edit. addNew or
 * edit opens the buffer, setters change only the buffer, and update writes it into the rows and
 * the dataset's own row list before notifying the kernel. Outside batch mode, moving or opening
 * another edit discards an unsaved buffer; in batch mode commitBatch writes the buffer first. A
 * STATIC cursor makes addNew, edit, delete and deleteAll refuse.
 */
package com.torrerio.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 记录集：数据集中若干条记录与当前位置。addNew/edit 后设置的值在 update 时写入；
 * 静态游标的记录集只读。
 */
public class Recordset extends InternalHandleDisposable {
	private final DatasetVector m_dataset;
	/**
	 * Rows this recordset sees; this may be the very list m_dataset.m_rows, which update and
	 * delete detect by identity.
	 */
	private final List<Map<String, Object>> m_rows;
	private final boolean m_readOnly;
	/**
	 * Current position, from 0 to the row count; a value equal to the count means EOF.
	 */
	private int m_index;
	/**
	 * Pending record, null when no addNew or edit is open; current() reads it ahead of the stored
	 * row.
	 */
	private Map<String, Object> m_edit;
	/**
	 * True when m_edit is a new record, false when it will replace the row at m_index.
	 */
	private boolean m_adding;
	/**
	 * Set between BatchEditor.begin and BatchEditor.update; it makes commitBatch write the pending
	 * record.
	 */
	private boolean m_batch;

	Recordset(long handle, DatasetVector dataset, List<Map<String, Object>> rows, CursorType cursorType) {
		setHandle(handle, true);
		m_dataset = dataset;
		m_rows = rows;
		// Only STATIC is read-only; every other cursor type allows editing.
		m_readOnly = cursorType == CursorType.STATIC;
	}

	public DatasetVector getDataset() {
		return m_dataset;
	}

	public FieldInfos getFieldInfos() {
		return m_dataset.getFieldInfos();
	}

	public int getFieldCount() {
		return getFieldInfos().getCount();
	}

	public int getRecordCount() {
		return m_rows.size();
	}

	public boolean isEmpty() {
		return m_rows.isEmpty();
	}

	public boolean isEOF() {
		// EOF is index equal to size, so an empty recordset is at EOF from the start.
		return m_index >= m_rows.size();
	}

	public boolean moveFirst() {
		return moveTo(0);
	}

	public boolean moveLast() {
		// On an empty list this is moveTo(-1), which clamps to 0, is EOF and returns false.
		return moveTo(m_rows.size() - 1);
	}

	public boolean moveNext() {
		return moveTo(m_index + 1);
	}

	private boolean moveTo(int index) {
		// Outside batch mode this does nothing, and the next line discards any unsaved edit.
		commitBatch();
		m_edit = null;
		// Clamps the index to 0 through size, so moveNext past the last row stays at EOF; with 3
		// rows, moveTo(7) gives index 3 and returns false.
		m_index = Math.max(0, Math.min(index, m_rows.size()));
		return !isEOF();
	}

	/**
	 * Linear scan by SmID; when no row matches, it returns false without moving.
	 */
	public boolean seekID(int id) {
		for (int i = 0; i < m_rows.size(); i++) {
			// id is boxed to Integer, so a row matches only when its SmID is stored as an Integer.
			// A row with no SmID throws NullPointerException here.
			if (m_rows.get(i).get("SmID").equals(id)) {
				return moveTo(i);
			}
		}
		return false;
	}

	private Map<String, Object> current() {
		// The pending buffer takes precedence over the row, so getters see values set since addNew
		// or edit, before update.
		return m_edit != null ? m_edit : isEOF() ? null : m_rows.get(m_index);
	}

	public int getID() {
		Object id = current() == null ? null : current().get("SmID");
		// Returns -1 at EOF, and also for a record started by addNew that has no SmID until
		// update.
		return id == null ? -1 : (Integer) id;
	}

	public Object getFieldValue(String name) {
		return current() == null ? null : current().get(name);
	}

	public Object getFieldValue(int index) {
		// Finds the field name by position in the dataset's field list, then reads the value by
		// name.
		return getFieldValue(getFieldInfos().get(index).getName());
	}

	public String getString(String name) {
		Object value = getFieldValue(name);
		return value == null ? "" : value.toString();
	}

	public int getInt32(String name) {
		Object value = getFieldValue(name);
		// Non-Number values, including numeric strings, read as 0, and doubles are truncated, so
		// 3.9 gives 3.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String name) {
		Object value = getFieldValue(name);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	// 返回当前记录几何对象的副本，其 ID 为记录的 SmID
	public Geometry getGeometry() {
		Geometry geometry = current() == null ? null : (Geometry) current().get(DatasetVector.GEOMETRY);
		if (geometry == null) {
			return null;
		}
		// Returns a clone whose id comes from getID(), which is -1 for a new record not yet
		// updated.
		Geometry result = geometry.clone();
		result.id = getID();
		return result;
	}

	public boolean addNew(Geometry geometry) {
		commitBatch();
		if (m_readOnly) {
			return false;
		}
		// Keys are case-insensitive, so "Name" and "NAME" address the same field.
		m_edit = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		m_adding = true;
		FieldInfos fieldInfos = getFieldInfos();
		for (int i = 0; i < fieldInfos.getCount(); i++) {
			FieldInfo info = fieldInfos.get(i);
			// Only non-empty default strings are applied, each converted to the field's type by
			// FieldInfo.convert.
			if (info.getDefaultValue() != null && info.getDefaultValue().length() > 0) {
				m_edit.put(info.getName(), info.convert(info.getDefaultValue()));
			}
		}
		// With a null geometry the record starts without one and the call still succeeds.
		return geometry == null || setGeometry(geometry);
	}

	public boolean addNew(Geometry geometry, Map<String, Object> values) {
		boolean result = addNew(geometry);
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// The order of "&& result" makes every setFieldValue run even after a failure. If
			// addNew failed, m_edit is null, so each of these calls returns false.
			result = setFieldValue(entry.getKey(), entry.getValue()) && result;
		}
		return result;
	}

	public boolean edit() {
		commitBatch();
		if (m_readOnly || isEOF()) {
			return false;
		}
		m_edit = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		// Copies the current row so that changes stay pending until update. Values are copied by
		// reference.
		m_edit.putAll(m_rows.get(m_index));
		m_adding = false;
		return true;
	}

	// 只能在 addNew 或 edit 之后设置；字段不存在、SmID 或值与字段类型不符时返回 false
	public boolean setFieldValue(String name, Object value) {
		FieldInfo info = getFieldInfos().get(name);
		// SmID is refused in any letter case; new IDs come only from m_dataset.newID() in update.
		if (m_edit == null || info == null || name.equalsIgnoreCase("SmID")) {
			return false;
		}
		try {
			// Replaces the value under any existing key that matches ignoring case.
			m_edit.put(name, info.convert(value));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean setString(String name, String value) {
		return setFieldValue(name, value);
	}

	public boolean setGeometry(Geometry geometry) {
		if (m_edit == null) {
			return false;
		}
		// The geometry is cloned when it is set, so later changes by the caller are not picked up.
		// A null geometry throws NullPointerException once an edit is open.
		m_edit.put(DatasetVector.GEOMETRY, geometry.clone());
		return true;
	}

	public boolean update() {
		if (m_edit == null) {
			return false;
		}
		if (m_adding) {
			// A new record gets its ID here. The buffer map itself becomes the stored row, in the
			// dataset list and in this list if it is a separate list.
			m_edit.put("SmID", m_dataset.newID());
			m_dataset.m_rows.add(m_edit);
			// Identity check: when both names refer to one list, the row must be added only once.
			if (m_rows != m_dataset.m_rows) {
				m_rows.add(m_edit);
			}
			// The cursor moves to the new record; with 4 rows before, it lands at index 4.
			m_index = m_rows.size() - 1;
		} else {
			Map<String, Object> row = m_rows.get(m_index);
			// The row map is refilled in place, so anything else holding this map sees the new
			// values.
			row.clear();
			row.putAll(m_edit);
		}
		// The buffer is cleared before the kernel call, so a second update without a new edit
		// returns false.
		m_edit = null;
		RecordsetNative.jni_Update(getHandle());
		return true;
	}

	public boolean delete() {
		if (m_readOnly || isEOF()) {
			return false;
		}
		// The row is removed by object from both lists while the index stays the same, so the
		// position now shows the next row, or EOF after the last one.
		Map<String, Object> row = m_rows.get(m_index);
		m_dataset.m_rows.remove(row);
		if (m_rows != m_dataset.m_rows) {
			m_rows.remove(row);
		}
		m_edit = null;
		return true;
	}

	public boolean deleteAll() {
		if (m_readOnly) {
			return false;
		}
		// Removes this recordset's rows from the dataset's list, then empties this list and
		// returns to index 0.
		m_dataset.m_rows.removeAll(m_rows);
		m_rows.clear();
		m_index = 0;
		m_edit = null;
		return true;
	}

	// 批量编辑中，开始下一条记录或移动之前先写入当前记录
	private void commitBatch() {
		// Writes only in batch mode; outside it, the caller's next step drops an unsaved buffer.
		if (m_batch && m_edit != null) {
			update();
		}
	}

	public BatchEditor getBatch() {
		// Each call returns a new editor, but all editors share this recordset's m_batch and
		// m_edit.
		return new BatchEditor();
	}

	public void close() {
		// close and dispose are the same. Because the handle is cleared, the native recordset is
		// deleted at most once.
		dispose();
	}

	public void dispose() {
		if (getHandle() != 0 && getIsDisposable()) {
			RecordsetNative.jni_Delete(getHandle());
		}
		clearHandle();
	}

	/**
	 * 批量编辑：begin 与 update 之间，每条记录在开始下一条、移动或 update 时写入。
	 */
	public class BatchEditor {
		public void begin() {
			// Discards any unsaved buffer before batch mode starts.
			m_edit = null;
			m_batch = true;
			RecordsetNative.jni_BatchBegin(getHandle());
		}

		public void update() {
			// Writes the last pending record before leaving batch mode and ending the kernel
			// batch.
			commitBatch();
			m_batch = false;
			RecordsetNative.jni_BatchUpdate(getHandle());
		}
	}
}
