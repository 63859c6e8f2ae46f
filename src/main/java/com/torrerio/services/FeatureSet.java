package com.torrerio.services;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.Geometry;
import com.torrerio.data.Recordset;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Class used to define the FeatureSet, a cursor-based set of records
 * 
 */
public class FeatureSet {

	/**
	 * The records live in memory, and mCusor indexes them. Valid positions run from 0 to size-1. A
	 * cursor equal to size means EOF, and on an empty set that is also BOF.
	 */
	private FieldInfos mFieldInfos = null;
	private LinkedList<Record> mRecordset = null;
	/**
	 * Stays -1 only until the constructor sets it to 0.
	 */
	private int mCusor = -1;

	/**
	 * @param fieldInfos
	 *            FieldInfos of the FeatureSet
	 */
	public FeatureSet(FieldInfos fieldInfos) {
		if (fieldInfos == null) {
			throw new IllegalArgumentException("FieldInfos can not be null");
		}
		mFieldInfos = fieldInfos;
		mRecordset = new LinkedList<Record>();
		mCusor = 0;
	}

	/**
	 * @return the FieldInfos of the FeatureSet
	 */
	public FieldInfos getFieldInfos() {
		return mFieldInfos;
	}

	/**
	 * @return the field count of the FeatureSet
	 */
	public int getFieldCount() {
		return mFieldInfos.getCount();
	}

	/**
	 * @return indicates whether the cursor is at the top of the Recordset
	 */
	public boolean isBOF() {
		return mCusor == 0 ? true : false;
	}

	/**
	 * @return indicates whether the cursor is at the end of the Recordset
	 */
	public boolean isEOF() {
		return (mCusor == mRecordset.size()) ? true : false;
	}

	/**
	 * @return the Feature count of the FeatureSet
	 */
	public int getFeatureCount() {
		return mRecordset.size();
	}

	/**
	 * Rejects null and any record that contains() treats as equal to one already held, returning
	 * false. Equality comes from Record.equals.
	 */
	boolean addNew(Record r) {
		if (r != null) {
			if (!mRecordset.contains(r)) {
				mRecordset.add(r);
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Clear all the records
	 * 
	 * @return Whether the operation of the delete is success
	 */
	public boolean deleteAll() {
		// The cursor is reset to 0, which is both BOF and EOF on the empty set.
		mRecordset.clear();
		mCusor = 0;
		return true;
	}

	/**
	 * Gets the value of the fields in the current record by the field's name,
	 * Cannot be used to read Geometry objects
	 * 
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public Object getFieldValue(String name) {
	    // An unknown name yields a null FieldInfo and is reported like a missing field. A cursor
	    // at EOF or out of range throws IndexOutOfBoundsException
	    // first.
	    FieldInfo field = getField(name);
		Record record = currentRecord();
		if (field == null || !record.containsKey(field)) {
			throw new IllegalArgumentException("Current record has no field named " + name);
		}
		return record.get(field);
	}

	/**
	 * Gets the value of the fields in the current record as Int32 Type by the field's name
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public int getInt32(String name) {
		Object value = getFieldValue(name);
		// A value whose string form is empty reads as 0. Only an exact Integer box is accepted, so
		// a Long or Short stored in the field throws.
		if (value.toString().equals("")) {
			return 0;
		} else if (value instanceof Integer) {
			return Integer.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int32 Type");
		}
	}

	/**
	 * Gets the value of the fields in the current record as Int64 Type by the field's name
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public long getInt64(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return 0;
		} else if (value instanceof Long) {
			return Long.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int64 Type");
		}
	}

	/**
     * Gets the value of the fields in the current record as Int16 Type by the field's name
     * @param name    the name of the field value to be read
     * @return the value of the field in the current record
	 */
	public short getInt16(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return 0;
		} else if (value instanceof Short) {
			return Short.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int16 Type");
		}
	}

	/**
     * Gets the value of the fields in the current record as DateTime Type by the field's name
     * @param name    the name of the field value to be read
     * @return the value of the field in the current record
	 */
	public Date getDateTime(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			// An empty value returns the current time, not null.
			return new Date();
		} else if (value instanceof Date) {
			return (Date) value;
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Date Type");
		}
	}

	/**
     * Gets the value of the fields in the current record as Single Type by the field's name
     * @param name    the name of the field value to be read
     * @return the value of the field in the current record
	 */
	public float getSingle(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return 0f;
		} else if (value instanceof Float) {
			return Float.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not single Type");
		}
	}
	
