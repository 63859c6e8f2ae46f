/*
 * Builds a message from a trimmed name line followed by a string from a resource bundle.
 */
package com.torrerio.data;

/**
 * 提示信息：出错的参数或方法名（去掉首尾空白）一行，再接资源包 resources 中 key 的文字；
 * 资源包或键不存在时只有名字那一行。
 */
public class InternalResource {
	public static String loadString(String name, String key, String resources) {
		String message = "";
		if (name != null && !name.trim().equals("")) {
			message = name.trim() + "\n";
		}
		try {
			return message + java.util.ResourceBundle.getBundle(resources).getString(key);
		} catch (Exception e) {
			return message;
		}
	}
}
