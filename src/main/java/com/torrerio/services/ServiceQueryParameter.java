/*
 * Holds the settings of one map service query and renders them as a JSON string. toJson wraps the
 * output of getParamSetJson. getParamSetJson parses the string built by superToJson, adds the
 * layer name under "name", and nests the result as the only element of "queryParams", next to the
 * paging and option keys. Most setters store values as given. Distance and geometry ignore
 * negative or null input, and the spatial mode rejects null.
 */
package com.torrerio.services;

import android.util.Log;

import com.torrerio.data.Geometry;
import com.torrerio.data.Rectangle2D;
import com.torrerio.data.SpatialQueryMode;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryParameter {
	private String mMapName = "";
	private String mServiceName = "";
	private int mRecordStart = 0;
	private int mRecordCount = 10;
	private Geometry mGeometry = null;
	private QueryOption mQueryOption = QueryOption.ATTRIBUTE;
	private String mQueryLayerName = "";
	/**
	 * -1 means no distance. Once a non-negative value is set, it cannot return to -1, because
	 * setQueryDistance accepts only values >= 0.
	 */
	private double mDistance = -1;
	private Rectangle2D mQueryBounds = null;
	private SpatialQueryMode mQueryMode = SpatialQueryMode.NONE;
	private String mAttributeFilter = "";
	/**
	 * These arrays start as null. superToJson leaves out "orderBy", "groupBy" and "fields" while
	 * the matching array is null or empty.
	 */
	String[] mOrderBy;
	String[] mGroupBy;
	String[] mResultFields;

	public String getQueryMapName() {
		return mMapName;
	}

	public void setQueryMapName(String mapName) {
		mMapName = mapName;
	}

	public String getQueryServiceName() {
		return mServiceName;
	}

	public void setQueryServiceName(String serviceName) {
		mServiceName = serviceName;
	}

	public int getQueryRecordStart() {
		return mRecordStart;
	}

	public void setQueryRecordStart(int recordStart) {
		mRecordStart = recordStart;
	}

	public int getExpectRecordCount() {
		return mRecordCount;
	}

	public void setExpectRecordCount(int recordCount) {
		mRecordCount = recordCount;
	}

	public void setQueryDistance(double distance) {
		// A negative value is ignored and the previous one stays. For example, setting 5 and then
		// -2 leaves 5.
		if (distance >= 0) {
			mDistance = distance;
		}
	}

	public double getQueryDistance() {
		return mDistance;
	}

	public void setQueryGeomety(Geometry geometry) {
		if (geometry != null) {
			mGeometry = geometry;
		}
	}

	public Geometry getQueryGeomety() {
		return mGeometry;
	}

	public QueryOption getQueryOption() {
		return mQueryOption;
	}

	public void setQueryOption(QueryOption queryOption) {
		mQueryOption = queryOption;
	}

	public String getQueryLayerName() {
		return mQueryLayerName;
	}

	public void setQueryLayerName(String queryLayerName) {
		mQueryLayerName = queryLayerName;
	}

	public void setQueryBounds(Rectangle2D queryBounds) {
		mQueryBounds = queryBounds;
	}

	public Rectangle2D getQueryBounds() {
		return mQueryBounds;
	}

	public SpatialQueryMode getSpatialQueryMode() {
		return mQueryMode;
	}

	public void setSpatialQueryMode(SpatialQueryMode value) {
		// toJson calls toString on this mode, so a null would otherwise fail only at
		// serialization.
		if (value == null) {
			throw new NullPointerException("value");
		}
		mQueryMode = value;
	}

	public String getAttributeFilter() {
		return mAttributeFilter;
	}

	public void setAttributeFilter(String attributeFilter) {
		mAttributeFilter = attributeFilter;
	}

	public String[] getOrderBy() {
		return mOrderBy;
	}

	public void setOrderBy(String[] orderBy) {
		mOrderBy = orderBy;
	}

	public String[] getGroupBy() {
		return mGroupBy;
	}

	public void setGroupBy(String[] groupBy) {
		mGroupBy = groupBy;
	}

	public String[] getResultFields() {
		return mResultFields;
	}

	public void setResultFields(String[] resultFields) {
		mResultFields = resultFields;
	}

	public String toJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		String strQueryParams = getParamSetJson();
		stringBuilder.append(" \"queryParameters\" :" + strQueryParams + ",");
		// Bounds are optional and get a key only when set. Each part ends with a comma except
		// distance, which closes the object.
		if (this.getQueryBounds() != null) {
			stringBuilder.append(" \"bounds\" :" + getQueryBounds().toJson()
					+ ",");
		}
		stringBuilder.append(" \"spatialQueryMode\" :\""
				+ getSpatialQueryMode().toString() + "\",");
		// This is appended as a Java double, so the default is written as -1.0.
		stringBuilder.append(" \"distance\" :" + mDistance);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	private String getParamSetJson() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		// The built string is parsed back into a JSONObject so the layer name can be added as a
		// key. If parsing fails, the error is logged and "queryParams" is omitted, while the other
		// keys are still written.
		String queryParamJson = superToJson();
		try {
			JSONObject jsonObject = new JSONObject(queryParamJson);
			jsonObject.put("name", mQueryLayerName);
			
			stringBuilder.append(" \"queryParams\" :[" + jsonObject.toString()
					+ "],");
		} catch (JSONException e) {
			Log.e("QueryService", "转换查询参数时发生错误");
		}
		
	
		stringBuilder.append(" \"expectCount\" :" + mRecordCount + ",");
		// A fixed 100 is sent whatever the settings are.
		stringBuilder.append(" \"resampleExpectCount\" :" + 100 + ",");
		stringBuilder.append(" \"queryOption\" :\"" + mQueryOption.toString()
				+ "\",");
		// This is the last key, so it has no trailing comma.
		stringBuilder.append(" \"startRecord\" :" + mRecordStart + "");
		
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	private String superToJson() {
		String strFilter = "";
		String strFields = "";
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		strFilter = getAttributeFilter();
		stringBuilder.append(" \"attributeFilter\" : "
				+ convertToJsonString(strFilter) + ",");
		String[] strGroupbys = getGroupBy();
		if (strGroupbys != null && strGroupbys.length > 0) {
			strFields = "";
			// Items are joined with commas. For example, {"a","b"} becomes "a","b" inside the
			// brackets.
			for (int i = 0; i < strGroupbys.length; i++) {
				strFields += convertToJsonString(strGroupbys[i]);
				if (i != strGroupbys.length - 1) {
					strFields += ",";
				}
			}
			stringBuilder.append(" \"groupBy\" : [" + strFields + "],");
		}
		String[] strOrderBys = getOrderBy();
		if (strOrderBys != null && strOrderBys.length > 0) {
			strFields = "";
			for (int i = 0; i < strOrderBys.length; i++) {
				strFields += convertToJsonString(strOrderBys[i]);
				if (i != strOrderBys.length - 1) {
					strFields += ",";
				}
			}
			stringBuilder.append(" \"orderBy\" : [" + strFields + "],");
		}
		// strFields is reset here because the groupBy and orderBy loops reuse it.
		strFields = "";
		String[] strResultFields = getResultFields();
		if (strResultFields != null && strResultFields.length > 0) {
			for (int i = 0; i < strResultFields.length; i++) {
				strFields += convertToJsonString(strResultFields[i]);
				if (i != strResultFields.length - 1) {
					strFields += ",";
				}
			}
			stringBuilder.append(" \"fields\": [" + strFields + "]");
		}
		// A trailing comma is left after the filter, groupBy or orderBy when no fields follow, and
		// it is removed here. For example, a filter alone gives { "attributeFilter" : "x"}.
		if (stringBuilder.toString().endsWith(",")) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	// Quotes and escapes the value so it is a valid JSON string literal
	private String convertToJsonString(String key) {
		// String.valueOf turns null into the text null, so a null argument becomes the quoted
		// string "null" rather than JSON null.
		return JSONObject.quote(String.valueOf(key));
	}
}
