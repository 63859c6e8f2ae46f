/*
 * Wraps one native symbol tree node behind a long handle. Each getter except getChildSymbolCount
 * first rejects a zero handle with an IllegalStateException built by ResourceMessage, then asks
 * SymbolInfoNative for the value. Children come back as new wrappers over native handles, and node
 * and graphic types arrive as ints that EnumLookup turns into constants.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandleDisposable;

public class SymbolInfo extends InternalHandleDisposable {

	private SymbolInfo() {
		// Creates a fresh native node and passes true to setHandle, unlike the handle-wrapping
		// constructor; dispose proceeds only when getIsDisposable() is true.
		setHandle(SymbolInfoNative.jni_New(), true);
	}

	SymbolInfo(long handle) {
		// Passes false to setHandle; getChildSymbol, SymbolLibrary.getRootNode and
		// SymbolLibrary.querySymbol all build their results this way.
		setHandle(handle, false);
	}

	/**
	 * 获取子结点数
	 */
	public int getChildSymbolCount() {
		return SymbolInfoNative.jni_GetChildCount(getHandle());
	}

	/**
	 * 通过索引获取结点
	 */
	public SymbolInfo getChildSymbol(int index) {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getChildSymbols()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		// Each call builds a new wrapper, so two calls with the same index give distinct Java
		// objects over the same handle value.
		long handle = SymbolInfoNative.jni_GetChildSymbol(getHandle(), index);
		return new SymbolInfo(handle);
	}

	/**
	 * 获取符号库ID
	 */
	public int getSymbolLibId() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getSymbolLibId()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolInfoNative.jni_GetSymbolLibId(getHandle());
	}

	/**
	 * 获取符号编码
	 */
	public int getSymbolCode() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getSymbolCode()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolInfoNative.jni_GetSymbolCode(getHandle());
	}

	/**
	 * 获取符号名称
	 */
	public String getSymbolName() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getSymbolName()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolInfoNative.jni_GetSymbolName(getHandle());
	}

	/**
	 * 获取节点类型
	 */
	public SymbolInfoNodeType getInfoNodeType() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getInfoNodeType()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		// SYMBOL_GROUP and SYMBOL_NODE carry equal value and ugcValue (0 and 1), so a native 1
		// selects SYMBOL_NODE whichever field is compared.
		return (SymbolInfoNodeType) EnumLookup
				.parseEnumValue(
						SymbolInfoNodeType.class, SymbolInfoNative
								.jni_GetNodeType(getHandle()));
	}

	/**
	 * 获取图元类型
	 */
	public GraphicObjectType getGraphicObjectType() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage(
							"getGraphicObjectType()",
							"Handle_ObjectHasBeenDisposed",
							"data_resources");
			throw new IllegalStateException(message);
		}
		return (GraphicObjectType) EnumLookup
				.parseEnumValue(GraphicObjectType.class, SymbolInfoNative
						.jni_GetObjectType(getHandle()));
	}

	@Override
	public void dispose() {
		if (!getIsDisposable()) {
			String message = ResourceMessage.buildMessage("dispose()",
					"Handle_UndisposableObject", "data_resources");
			throw new UnsupportedOperationException(message);
		}
		// jni_Delete must read the handle before clearHandle runs.
		SymbolInfoNative.jni_Delete(getHandle());
		clearHandle();
	}
}
