/*
 * Single UTF8 instance whose name() returns the Java charset name "UTF-8" rather than the
 * constant's name.
 */
package com.torrerio.data;

/**
 * 字符集枚举类。
 */
public class Charset extends Enum {
	private final String m_name;

	private Charset(int value, int ugcValue, String name) {
		super(value, ugcValue);
		m_name = name;
	}

	public static final Charset UTF8 = new Charset(0, 0, "UTF-8");

	// Java 字符集名称
	public String name() {
		return m_name;
	}
}
