package com.torrerio.data;

/**
 * 提示信息：资源键加上出错的参数或方法名。
 */
public class InternalResource {
	public static String loadString(String name, String key, String resources) {
		return key + ": " + name;
	}
}
