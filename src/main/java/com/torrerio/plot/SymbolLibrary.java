/*
 * Reads a symbol library's metadata, symbol counts and symbol tree through a native handle. Every
 * method first rejects a zero handle with an IllegalStateException whose text comes from
 * ResourceMessage. It then forwards the handle to the matching SymbolLibraryNative call. Nodes it
 * hands out, the root from getRootNode and the hits from querySymbol, are wrapped with
 * SymbolInfo's handle constructor.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandleDisposable;

public class SymbolLibrary extends InternalHandleDisposable {
	/**
	 * Public, so code in any package can wrap a library handle; setHandle gets false, as in
	 * SymbolInfo's handle constructor.
	 */
	public SymbolLibrary(long handle) {
		setHandle(handle, false);
	}

	public SymbolInfo getRootNode() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getRootNode()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		// A zero root from the native side is refused with the same exception type as a zero
		// library handle, so no SymbolInfo over handle 0 leaves this method.
		long rootNode = SymbolLibraryNative.jni_GetRootNode(getHandle());
		if (rootNode == 0) {
			String message = ResourceMessage
					.buildMessage("getRootNode()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return new SymbolInfo(rootNode);
	}

	/**
	 * 获取符号库ID
	 */
	public int getLibId() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getLibId()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetLibId(getHandle());
	}

	public int getSymbolCount() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getSymbolCount()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetSymbolCount(getHandle());
	}

	/**
	 * 获取符号库名字
	 */
	public String getSymbolLibName() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getSymbolLibName()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetSymbolLibName(getHandle());
	}

	/**
	 * 获取符号库分类信息
	 */
	public String getClassFication() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getClassFication()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetClassFication(getHandle());
	}

	/**
	 * 获取符号库创建时间
	 */
	public String getCreateTime() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getCreateTime()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetCreateTime(getHandle());
	}

	/**
	 * 获取符号库创建者
	 */
	public String getCreator() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getCreator()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetCreator(getHandle());
	}

	/**
	 * 获取符号库最后修改时间
	 */
	public String getModifyTime() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getModifyTime()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetModifyTime(getHandle());
	}

	/**
	 * 获取符号库版本
	 */
	public String getVersion() {
		if (getHandle() == 0) {
			String message = ResourceMessage.buildMessage("getVersion()",
					"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetVersion(getHandle());
	}

	@Override
	public void dispose() {
		// Unlike SymbolInfo.dispose, no jni call or clearHandle follows this check; the method
		// only throws UnsupportedOperationException when getIsDisposable() is false.
		if (!getIsDisposable()) {
			String message = ResourceMessage.buildMessage("dispose()",
					"Handle_UndisposableObject", "data_resources");
			throw new UnsupportedOperationException(message);
		}
	}

	public int getSymbolDotCount() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getSymbolCount()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetSymbolDotCount(getHandle());
	}
	
	public int getSymbolAlgoCount() {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getSymbolCount()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLibraryNative.jni_GetSymbolAlgoCount(getHandle());
	}
	
	public SymbolInfo[] querySymbol(String exp) {
		if (getHandle() == 0) {
			String message = ResourceMessage
					.buildMessage("getSymbolCount()",
							"Handle_ObjectHasBeenDisposed", "data_resources");
			throw new IllegalStateException(message);
		}
		// Two native passes over the same exp: the first returns the match count, which sizes
		// handles, and the second fills that array in place. For example, a count of 3 yields
		// three wrappers, and a count of 0 yields an empty array with no SymbolInfo built. A
		// negative count would throw NegativeArraySizeException at the allocation.
		int count = SymbolLibraryNative.jni_GetQuerySymbolCount(getHandle(), exp);
		long[] handles = new long[count];
		SymbolLibraryNative.jni_QuerySymbol(getHandle(), exp, handles);
		SymbolInfo[] result = new SymbolInfo[count];
		for(int i = 0; i < count; i++) {
			// Each hit goes through SymbolInfo's handle constructor, so its setHandle flag is
			// false, as for getRootNode.
			result[i] = new SymbolInfo(handles[i]);
		}
		return result;
	}
	
}
