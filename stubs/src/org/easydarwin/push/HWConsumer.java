// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): the hardware H.264 encoder feeding a pusher; it encodes nothing.
package org.easydarwin.push;

import android.content.Context;

public class HWConsumer implements VideoConsumer {
    public HWConsumer(Context context, Pusher pusher) {
    }

    @Override
    public void onVideoStart(int width, int height) {
    }

    @Override
    public int onVideo(byte[] data, int format) {
        return 0;
    }

    @Override
    public void onVideoStop() {
    }
}
