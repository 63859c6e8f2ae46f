/*
 * Reports request success or failure, returned features, data-service completion and an added
 * feature's ID.
 */
package com.torrerio.services;

/**
 * 服务返回的回调，ServiceBase 在创建服务的线程上调用。
 */
public interface ResponseCallback {
	void requestSuccess();

	void requestFailed(String errorMsg);

	void receiveResponse(FeatureSet featureSet);

	void dataServiceFinished(String msg);

	void addFeatureSuccess(int smID);
}
