package com.torrerio.ar.arcartograph;

/**
 * View的公共接口。
 */
interface BaseViewImpl {
}
