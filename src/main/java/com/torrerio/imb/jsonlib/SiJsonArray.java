/*
 * Wraps an org.json JSONArray for reading by index. SiJsonObject.getJsonArray builds it through
 * the package-private constructor. Each read turns a JSONException, such as an index out of range
 * or a value of the wrong type, into an IllegalArgumentException that keeps the same message and
 * cause.
 */
package com.torrerio.imb.jsonlib;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON 数组，基于 org.json；越界或类型不符时抛出 IllegalArgumentException。
 */
public class SiJsonArray {
	private JSONArray m_json;

	SiJsonArray(JSONArray json) {
		m_json = json;
	}

	public int getArraySize() {
		return m_json.length();
	}

	public String getString(int index) {
		try {
			return m_json.getString(index);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public SiJsonObject getJsonObject(int index) {
		try {
			// Each call wraps the element in a new SiJsonObject.
			return new SiJsonObject(m_json.getJSONObject(index));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public void dispose() {
		// After dispose, every method here throws NullPointerException because m_json is null.
		m_json = null;
	}
}
