/*
 * Holder of three callback interfaces that take zero, one or two typed arguments.
 */
package com.torrerio.onlineservices.utils;

/**
 * 通用回调：无参、一个参数、两个参数
 */
public class CommonHandler {

	public interface EmptyArg {
		void handle();
	}

	public interface OneArg<T> {
		void handle(T t);
	}

	public interface TwoArg<T, U> {
		void handle(T t, U u);
	}
}
