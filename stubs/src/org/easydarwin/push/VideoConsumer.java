// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): a consumer of raw video frames.
package org.easydarwin.push;

public interface VideoConsumer {
    void onVideoStart(int width, int height);

    int onVideo(byte[] data, int format);

    void onVideoStop();
}
