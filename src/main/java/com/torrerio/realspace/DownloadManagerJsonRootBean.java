/*
 * Gson target for a tile descriptor: lodTreeExport holds a tileInfo, whose modelPath names the
 * model file and whose children each wrap another tileInfo. This forms the tree that parseJson and
 * getpath walk to collect model paths.
 */
package com.torrerio.realspace;

import java.util.List;

	class DownloadManagerJsonRootBean {
	
		private LodTreeExport lodTreeExport;
		public void setLodTreeExport(LodTreeExport lodTreeExport) {
			this.lodTreeExport = lodTreeExport;
		}
		public LodTreeExport getLodTreeExport() {
			return lodTreeExport;
		}
	
	class LodTreeExport {
	     private String name;
	     private TileInfo tileInfo;
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setTileInfo(TileInfo tileInfo) {
			this.tileInfo = tileInfo;
		}
		public TileInfo getTileInfo() {
			return tileInfo;
		}

	    
	    }

	class TileInfo {
	     private int lodNum;
	     private String modelPath;
	     private String rangeMode;
	     private double rangeValue;
	     /**
	      * Null when the JSON has no children; parseJson then returns early and getpath stops
	      * descending.
	      */
	     private List<Children> children;
		public void setLodNum(int lodNum) {
			this.lodNum = lodNum;
		}
		public int getLodNum() {
			return lodNum;
		}
		public void setModelPath(String modelPath) {
			this.modelPath = modelPath;
		}
		public String getModelPath() {
			return modelPath;
		}
		public void setRangeMode(String rangeMode) {
			this.rangeMode = rangeMode;
		}
		public String getRangeMode() {
			return rangeMode;
		}
		public void setRangeValue(double rangeValue) {
			this.rangeValue = rangeValue;
		}
		public double getRangeValue() {
			return rangeValue;
		}
		public void setChildren(List<Children> children) {
			this.children = children;
		}
		public List<Children> getChildren() {
			return children;
		}

	    
	    }

	/**
	 * Wraps a tileInfo; getpath skips a child whose tileInfo is null.
	 */
	class Children {
	     private TileInfo tileInfo;
		public void setTileInfo(TileInfo tileInfo) {
			this.tileInfo = tileInfo;
		}
		public TileInfo getTileInfo() {
			return tileInfo;
		}

	    
	    }
}
