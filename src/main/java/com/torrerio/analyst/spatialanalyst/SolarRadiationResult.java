/*
 * A read-only holder for the four solar radiation output grids. It can only be constructed inside
 * this package and exposes the grids through getters. The constructor stores each grid reference
 * as given, so any of them may be null, and nothing in this class disposes them.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.DatasetGrid;

/**
 * 太阳辐射分析结果：总辐射、直接辐射、散射辐射和日照时长栅格，未生成的为 null。
 */
public class SolarRadiationResult {
	private DatasetGrid totalGrid;
	private DatasetGrid directGrid;
	private DatasetGrid diffuseGrid;
	private DatasetGrid durationGrid;

	SolarRadiationResult(DatasetGrid totalGrid, DatasetGrid directGrid, DatasetGrid diffuseGrid, DatasetGrid durationGrid) {
		this.totalGrid = totalGrid;
		this.directGrid = directGrid;
		this.diffuseGrid = diffuseGrid;
		this.durationGrid = durationGrid;
	}

	public DatasetGrid getTotalGrid() {
		return this.totalGrid;
	}

	public DatasetGrid getDirectGrid() {
		return this.directGrid;
	}

	public DatasetGrid getDiffuseGrid() {
		return this.diffuseGrid;
	}

	public DatasetGrid getDurationGrid() {
		return this.durationGrid;
	}
}
