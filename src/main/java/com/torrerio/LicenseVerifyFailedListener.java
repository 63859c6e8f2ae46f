/*
 * Listener interface with one callback that receives the event object when a license check fails.
 */
package com.torrerio;

import java.util.EventListener;

/**
 * 授权检查失败事件的监听器
 */
public interface LicenseVerifyFailedListener extends EventListener {
	void licenseVerifyFailed(LicenseVerifyFailedEvent event);
}
