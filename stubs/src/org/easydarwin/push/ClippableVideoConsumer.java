// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): a consumer that clips frames to a size and hands them on.
package org.easydarwin.push;

import android.content.Context;

public class ClippableVideoConsumer implements VideoConsumer {
    private final VideoConsumer consumer;

    public ClippableVideoConsumer(Context context, VideoConsumer consumer, int width, int height) {
        this.consumer = consumer;
    }

    @Override
    public void onVideoStart(int width, int height) {
        consumer.onVideoStart(width, height);
    }

    @Override
    public int onVideo(byte[] data, int format) {
        return consumer.onVideo(data, format);
    }

    @Override
    public void onVideoStop() {
        consumer.onVideoStop();
    }
}
