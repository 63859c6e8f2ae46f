package com.torrerio.ar.arcartograph;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 尺子功能的常量定义。
 */
class Config {
	/** 绘制状态：0 正在测量的线段，1 已测量的线段，2 画点，3 高度线 */
	@IntDef({ 0, 1, 2, 3 })
	@Retention(RetentionPolicy.SOURCE)
	@interface DrawState {
	}
}
