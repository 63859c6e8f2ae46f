package com.torrerio.ar;

/**
 * ARRenderer中预留的绘制器，目前只被创建，不参与绘制。
 */
class CubeRenderer2 {
}
