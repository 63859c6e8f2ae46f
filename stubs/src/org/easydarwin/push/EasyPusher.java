// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): the RTSP pusher (a streaming server client); it pushes nothing.
package org.easydarwin.push;

import android.content.Context;

public class EasyPusher implements Pusher {
    @Override
    public void initPush(Context context, InitCallback callback) {
    }

    @Override
    public void setMediaInfo(int videoCodec, int videoFps, int audioCodec, int audioChannel, int audioSamplerate, int audioBitPerSample) {
    }

    @Override
    public void start(String serverIP, String serverPort, String streamName, int transType) {
    }

    @Override
    public void stop() {
    }
}
