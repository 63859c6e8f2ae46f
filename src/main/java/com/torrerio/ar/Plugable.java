/*
 * Contract for objects that carry plugins: add, remove or clear them, look up the first or all
 * plugins of a class, and test membership.
 */
package com.torrerio.ar;

import java.util.List;

/**
 * 可挂接插件的对象。
 */
interface Plugable<T extends Plugin> {
	void addPlugin(T plugin);

	boolean removePlugin(T plugin);

	void removeAllPlugins();

	T getFirstPlugin(Class<? extends T> clazz);

	boolean containsAnyPlugin(Class<? extends T> clazz);

	boolean containsPlugin(T plugin);

	List<T> getAllPlugins(Class<? extends T> clazz, List<T> collection);

	List<T> getAllPugins(Class<? extends T> clazz);

	List<T> getAllPlugins();
}