    /**
     * Gets the Geometry of the current record
     * @return the geometry of the current record
     */
	public Geometry getGeometry() {
		return currentRecord().getGeometry();
	}

	/**
	 * Move the current cursor to the top of the current recordset
	 * 
	 * @return Whether the operation is success
	 */
	public boolean moveFirst() {
		// Always returns true. On an empty set, position 0 is also EOF, so reading right away
		// throws.
		mCusor = 0;
		return mCusor == 0 ? true : false;
	}

	/**
	 * Move the current cursor to the end of the current recordset
	 * 
	 * @return Whether the operation is success
	 */
	public boolean moveLast() {
		// On an empty set the cursor stays at 0, which is both BOF and EOF, and false is
		// returned.
		mCusor = Math.max(mRecordset.size() - 1, 0);
		return (mCusor == (mRecordset.size() - 1)) ? true : false;
	}

	/**
	 * Move the current cursor to the next record of the current recordset
	 * 
	 * @return Whether the operation is success
	 */
	public boolean moveNext() {
		// Can step from the last record onto EOF (size) but never past it, so it returns false
		// only when already at EOF.
		if (mCusor < mRecordset.size()) {
			mCusor++;
			return true;
		}
		return false;
	}

	/**
	 * Move the current cursor to the previous record of the current recordset
	 * 
	 * @return Whether the operation is success
	 */
	public boolean movePrev() {
		// Never moves below 0. From EOF it steps back onto the last record.
		if (mCusor - 1 >= 0) {
			mCusor--;
			return true;
		}
		return false;
	}

	/**
	 * Set the value of the fields in the current record as Object Type by the
	 * field's name
	 * 
	 * @param name    name of the field to be set
	 * @param value    value of the field
	 * @return Whether the operation is success
	 */
	public boolean setFieldValue(String name, Object value) {
		// The current record is fetched before the field lookup, so a cursor at EOF throws even
		// when the name is unknown.
		Record record = currentRecord();
		FieldInfo field = getField(name);
		if (field == null) {
			return false;
		}
		// This is the fallback for field types not listed below. No value can have this class, so
		// such fields always fail the type check.
		Class cls = this.getClass();

		if (field.getType() == FieldType.BOOLEAN) {
			cls = Boolean.class;
		} else if (field.getType() == FieldType.BYTE) {
			cls = Byte.class;
		} else if (field.getType() == FieldType.CHAR) {
			cls = Character.class;
		} else if (field.getType() == FieldType.DATETIME) {
			cls = Date.class;
		} else if (field.getType() == FieldType.DOUBLE) {
			cls = Double.class;
		} else if (field.getType() == FieldType.INT16) {
			cls = Short.class;
		} else if (field.getType() == FieldType.INT32) {
			cls = Integer.class;
		} else if (field.getType() == FieldType.INT64) {
			cls = Long.class;
		} else if (field.getType() == FieldType.SINGLE) {
			cls = Float.class;
		} else if (field.getType() == FieldType.TEXT) {
			cls = String.class;
		}

		if (field != null) {
			// check the value type is same with the field
			if (value == null) {
				throw new NullPointerException("Filed value is null");
			} else if (!value.getClass().equals(cls)) {
				throw new IllegalArgumentException("Field named " + name + " is not " + field.getType().toString());
			}
			record.put(field, value);
			return true;
		}
		return false;
	}

	/**
	 * Set the value of the fields in the current record as DateTime Type by the
	 * field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success	 
	 */
	public boolean setDateTime(String name, Date value) {
		return setFieldValue(name, value);
	}

	/**
	 * Set the value of the fields in the current record as Int16 Type by the
	 * field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success	 
	 */
	public boolean setInt16(String name, short value) {
		return setFieldValue(name, value);
	}

	/**
	 * Set the value of the fields in the current record as Int32 Type by the
	 * field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success	 
	 */
	public boolean setInt32(String name, int value) {
		return setFieldValue(name, value);
	}

	/**
	 * Set the value of the fields in the current record as Int64 Type by the
	 * field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success	 
	 */
	public boolean setInt64(String name, long value) {
		return setFieldValue(name, value);
	}

	/**
	 * Set the value of the fields in the current record as Single Type by the
	 * field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success	 
	 */
	public boolean setSingle(String name, float value) {
		return setFieldValue(name, value);
	}

