package com.torrerio.services;

import com.torrerio.data.Geometry;

/**
 * Class used to retrieve a Feature
 * 
 */
public class Feature {

	String[] mFieldNames = null;
	String[] mFieldValues = null;
	Geometry mGeometry = null;

	/**
	 * @param fieldNames
	 *            the names of the fields
	 * @param fieldValues
	 *            the values of the fields
	 * @param geometry
	 *            the geometry of the Feature
	 */
	public Feature(String[] fieldNames, String[] fieldValues, Geometry geometry) {
		this.mGeometry = geometry;
		this.mFieldNames = fieldNames;
		this.mFieldValues = fieldValues;
	}

	/**
	 * @return the Json form of Feature
	 */
	public String toJson() {
		// Both arrays must be non-null, or this throws NullPointerException. Names and values are
		// written as quoted strings, with quotes and backslashes escaped. For example, names {"a","b"} with values
		// {"1","2"} give {"fieldNames":["a","b"],"fieldValues":["1","2"]}.
		StringBuilder featureSB = new StringBuilder();
		featureSB.append("{");
		// Field arrays are written only when both are non-empty. If the name and value arrays
		// differ in length, each is written in full anyway.
		if (mFieldNames.length > 0 && mFieldValues.length > 0) {
			featureSB.append("\"fieldNames\":[");
			for (int i = 0; i < mFieldNames.length; i++) {
				featureSB.append("\"" + escapeJson(mFieldNames[i]) + "\"");
				if (i != mFieldNames.length - 1) {
					featureSB.append(",");
				}
			}
			featureSB.append("],\"fieldValues\":[");
			for (int i = 0; i < mFieldValues.length; i++) {
				featureSB.append("\"" + escapeJson(mFieldValues[i]) + "\"");
				if (i != mFieldValues.length - 1) {
					featureSB.append(",");
				}
			}
			featureSB.append("]");
		}
		if (mGeometry != null) {
			featureSB.append(featureSB.length() > 1 ? ",\"geometry\":" : "\"geometry\":");
			featureSB.append(mGeometry.toJson());
		}
		featureSB.append("}");
		return featureSB.toString();
	}

	private static String escapeJson(String s) {
		return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"");
	}

    /**
     * @return the geometry of the Feature
     */
	public Geometry getGeometry() {
		return mGeometry;
	}

    /**
     * @return the field names of the Feature
     */	
	public String[] getFieldNames() {
		return mFieldNames;
	}

    /**
     * @return the field values of the Feature
     */	
	public String[] getFieldValues() {
		return mFieldValues;
	}
}
