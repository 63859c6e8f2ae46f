/*
 * Describes one table field: its name, caption, type and constraints, with TEXT as the default
 * type and empty strings as the default name and caption. The copy constructor copies every member
 * so that collections can hold independent instances. convert turns an incoming value into the
 * Java type that matches the field's type.
 */
package com.torrerio.data;

/**
 * 字段信息。以 Sm 开头的字段是系统字段。
 */
public class FieldInfo {
	private String m_name = "";
	private String m_caption = "";
	private FieldType m_type = FieldType.TEXT;
	private String m_defaultValue;
	private int m_maxLength;
	private boolean m_required;
	private boolean m_zeroLengthAllowed = true;

	public FieldInfo() {
	}

	public FieldInfo(String name, FieldType type) {
		m_name = name;
		m_type = type;
	}

	public FieldInfo(FieldInfo info) {
		m_name = info.m_name;
		m_caption = info.m_caption;
		m_type = info.m_type;
		m_defaultValue = info.m_defaultValue;
		m_maxLength = info.m_maxLength;
		m_required = info.m_required;
		m_zeroLengthAllowed = info.m_zeroLengthAllowed;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setCaption(String caption) {
		m_caption = caption;
	}

	public FieldType getType() {
		return m_type;
	}

	public void setType(FieldType type) {
		m_type = type;
	}

	String getDefaultValue() {
		return m_defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		m_defaultValue = defaultValue;
	}

	public void setMaxLength(int maxLength) {
		m_maxLength = maxLength;
	}

	public void setRequired(boolean required) {
		m_required = required;
	}

	public void setZeroLengthAllowed(boolean zeroLengthAllowed) {
		m_zeroLengthAllowed = zeroLengthAllowed;
	}

	public boolean isSystemField() {
		// Case-insensitive prefix test: "SmID" and "smX" count as system fields, while a null or
		// one-letter name does not.
		return m_name != null && m_name.regionMatches(true, 0, "Sm", 0, 2);
	}

	// 把值换成本字段类型的值；数字字段遇到不是数字的文本时抛出 NumberFormatException
	Object convert(Object value) {
		// Null stays null whatever the type; CHAR and TEXT fields take the value's string form.
		if (value == null || m_type == FieldType.TEXT || m_type == FieldType.CHAR) {
			return value == null ? null : value.toString();
		}
		if (m_type == FieldType.BOOLEAN) {
			// Text goes through Boolean.valueOf, so only "true" in any letter case gives true;
			// "yes" gives false.
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		}
		if (m_type == FieldType.DATETIME) {
			return value;
		}
		// Text is parsed as a double first, so "42.7" for an INT32 field ends as 42 after intValue
		// truncates it.
		Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());
		if (m_type == FieldType.DOUBLE) {
			return number.doubleValue();
		}
		if (m_type == FieldType.SINGLE) {
			return number.floatValue();
		}
		// BYTE, INT16 and INT32 all come back as Integer; only INT64 yields Long.
		return m_type == FieldType.INT64 ? (Object) number.longValue() : (Object) number.intValue();
	}
}