	/**
	 * Gets the value of the fields in the current record as Boolean Type by the
	 * field's name
	 * 
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public boolean getBoolean(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return false;
		} else if (value instanceof Boolean) {
			return Boolean.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int64 Type");
		}
	}

	/**
	 * Gets the value of the fields in the current record as Byte Type by the
	 * field's name
	 * 
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public byte getByte(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return 0;
		} else if (value instanceof Byte) {
			return Byte.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int64 Type");
		}
	}

	/**
     * Gets the value of the fields in the current record as Double Type by the field's name
     * @param name    the name of the field value to be read
     * @return the value of the field in the current record
     */
	public double getDouble(String name) {
		Object value = getFieldValue(name);
		if (value.toString().equals("")) {
			return 0;
		} else if (value instanceof Double) {
			return Double.valueOf(value.toString());
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not Int64 Type");
		}
	}

	/**
	 * Set the value of the fields in the current record as Boolean Type by the
	 * field's name
	 * 
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success
	 */
	public boolean setBoolean(String name, boolean value) {
		return setFieldValue(name, value);
	}

	/**
     * Set the value of the fields in the current record as Byte Type by the field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success
	 */
	public boolean setByte(String name, byte value) {
		return setFieldValue(name, value);
	}

	/**
     * Set the value of the fields in the current record as Double Type by the field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success
	 */
	public boolean setDouble(String name, double value) {
		return setFieldValue(name, value);
	}

