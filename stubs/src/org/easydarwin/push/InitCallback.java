// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): the callback a caller hands to initPush.
package org.easydarwin.push;

public interface InitCallback {
}
