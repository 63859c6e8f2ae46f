package com.torrerio.distributeanalystservices;

import java.util.ArrayList;

/**
 * 分布式分析的结果监听器。
 */
public interface DistributeAnalystListener {
	/**
	 * @param bSuccess 是否成功
	 * @param paths 结果地图的路径
	 */
	void onPostExecute(boolean bSuccess, ArrayList<String> paths);

	void onExecuteFailed(String errorMsg);
}