	/**
	 * @return Whether the record is readOnly
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * @return Whether the operation of the deletion is successful
	 */
	public boolean delete() {
		// The cursor stays in place, so the next record slides into the current position. Deleting
		// the last record leaves the cursor at EOF.
		if (mCusor >= 0 && mCusor < mRecordset.size()) {
			if (mRecordset.remove(mCusor) != null) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Gets the value of the fields in the current record as String Type by the
	 * field's name
	 * 
	 * @param name    the name of the field value to be read
	 * @return the value of the field in the current record
	 */
	public String getString(String name) {
		Object value = getFieldValue(name);
		// There is no empty-value shortcut here. An empty string is returned as it is.
		if (value instanceof String) {
			return value.toString();
		} else {
			throw new IllegalArgumentException("Field Named " + name + " is not TEXT Type");
		}
	}

	/**
	 * @return Tne ID number of the current record
	 */
	public int getID() {
		// Reads the field named "SMID" through getInt32, so it follows the same empty-means-0 and
		// Integer-only rules.
		return getInt32("SMID");
	}

	/**
     * Set the value of the fields in the current record as String Type by the field's name
     * @param name    name of the field to be set
     * @param value    value of the field
     * @return Whether the operation is success
	 */
	public boolean setString(String name, String value) {
		return setFieldValue(name, value);
	}

	private FieldInfo getField(String name) {
		return mFieldInfos.get(name);
	}

	/**
	 * Every read and write on the current record goes through this bounds check.
	 */
	private Record currentRecord() {
		if (mCusor < 0 || mCusor >= mRecordset.size()) {
			throw new IndexOutOfBoundsException("Current cusor is out of bounds");
		}
		return mRecordset.get(mCusor);
	}

	/**
	 * Release the resources used by this FeatureSet object
	 */
	public void dispose() {
		// Disposes each record's geometry and the shared FieldInfos. The records stay in the list,
		// so later reads return the disposed geometries.
		if (mRecordset == null) {
			return;
		}
		int len = mRecordset.size();
		for (int i = 0; i < len; i++) {
			Geometry g = mRecordset.get(i).mGeometry;
			if (g != null) {
				g.dispose();
			}
		}

		if (mFieldInfos != null) {
			mFieldInfos.dispose();
		}
	}

	/**
	 * Writes the records of the FeatureSet to the Recordset
     * @param recordset    Record set to store the records
     * @return Whether the conversion is successful
	 */
	public boolean toRecordset(Recordset recordset) {
		if (recordset == null) {
			throw new IllegalStateException("Argument \"recordset\" is null");
		}

		Geometry geo;
		int swapID;
		boolean result = true;
		// This reference may be replaced below by a freshly opened recordset. When that happens,
		// the caller's recordset is disposed.
		Recordset recordTemp = recordset;

		// Export starts from the first record and leaves this set's cursor at EOF.
		moveFirst();
		while (!isEOF()) {
			geo = getGeometry();
			swapID = getInt32("SmID");
			// A positive ID updates the matching record in place if seekID finds it, or appends a
			// new one otherwise. A non-positive ID always appends.
			boolean bIsInRst = false;
			if (swapID > 0) {
				bIsInRst = recordTemp.seekID(swapID);
				if (!bIsInRst) {
					result = recordTemp.addNew(geo);
				} else {
					recordTemp.edit();
					// A record without geometry keeps the geometry the target record has.
					result = geo == null || recordTemp.setGeometry(geo);
				}
				recordTemp.update();
				// The geometry stays with this FeatureSet's record; the recordset keeps its own
				// copy, so it is not disposed here.
				if (!result) {
					if (recordTemp != recordset) {
						recordTemp.dispose();
					}
					return false;
				}
			} else {
				result = recordTemp.addNew(geo);
				recordTemp.update();
				if (!result) {
					if (recordTemp != recordset) {
						recordTemp.dispose();
					}
					return false;
				}
			}

			// System fields are skipped, and the remaining attributes are written one at a time
			// with their own edit and update.
			for (int i = 0; i < getFieldCount(); i++) {
				String sTemp = getFieldInfos().get(i).getName();
				if (getFieldInfos().get(i).isSystemField() == true) {
					continue;
				}
				// get the index of fieldInfo
				int kIndex = recordTemp.getFieldInfos().indexOf(sTemp);
				// When the target lacks a field, it is added to the dataset and a dynamic
				// recordset is reopened at the record updated by ID, or else at its last record,
				// where the record just added is expected.
				if (kIndex == -1) {
					DatasetVector dt = recordTemp.getDataset();
					dt.getFieldInfos().add(getField(sTemp));
					recordTemp.dispose();
					recordTemp = dt.getRecordset(false, CursorType.DYNAMIC);
					if (!bIsInRst || !recordTemp.seekID(swapID)) {
						recordTemp.moveLast();
					}
				}
				recordTemp.edit();
				result = recordTemp.setFieldValue(sTemp, this.getFieldValue(sTemp));
				if (!result) {
					if (recordTemp != recordset) {
						recordTemp.dispose();
					}
					return false;
				}
				recordTemp.update();
			}
			this.moveNext();
		}

		if (recordTemp != recordset) {
			recordTemp.dispose();
		}
		return true;
	}

	/**
	 * Writes the records to the FeatureSet from the Recordset
     * @param recordset    Record set stored the records
     * @return Whether the conversion is successful
	 */
	public boolean fromRecordset(Recordset recordset) {
		// A null recordset throws NullPointerException here.
		recordset.getRecordCount();
		if (mFieldInfos != null) {
			// reset the FieldInfos and the records
			mFieldInfos.clear();
			if (!mRecordset.isEmpty()) {
				mRecordset.clear();
			}

			FieldInfos oldFields = recordset.getFieldInfos();
			for (int i = 0; i < oldFields.getCount(); i++) {
				// Each FieldInfo is copied, so this set's definitions do not share objects with
				// the source.
				FieldInfo f = new FieldInfo(oldFields.get(i));
				mFieldInfos.add(f);
			}
			// set the records
			recordset.moveFirst();
			while (!recordset.isEOF()) {
				Record record = new Record();

				// set the geometry of feature
				record.setGeometry(recordset.getGeometry());

				// Hashtable rejects null values, so a null field value from the source is stored as
				// "", which the getters read as an empty value.
				for (int i = 0; i < mFieldInfos.getCount(); i++) {
					// set the fields info of feature
					Object value = recordset.getFieldValue(mFieldInfos.get(i).getName());
					record.put(mFieldInfos.get(i), value == null ? "" : value);
				}
				// add to recordset
				mRecordset.add(record);

				// move to next record
				recordset.moveNext();
			}

		} else {
			return false;
		}

		return true;
	}

	/**
	 * Holds one record's field values keyed by FieldInfo, plus its geometry. Because it is a
	 * Hashtable, neither keys nor values may be null.
	 */
	static class Record extends Hashtable<FieldInfo, Object> {
		private Geometry mGeometry = null;

		public void setGeometry(Geometry geometry) {
			this.mGeometry = geometry;
		}

		public Geometry getGeometry() {
			return this.mGeometry;
		}

		/**
		 * Casts obj without a type check, so a non-Record argument throws ClassCastException. It
		 * returns true only when both geometries are null or equal and the field maps are equal.
		 */
		public synchronized boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}

			boolean result = false;

			if (mGeometry != null) {
				if (((Record) obj).getGeometry() != null) {
					result = ((Record) obj).getGeometry().equals(mGeometry);
				}
			}
			if (mGeometry == null && ((Record) obj).getGeometry() == null) {
				result = true;
			}

			if (result && super.equals(obj)) {
				return true;
			}

			return false;
		}

	}
}
