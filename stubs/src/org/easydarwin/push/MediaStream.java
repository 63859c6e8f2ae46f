// Stand-in for the EasyDarwin RTSP pusher library (outside code, not served): the media stream's encoder description.
package org.easydarwin.push;

public class MediaStream {
    public static class CodecInfo {
        public String mName;
        public int mColorFormat;
    }
}
