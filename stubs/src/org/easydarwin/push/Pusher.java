// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): the pusher interface, called members only.
package org.easydarwin.push;

import android.content.Context;

public interface Pusher {
    void initPush(Context context, InitCallback callback);

    void setMediaInfo(int videoCodec, int videoFps, int audioCodec, int audioChannel, int audioSamplerate, int audioBitPerSample);

    void start(String serverIP, String serverPort, String streamName, int transType);

    void stop();
}
