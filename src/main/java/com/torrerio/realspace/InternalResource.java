/*
 * Private constructor only; the class adds nothing to its data-package parent.
 */
package com.torrerio.realspace;

// 本包的提示信息，取自数据包
class InternalResource extends com.torrerio.data.InternalResource {
	private InternalResource() {
	}
}
