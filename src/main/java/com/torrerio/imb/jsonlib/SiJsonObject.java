/*
 * Wraps an org.json JSONObject, built either by parsing a string or from an existing object.
 * Callers can put strings, read strings, ints, nested objects and arrays by key, and serialise it
 * back with toString. Parsing, put and each getter turn a JSONException into an
 * IllegalArgumentException that keeps the original as its cause, so callers handle a single
 * unchecked type.
 */
package com.torrerio.imb.jsonlib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 对象，基于 org.json；解析失败或缺少键时抛出 IllegalArgumentException。
 */
public class SiJsonObject {
	private JSONObject m_json;

	public SiJsonObject(String json) {
		try {
			// Malformed text such as "{a:" fails here and surfaces as IllegalArgumentException.
			m_json = new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	SiJsonObject(JSONObject json) {
		m_json = json;
	}

	public void put(String key, String value) {
		try {
			m_json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public String getString(String key) {
		try {
			return m_json.getString(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public int getInt(String key) {
		try {
			return m_json.getInt(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public SiJsonObject getJsonObject(String key) {
		try {
			// A missing key, or a value that is not an object, raises IllegalArgumentException.
			// Nested objects come back wrapped in a new SiJsonObject.
			return new SiJsonObject(m_json.getJSONObject(key));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public SiJsonArray getJsonArray(String key) {
		try {
			// Used by nested readers. This is the path by which SiJsonArray instances are created.
			return new SiJsonArray(m_json.getJSONArray(key));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public void dispose() {
		// After dispose, every method, including toString, throws NullPointerException.
		m_json = null;
	}

	@Override
	public String toString() {
		// Produces compact JSON text from the current contents, including any values added with
		// put.
		return m_json.toString();
	}
}
