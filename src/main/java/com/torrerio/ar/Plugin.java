package com.torrerio.ar;

/**
 * 插件的公共基接口。
 */
interface Plugin {
}
