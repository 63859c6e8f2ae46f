/*
 * Static bridges that expose the data Enum's core-value conversions to this package; the private
 * constructor means it is never instantiated.
 */
package com.torrerio.realspace;

import com.torrerio.data.Enum;

// 本包取用枚举的内核值
abstract class InternalEnum extends Enum {
	private InternalEnum() {
		super(0, 0);
	}

	static int getUGCValue(Enum e) {
		return internalGetUGCValue(e);
	}

	static Enum parseUGCValue(Class type, int ugcValue) {
		return internalParseUGCValue(type, ugcValue);
	}
}
