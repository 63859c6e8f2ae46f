/*
 * Single-method presenter interface whose start is the entry point for setup.
 */
package com.torrerio.ar.arcartograph;

/**
 * Presenter的公共接口：视图挂接后开始工作。
 */
interface BasePresenterImpl {
	void start();
}
