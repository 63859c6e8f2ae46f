/*
 * Query settings kept in two places. Each setter first writes to the owned kernel object and then
 * caches the value in a field that package code reads back. setHasGeometry keeps no cached copy,
 * and dispose frees the kernel object.
 */
package com.torrerio.data;

/**
 * 查询参数：属性过滤条件、结果字段、游标类型、是否取几何对象。
 */
public class QueryParameter extends InternalHandleDisposable {
	/**
	 * These cached defaults hold until a setter runs: an empty filter, no result fields and a
	 * DYNAMIC cursor.
	 */
	private String m_attributeFilter = "";
	private String[] m_resultFields = new String[0];
	private CursorType m_cursorType = CursorType.DYNAMIC;

	public QueryParameter() {
		setHandle(QueryParameterNative.jni_New(), true);
	}

	String getAttributeFilter() {
		return m_attributeFilter;
	}

	public void setAttributeFilter(String attributeFilter) {
		QueryParameterNative.jni_SetAttributeFilter(getHandle(), attributeFilter);
		m_attributeFilter = attributeFilter;
	}

	String[] getResultFields() {
		return m_resultFields;
	}

	public void setResultFields(String[] resultFields) {
		QueryParameterNative.jni_SetResultFields(getHandle(), resultFields);
		// A copy of the array is cached, so later changes the caller makes to the array do not
		// alter it. A null array reaches the native call first and then throws
		// NullPointerException here.
		m_resultFields = resultFields.clone();
	}

	CursorType getCursorType() {
		return m_cursorType;
	}

	public void setCursorType(CursorType cursorType) {
		QueryParameterNative.jni_SetCursorType(getHandle(), Enum.internalGetUGCValue(cursorType));
		m_cursorType = cursorType;
	}

	public void setHasGeometry(boolean hasGeometry) {
		QueryParameterNative.jni_SetHasGeometry(getHandle(), hasGeometry);
	}

	public void dispose() {
		if (getHandle() != 0 && getIsDisposable()) {
			QueryParameterNative.jni_Delete(getHandle());
		}
		clearHandle();
	}
}
