/*
 * Base for the SDK's constant classes. Each constant registers itself in a per-class list when it
 * is constructed, and lookups by Java value, kernel value or field name search that list.
 * constants() forces the class to initialise first so its static constants exist, and names come
 * from reflecting over the class's public static fields to find the one holding the very same
 * instance. equals and hashCode use only the class and the Java value.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the SDK's enumerations: each constant has its Java value and the kernel's (UGC) value.
 */
public abstract class Enum {
	/**
	 * Registry filled by the constructor and keyed by the concrete subclass; every access
	 * synchronizes on the map itself.
	 */
	private static final Map<Class, List<Enum>> CONSTANTS = new HashMap<Class, List<Enum>>();

	private final int value;
	private final int ugcValue;
	// values made at run time (custom enumerations), by class
	protected static final Map<Class, List<Enum>> m_hashMap = new HashMap<Class, List<Enum>>();
	private boolean custom;

	protected Enum(int value, int ugcValue) {
		this.value = value;
		this.ugcValue = ugcValue;
		synchronized (CONSTANTS) {
			List<Enum> list = CONSTANTS.get(getClass());
			if (list == null) {
				list = new ArrayList<Enum>();
				CONSTANTS.put(getClass(), list);
			}
			list.add(this);
		}
	}

	protected final void setCustom(boolean custom) {
		this.custom = custom;
	}

	public final int value() {
		return value;
	}

	// 常量名，例如 SearchMode.QUADTREE.name() 为 "QUADTREE"
	public String name() {
		// Goes through getNameByValue, so if two constants shared a value, the first one
		// registered would supply the name.
		return getNameByValue(getClass(), value);
	}

	private static List<Enum> constants(Class type) {
		try {
			// the constants are made when the class initialises
			Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(type.getName());
		}
		synchronized (CONSTANTS) {
			List<Enum> list = CONSTANTS.get(type);
			// Returns a copy so callers can iterate without holding the lock; a class with no
			// constants gives an empty list.
			return list == null ? new ArrayList<Enum>() : new ArrayList<Enum>(list);
		}
	}

	public static Enum parse(Class type, int value) {
		for (Enum e : constants(type)) {
			// First constant with a matching value wins; no match throws IllegalArgumentException,
			// e.g. parse(FieldType.class, 42).
			if (e.value == value) {
				return e;
			}
		}
		throw new IllegalArgumentException(type.getName() + ": " + value);
	}

	// by the constant's name, e.g. parse(FieldType.class, "TEXT")
	public static Enum parse(Class type, String name) {
		for (Enum e : constants(type)) {
			// Names compare case-sensitively, so "text" does not match FieldType.TEXT and throws.
			if (getNameByValue(type, e.value).equals(name)) {
				return e;
			}
		}
		throw new IllegalArgumentException(type.getName() + ": " + name);
	}

	public static String getNameByValue(Class type, int value) {
		Enum e = parse(type, value);
		for (java.lang.reflect.Field f : type.getFields()) {
			try {
				// Identity comparison picks the static field that holds this exact instance;
				// fields that cannot be read are skipped.
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(null) == e) {
					return f.getName();
				}
			} catch (IllegalAccessException ex) {
			}
		}
		throw new IllegalArgumentException(type.getName() + ": " + value);
	}

	protected static int internalGetUGCValue(Enum e) {
		return e.ugcValue;
	}

	protected static Enum internalParseUGCValue(Class type, int ugcValue) {
		for (Enum e : constants(type)) {
			if (e.ugcValue == ugcValue) {
				return e;
			}
		}
		throw new IllegalArgumentException(type.getName() + ": " + ugcValue);
	}

	// the constant's name, as callers send it to services (e.g. "POINT")
	@Override
	public String toString() {
		for (java.lang.reflect.Field f : getClass().getFields()) {
			try {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.get(null) == this) {
					return f.getName();
				}
			} catch (IllegalAccessException ex) {
			}
		}
		// Reached when no public static field holds this instance, giving Object's
		// class-name-and-hash form.
		return super.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only the class and the Java value, matching hashCode, so any same-class
		// instance with the same value is equal.
		return obj != null && obj.getClass() == getClass() && ((Enum) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
