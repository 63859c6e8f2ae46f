package com.torrerio.ai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrerio.ai.customview.AutoFitTextureView;
import com.torrerio.ai.customview.OverlayView;
import com.torrerio.ai.customview.RecognitionScoreView;
import com.torrerio.ai.env.BorderedText;
import com.torrerio.ai.env.ImageUtils;
import com.torrerio.ai.env.Logger;
import com.torrerio.ai.env.Size;
import com.torrerio.ai.tflite.Classifier;
import com.torrerio.ai.tflite.TFLiteObjectDetectionAPIModel;
import com.torrerio.data.Environment;
import com.torrerio.data.Geometry;
import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.data.Point2D;
import com.torrerio.distributeanalystservices.DataFlowOnline;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import org.easydarwin.push.ClippableVideoConsumer;
import org.easydarwin.push.EasyPusher;
import org.easydarwin.push.HWConsumer;
import org.easydarwin.push.InitCallback;
import org.easydarwin.push.MediaStream;
import org.easydarwin.push.Pusher;
import org.easydarwin.push.VideoConsumer;
import org.easydarwin.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;
import org.tensorflow.demo.tracking.MultiBoxTracker;

/**
 * A view that uses a TFLite object detector and a MultiBoxTracker to detect and then track
 * objects.
 */
public class AIDetectView extends RelativeLayout {
    // Configuration values for the prepackaged SSD model.
    private static final int TF_OD_API_INPUT_SIZE = 300;

    /**
     * Passed to getTransformationMatrix so the frame is scaled into the square model input without
     * stretching.
     */
    private static final boolean MAINTAIN_ASPECT = true;

    /**
     * The background step picks one of these thresholds by MODE; since MODE is fixed to
     * TF_LITE_OD_API, the 0.6 value is the one applied to both raw results and tracked objects.
     */
    private static final float MINIMUM_CONFIDENCE_MULTIBOX = 0.1F;
    private static final float MINIMUM_CONFIDENCE_TF_OD_API = 0.6F;
    private static final float MINIMUM_CONFIDENCE_YOLO = 0.25F;

    protected static final boolean SAVE_PREVIEW_BITMAP = false;

    /**
     * Target handed to chooseOptimalSize; with 640x480 any candidate must have both sides at least
     * 480 unless the exact size is supported.
     */
    private static Size DESIRED_PREVIEW_SIZE = new Size(640, 480);
    /**
     * Converted to pixels with the display density in onPreviewSizeChosen.
     */
    private static final float TEXT_SIZE_DIP = 10;

    private static final Logger LOGGER = new Logger();

    /**
     * Set in onPreviewSizeChosen as the given rotation minus the screen rotation, and used both
     * for the crop matrix and for tracker.onFrame.
     */
    private Integer sensorOrientation;

    /**
     * Stays null until the first frame triggers onPreviewSizeChosen; while null, each frame's
     * buffer is handed straight back to the camera.
     */
    private Classifier detector;

    private long lastProcessingTimeMs;
    /**
     * Full-size ARGB copy of the current frame, then drawn through frameToCropTransform into
     * croppedBitmap, which is the model's inputSize square.
     */
    private Bitmap rgbFrameBitmap = null;
    private Bitmap croppedBitmap = null;
    private Bitmap cropCopyBitmap = null;

    /**
     * True from the moment a frame is handed to the inference thread until its results are mapped;
     * while set, processImage only updates the tracker and releases the camera buffer.
     */
    private boolean computingDetection = false;

    /**
     * Frame counter bumped once per processed frame and passed to the tracker so detections can be
     * matched to the frame they came from.
     */
    private long timestamp = 0;

    /**
     * frameToCropTransform maps preview pixels into the model input; cropToFrameTransform is its
     * inverse and maps detection boxes back into preview coordinates.
     */
    private Matrix frameToCropTransform;
    private Matrix cropToFrameTransform;

    private MultiBoxTracker tracker;

    /**
     * Reused buffer holding a copy of the whole frame array, taken before the camera buffer is
     * returned so the detection step still has this frame's data.
     */
    private byte[] luminanceCopy;

    private BorderedText borderedText;

    private Handler handUpdateList;
    /**
     * Posts to the "inference" thread; set to null by stopBackgroundThread, after which
     * runInBackground posts nothing.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Both runnables are rebuilt for each accepted frame so they capture that frame's byte array.
     */
    private Runnable imageConverter;
    private Runnable postInferenceCallback;
    /**
     * Fixed mode; the YOLO and MULTIBOX branches below never build a detector.
     */
    private static final DetectorMode MODE = DetectorMode.TF_LITE_OD_API;
    private Context m_Context;
  /**
   * 0 in landscape and 90 in portrait, set in startCamera and used to rotate mPreviewBitmap.
   */
  private int mOrentation;
    private  View mLayoutMain;
    /**
     * Timestamps in milliseconds that throttle the listener reports in the background step to one
     * per mDetectInterval.
     */
    private long lastDetectTimeMs = 0;
    private long curDetectTimeMs = 0;
    private boolean bFirstDetect = true;
    private Timer mPushTimer;
    private Pusher mEasyPusher;//AI识别推流
    /**
     * Created lazily by initVideoConsumer; while null, the push paths create it instead of sending
     * a frame.
     */
    private VideoConsumer mVC;

    private AIDetectViewInfo m_AidetectViewInfo;
    private Camera.CameraInfo camInfo;

    /**
     * Gates tracker updates and throttled listener reports; cleared by pauseDetect and by a click
     * on a recognized object.
     */
    private boolean mIsDetecting = true;

    private Point2D m_Location;

    private Boolean mBinitSendWeb = false;
    private Boolean mBinitReceiveWeb = false;
    private DataFlowOnline dataSender;//发送
    private DataFlowOnline dataReceiver;//接收

    private String mSendWsUrl = "";
    private String mReceiveWsUrl = "";

    /**
     * Replaced on every camera callback, dropped frames included, and null before the first frame.
     */
    private Bitmap mPreviewBitmap = null;

    /**
     * Only init reads this flag, refusing to build anything when it is false.
     */
    private boolean misLicenseValid = false;
    private boolean mbpushStream=false;
    private boolean mbpushAIStream=false;
    private boolean mbEasyPusherInit=false;
    /**
     * Static, so all instances share it; initVideoConsumer overwrites its name and color format
     * with the first usable AVC encoder found.
     */
    public static MediaStream.CodecInfo info2 = new MediaStream.CodecInfo();

    private ArrayAdapter<String> mAdapter;
    RecognitionScoreView scoreView;
    UploadTensorInfoView uploadInfoView;

     public AIDetectView( Context context)
    {
        super(context);
        m_Context = context;
        // The view counts as licensed when either the tablet license manager or the environment
        // license status reports valid; otherwise only a message is printed and init will later
        // throw.
        if (!ITabletLicenseManager.IsLicValied())
        {
            if (!Environment.getLicenseStatus().isLicenseValid())
            {
                System.out.println("check license");
            }
            else
            {
                misLicenseValid = true;
            }
        }
        else
        {
            misLicenseValid = true;
        }


    }


     public AIDetectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_Context = context;
        // Applies the same two-step license rule as the one-argument constructor.
        if (!ITabletLicenseManager.IsLicValied())
        {
            if (!Environment.getLicenseStatus().isLicenseValid())
            {
                System.out.println("check license");
            }
            else
            {
                misLicenseValid = true;
            }
        }
        else
        {
            misLicenseValid = true;
        }
    }


     public AIDetectView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        m_Context = context;
        // Applies the same two-step license rule as the one-argument constructor.
        if (!ITabletLicenseManager.IsLicValied())
        {
            if (!Environment.getLicenseStatus().isLicenseValid())
            {
                System.out.println("check license");
            }
            else
            {
                misLicenseValid = true;
            }
        }
        else
        {
            misLicenseValid = true;
        }
    }


     /**
      * Must be called before init and before the camera delivers frames, because the label list
      * and the model are both loaded from this object's file type, paths and input size.
      */
     public void setDetectInfo(AIDetectViewInfo aidetectview)
     {
         m_AidetectViewInfo = aidetectview;
     }

    /**
     * 设置聚合时使用的类型
     *
     * @param aiPolymerizeClass 使用逗号","分隔
     */
    public void setAiPolymerizeClass(String aiPolymerizeClass)
    {
        // The tracker is only created in initView, so this and the other settings forwarded to it
        // need init to have run first.
        tracker.setAiPolymerizeClass(aiPolymerizeClass);
    }


     public void init()
    {
        // Throws before any view, thread or pusher exists, so a failed license leaves the layout
        // empty.
        if (!misLicenseValid)
        {
            System.out.println("================AI init failed,Please check the license!==============");
            throw new SecurityException("================AI init failed,Please check the license!==============");
        }

        initView(m_Context);
        initData();
    }

    private void initData(){
        // The pusher exists from init onward but is only started by the push methods.
        mEasyPusher = new EasyPusher();
    }

    private boolean initSendWeb() {
        // An empty URL returns false without creating a sender; otherwise a DataFlowOnline is
        // started with execute and the sent flag is set.
        if ("".equals(mSendWsUrl)) {
            System.out.println("Please set the Websocket Send Url by function setSendWsUrl!");
            return false;
        }

        dataSender = new DataFlowOnline();
        dataSender.setAddress(mSendWsUrl);
        dataSender.execute();
        mBinitSendWeb = true;

        return true;
    }

    private boolean initReceiveWeb() {
        // Same rule as the send side: no receiver is built for an empty URL.
        if ("".equals(mReceiveWsUrl)) {
            System.out.println("Please set the Websocket Receive Url by function setReceiveWsUrl!");
            return false;
        }

        dataReceiver = new DataFlowOnline();
        dataReceiver.setAddress(mReceiveWsUrl);
        // The callbacks only print, so received geometry and errors are not passed on.
        dataReceiver.setOnDataFlowListener(new DataFlowOnline.OnDataFlowListener() {
            @Override
            public void onDataFlowReceive(Geometry geometry) {
                System.out.println("public void onDataFlowReceive(Geometry geometry)");
            }

            @Override
            public void onDataFlowReceiveGeoJson(String s) {
                System.out.println("ublic void onDataFlowReceiveGeoJson(String geoJson) {");
            }

            @Override
            public void onDataFlowDidFailed(String s) {
                System.out.println("public void onDataFlowDidFailed(String err) {");
            }
        });
        dataReceiver.execute();
        mBinitReceiveWeb = true;
        return true;
    }



    private void sendData(String strData) {
        if (mBinitSendWeb == false) {
            initSendWeb();
        }
    }


    private void initView(Context context)
    {
        // The texture view fills this layout and is added first, so the overlay added later in
        // onPreviewSizeChosen sits above it.
        textureView = new AutoFitTextureView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(lp);
        tracker = new MultiBoxTracker(context);

        // Created here but only added to the layout on the first preview frame.
        trackingOverlay = new OverlayView(context, null);
        addView(textureView);
        // The camera is opened from the listener once the surface texture exists, since
        // setPreviewTexture needs it.
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        // Detection runs on this thread so model inference does not block the camera callback.
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The no-argument Handler is bound to the looper of the thread calling init.
        handUpdateList = new Handler();
        // Any failure while reading the labels falls back to an empty class list, which the
        // background step treats as accepting every class.
        try{
            this.mDetectClassCountMap = new TreeMap<String,Integer>();
            this.setDetectArrayToUse(getAllDetectArrayProvide());
        }catch(Exception e){
            System.out.println(e.toString());
            this.setDetectArrayToUse(new Vector<String>());
        }
    }
    /**
     * Minimum gap in milliseconds between throttled listener reports; the default 0 reports
     * whenever at least one millisecond has passed since the last one.
     */
    private int mDetectInterval;

    /**
     * 设置检测间隔
     */
    public void setDetectInterval(int interval)
    {
        this.mDetectInterval = interval;
    }

    public int getDetectInterval()
    {
        return this.mDetectInterval;
    }

    /**
     * 设置识别结果监听器
     */
    public void setDetectedListener(DetectListener detectlistener)
    {
        this.mDetectlistener = detectlistener;
    }
    /**
     * Titles the detector output is filtered to; an empty vector keeps every title but also turns
     * off the throttled listener reports.
     */
    private Vector<String> mDetectArray;
    /**
     * Every label read from the label file, refilled on each getAllDetectArrayProvide call.
     */
    private Vector<String> mDetectProvideArray;
    private DetectListener mDetectlistener = null;
    /**
     * TreeMap so counts are handed to onDectetComplete sorted by title; the same instance is
     * cleared and refilled on each detection run.
     */
    private Map<String, Integer> mDetectClassCountMap;
    /**
     * 设置可检测对象
     */
    public void setDetectArrayToUse(Vector<String> detectArray)
    {
        // Copies the titles element by element, so later changes to the caller's vector do not
        // change the filter, and it clears the counts from the previous filter.
        if (this.mDetectArray == null)
        {
            this.mDetectArray = new Vector<String>();
        }
        this.mDetectArray.clear();
        for (String detect : detectArray)
        {
            this.mDetectArray.add(detect);
        }

        if (this.mDetectClassCountMap == null)
        {
            this.mDetectClassCountMap = new TreeMap<String, Integer>();

        }
        else
        {
            this.mDetectClassCountMap.clear();
        }
    }

    /**
     * 设置GPS数据
     */
    public void setGpsData(Point2D location)
    {
        this.m_Location = location;
    }

    /**
     * 获取可检测对象
     */
    public Vector<String> getDetectArrayToUse()
    {
        return mDetectArray;
    }


    public void resumeDetect()
    {
        // Both the view flag and the tracker flag are set, so the background step and the
        // tracker's own drawing agree.
        mIsDetecting = true;
        tracker.setIsDetect(true);
    }


    public void pauseDetect()
    {
        mIsDetecting = false;
        tracker.setIsDetect(false);
    }

    /**
     * 摄像头启动
     */
    public void startCameraPreview(){
        startCamera();
    }
    /**
     * 摄像头释放
     */
    public void stopCameraPreview(){
        stopCamera();
    }

    /**
     * dispose
     */
    public void dispose(){
        // Teardown order: stop the push timer and stream, drop child views, release the camera,
        // join the inference thread, then stop the video consumer.
        if (mPushTimer != null)
        {
            mPushTimer.cancel();
        }
        if (mbpushAIStream)
        {
            mbpushAIStream = false;
            mEasyPusher.stop();
        }
        removeAllViews();
        stopCamera();
        // Joining waits for a detection already posted, so after this no background step touches
        // the tracker or listener.
        stopBackgroundThread();

        if (mVC != null)
        {
            mVC.onVideoStop();
            mVC = null;
        }
    }

    /**
     * 清除识别框（不用再检测一次）
     */
    public void clearDetectObjects()
    {
        // postInvalidate is used because this is also called from the inference thread.
        tracker.clearTrackedObjects();
        trackingOverlay.postInvalidate();
    }

    /**
     * 设置是否启用聚合
     *
     * @param isPolymerize 是否聚合
     */
    public void setPolymerize(boolean isPolymerize)
    {
        tracker.setisPolymerize(isPolymerize);
    }


    public boolean isPolymerize()
    {
        return tracker.isPolymerize();
    }

    /**
     * 设置聚合时是否显示识别框
     *
     * @param isPolyWithDetectRect 是否聚合时显示识别框
     */
    public void setPolyWithRect(boolean isPolyWithDetectRect)
    {

        tracker.setisPolyWithDetectRect(isPolyWithDetectRect);
    }


    public boolean isPolyWithRect()
    {
        return tracker.isPolyWithDetectRect();
    }

    /**
     * 设置聚合图颜色
     *
     * @param aiPolyColorArray 颜色数组，至少4个
     */
    public boolean setPolyColorArray(Vector<Integer> aiPolyColorArray)
    {
        // A list with fewer than 4 colors is rejected with false and the tracker keeps its current
        // colors.
        if (aiPolyColorArray.size() >= 4)
        {
            tracker.setPolyColorArray(aiPolyColorArray);
        }
        else
        {
            System.out.println("Poly color array size must >= 4!!");
            return false;
        }
        return true;
    }

    /**
     * 设置聚合图颜色透明度
     *
     * @param aiPolyColorAlpha 聚合图颜色透明度
     */
    public void setPolyColorAlpha(int aiPolyColorAlpha)
    {

        tracker.setPolyColorAlpha(aiPolyColorAlpha);
    }

    /**
     * 设置聚合大小阈值
     *
     * @param ployWidth 宽度阈值
     * @param polyHeight 高度阈值
     */
    public void setPolymerizeThreshold(int ployWidth, int polyHeight)
    {

        tracker.setmPolymerizeThreshold(ployWidth, polyHeight);
    }

    /**
     * 获取聚合图大小
     */
    public AISize getPolySize()
    {
        // Reads the tracker's size twice and copies width and height into a new AISize.
        return new AISize(tracker.getPolymerizeSize().width, tracker.getPolymerizeSize().height);
    }

    /**
     * 设置聚合图大小
     */
    public void setPolySize(AISize newSize)
    {
        tracker.setmPolymerizeSize(newSize.getWidth(), newSize.getHeight());
    }

    /**
     * 是否正在检测
     */
    public boolean isDetect()
    {
        return mIsDetecting;
    }


    public void setSendWsUrl(String mSendUrl) {
        this.mSendWsUrl = mSendUrl;
    }

    public String getSendWsUrl() {
        return this.mSendWsUrl;
    }

    public void setReceiveWsUrl(String mReceWsUrl) {
        this.mReceiveWsUrl = mReceWsUrl;
    }

    public String getReceiveWsUrl() {
        return this.mReceiveWsUrl;
    }


    public boolean startSendData() {
        // Returns false, and starts nothing, while the send URL is empty.
        return initSendWeb();
    }


    public boolean startReceiveData() {
        return initReceiveWeb();
    }

    public Bitmap getPreviewBitmap(){
        // Latest frame as a rotated bitmap; the object is replaced on each frame, so a caller
        // keeps the one it received.
        return this.mPreviewBitmap;
    }

    public int getTrackedCount()
    {
        return tracker.getTrackedCount();
    }

    /**
     * 重置TrackedCount
     */
    public void resetTrackedCount()
    {
        tracker.resetTrackedCount();
    }

    /**
     * 开始统计识别目标数
     */
    public void startCountTrackedObjs()
    {
        tracker.startCountTrackedObjs();
    }

    /**
     * 结束统计识别目标数：与方法startCountTrackedObjs()配套使用
     */
    public void stopCountTrackedObjs()
    {
        tracker.stopCountTrackedObjs();
    }

    /**
     * 是否正在统计识别目标的数量
     */
    public boolean getIsCountTrackedMode()
    {
        return tracker.isCountTrackedMode();
    }

    /**
     * 设置AI识别效果
     */
    public void setAIDetectStyle(AIDetectStyle aidetectStyle){
        tracker.setAiDetectStyle(aidetectStyle);
    }



    public Vector<String> getAllDetectArrayProvide()throws IOException
    {
        // The same vector instance is cleared and returned on every call, so a second call changes
        // what an earlier caller holds.
        if (mDetectProvideArray == null)
        {
            mDetectProvideArray = new Vector<String>();
        }
        else
        {
            mDetectProvideArray.clear();
        }
        InputStream labelsInput = null;
        // The label source follows fileType: an asset name opened through the asset manager, or an
        // absolute file path.
        if (m_AidetectViewInfo.fileType== AIDetectViewInfo.FileType.ASSETS_FILE){
            String actualFilename = m_AidetectViewInfo.lableFile;
            labelsInput = m_AidetectViewInfo.assetManager.open(actualFilename);
        }else if(m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH){
            File file = new File(m_AidetectViewInfo.lableFile);
            labelsInput = new FileInputStream(file);
        }
        BufferedReader br = null;
        br = new BufferedReader(new InputStreamReader(labelsInput));

        String line;
        while ((line = br.readLine()) != null) {
            LOGGER.w(line);
            // A line containing "?" anywhere, such as "a?b", is left out; every other line,
            // including an empty one, is kept in file order.
            if(line.contains("?") == false){
                mDetectProvideArray.add(line);
            }
        }
        br.close();
        return mDetectProvideArray;
    }

    /**
     * 将预览画面与识别框合成截图
     */
    public Bitmap getScreenCapture(){

        // The overlay is drawn into its own bitmap so the boxes can be layered over the camera
        // image.
        Bitmap overlayBm = Bitmap.createBitmap(trackingOverlay.getWidth(),trackingOverlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBm);
        trackingOverlay.draw(overlayCanvas);

        // Both layers are drawn at the origin of a bitmap the size of this view, the camera image
        // first and the boxes on top.
        Bitmap textureBm = textureView.getBitmap();
        Bitmap screenBitmap = Bitmap.createBitmap(this.getWidth(),this.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas screenCanvas = new Canvas(screenBitmap);
        screenCanvas.drawBitmap(textureBm, 0, 0, new Paint());
        screenCanvas.drawBitmap(overlayBm, 0, 0, new Paint());
        screenCanvas.save();
        screenCanvas.restore();
        // Taking a capture also resumes detection, which undoes a pause made by clicking an
        // object.
        resumeDetect();
        return screenBitmap;
    }

    /**
     * Rebuilds the detector from the new model info using the last preview size and rotation 90,
     * then reloads labels and restarts the camera.
     */
    public void changeModelFile(AIDetectViewInfo aidetectview){
        m_AidetectViewInfo = aidetectview;
        stopCameraPreview();
        // Passes false so the overlay and its callbacks are not added a second time; since
        // rgbBytes is already set, the camera callback does not rebuild the detector again and
        // this one is kept.
        onPreviewSizeChosen(new Size(previewWidth, previewHeight), 90, false);
        try{
            this.mDetectClassCountMap = new TreeMap<String,Integer>();
            this.setDetectArrayToUse(getAllDetectArrayProvide());
        }catch(Exception e){
            System.out.println(e.toString());
        }
        startCameraPreview();
    }


    /**
     * 启动AI推流
     * fps：AI推流的帧率
     * ip: AI推流服务器ip
     * port：AI推流服务器端口
     * id：推流id，用于和其他推流区别
     */
    public void startPushAIStream(String ip,String port,String id,int fps,int width,int height,InitCallback callback){
        // The period is 1000 / fps milliseconds, so fps 25 ticks every 40 ms; fps 0 throws
        // ArithmeticException, and fps above 1000 gives period 0, which Timer rejects.
        int frame = 1000 / fps; mPushTimer = new Timer();
        mPushTimer.schedule(new TimerTask() { @Override public void run() {
            // Runs on the Timer thread: ticks before mbpushAIStream is set do nothing, the first
            // tick after it creates the consumer at width x height, and each later tick captures
            // the view, scales it to the consumer size, converts to I420 and sends it.
            if(mbpushAIStream == true) { if (mVC == null) { initVideoConsumer(width,height); } else { Bitmap ioBitmap = getScreenCapture(); byte[] yuvbyte = getYUVByBitmap(Bitmap.createScaledBitmap(ioBitmap, frameWidth, frameHeight, true)); mVC.onVideo(yuvbyte, 0); }
            }
        } },0,frame);
        mEasyPusher.initPush(m_Context,callback);
        mEasyPusher.setMediaInfo(28, 25, 86018, 1, 8000, 16);
        // The stream name is the id with ".sdp" appended, so id "cam1" publishes "cam1.sdp".
        mEasyPusher.start(ip, port,String.format("%s.sdp", id), 1);

        mbpushAIStream=true;
    }

    /**
     * 推流自定义图片
     */
    public void startPushCustomStream(String ip,String port,String id,Bitmap bitmap,int width,int height,InitCallback callback){
        int orientation = getResources().getConfiguration().orientation;
        // Width and height are swapped to match the screen: in portrait 1280x720 becomes 720x1280,
        // in landscape 720x1280 becomes 1280x720.
        boolean isportrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
         if(isportrait){//竖屏
            if(width>height){//宽大于高需要调换宽高
                int tempHeight = height;
                int tempWidth = width;
                width = tempHeight;
                height = tempWidth;
            }
        }else{//横屏
            if(height>width){//高大于宽需要调换宽高
                int tempHeight = height;
                int tempWidth = width;
                width = tempHeight;
                height = tempWidth;
            }
        }

        // The first call only starts the pusher and the consumer and sends nothing; the given
        // bitmap is scaled, converted and sent from the next call onward.
        if (mVC == null) {
            mEasyPusher.initPush(m_Context,callback);
            mEasyPusher.setMediaInfo(28, 25, 86018, 1, 8000, 16);
            mEasyPusher.start(ip, port,String.format("%s.sdp", id), 1);
            mbpushAIStream = true;
            initVideoConsumer( width, height);
        }else{
            byte[] yuvbyte = getYUVByBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
            mVC.onVideo(yuvbyte, 0);
        }
    }

    public void stopPushAIStream(){
        // The consumer is left in place, so a later startPushAIStream sends frames at the earlier
        // frame size without creating a new one.
        mPushTimer.cancel();
        mEasyPusher.stop();
        mbpushAIStream=false;
    }

    /**
     * 预览的surface
     */
    private AutoFitTextureView textureView;
    OverlayView trackingOverlay;
    ListView resultListView;

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener()
    {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width,final int height)
        {
            // 开启相机的处理
            startCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height)
        {
            // 如果surface或者其内容发生变化的处理
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AIDetectView.this.getLayoutParams());

            // The overlay takes this view's layout params with the texture's new size, so its
            // coordinates line up with the camera image.
            lp.width = width;
            lp.height = height;
            trackingOverlay.setLayoutParams(lp);
          // The new size is reported only when a DetectListener has been set.
          if (mDetectlistener != null)
              mDetectlistener.onAISizeChanged(new AISize(width,height));
        }

        // Returning true lets the TextureView release the SurfaceTexture itself; the camera is
        // only released through stopCameraPreview or dispose.
        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface)
        {
            // surface被销毁时处理
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture surface)
        {
            // surface内容更新时的处理
        }
    };

    private int previewWidth = 0;
    private int previewHeight = 0;
    private int yRowStride;
    private int frameWidth;
    private int frameHeight;
    private Camera.PreviewCallback imageListener;
    private byte[] lastPreviewFrame;
    private byte[] i420_buffer;
    private boolean isProcessingFrame = false;
    /**
     * Only slot 0 is used, holding the raw NV21 array of the current frame.
     */
    private byte[][] yuvBytes = new byte[3][];
    /**
     * Null until the first frame; that null check is what triggers the one-time setup in the
     * camera callback.
     */
    private int[] rgbBytes = null;

    private Camera camera = null;

    private void startCamera()
    {
        // Index of the first back-facing camera, found by scanning every camera.
        final int cameraId = getCameraId();
        //1.使用Camera.open() 打开相机
        camera = Camera.open(cameraId);
        camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        int rotationF = camInfo.orientation;
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT){
            rotationF = (rotationF + 180) % 360;
        }

        rotationF = (360 + rotationF - cameraId) % 360;

        try
        {
            final Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is only requested where the device lists it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            final List<Camera.Size> cameraSizes = parameters.getSupportedPreviewSizes();

            // The supported sizes are saved only when none are stored yet, as "WxH;" entries such
            // as "640x480;1280x720;".
            if (Util.getSupportResolution(m_Context).size() == 0)
            {
                StringBuilder sb = new StringBuilder();
                for (Camera.Size s : cameraSizes)
                {
                    sb.append(s.width + "x" + s.height);
                    sb.append(";");
                }
                Util.saveSupportResolution(m_Context, sb.toString());

            }

            final Size[] sizes = new Size[cameraSizes.size()];
            int k = 0;
            for (Camera.Size size : cameraSizes)
            {
                sizes[k++] = new Size(size.width, size.height);

            }
            // Also stored in the previewSize field, which generatePreviewBitmap and the aspect
            // ratio below read.
            previewSize = chooseOptimalSize(sizes, DESIRED_PREVIEW_SIZE.getWidth(), DESIRED_PREVIEW_SIZE.getHeight());
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(getCameraId(), info);
            //screenDegree为逆时针旋转的角度。
            int screenDegree = getScreenOrientation();
            int displayOrientation;

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // compensate the mirror
                displayOrientation = (360 - (info.orientation + screenDegree) % 360) % 360;

            } else {
                // back-facing
                displayOrientation = (info.orientation - screenDegree + 360) % 360;

            }

            // The display orientation is set again after the callback is installed, from the
            // current screen configuration.
            camera.setDisplayOrientation(0);
            camera.setParameters(parameters);
            //2.调用camera.setPreviewTexture，设置预览的surface。

            camera.setPreviewTexture(textureView.getSurfaceTexture());
        }
        catch (IOException exception)
        {
            // Without a preview texture the camera is released and the method ends before any
            // callback or buffer is set.
            camera.release();
            camera = null;
            return;
        }
        //4.数据回调
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback()
        {
            @Override
            public void onPreviewFrame(final byte[] bytes, final Camera camera)
            {
                // Runs before the busy check, so getPreviewBitmap stays current even for frames
                // that are not detected.
                generatePreviewBitmap(bytes);
                // A frame arriving while the previous one is still held is dropped without its
                // buffer being handed back.
                if (isProcessingFrame)
                {
                    LOGGER.w("Dropping frame!");
                    return;
                }

                try
                {
                    // Initialize the storage bitmaps once when the resolution is
                    // known.
                    if (rgbBytes == null)
                    {
                        Camera.Size previewSize = camera.getParameters().getPreviewSize();
                        previewHeight = previewSize.height;
                        previewWidth = previewSize.width;
                        rgbBytes = new int[previewWidth * previewHeight];
                        Size size = new Size(previewWidth,previewHeight);
                        onPreviewSizeChosen(size, 90, true);
                    }
                }
                catch (final Exception e) { LOGGER.e(e, "Exception!"); rgbBytes = null; camera.addCallbackBuffer(bytes); return; }
                // If the model failed to load, rgbBytes is already set and setup is not retried;
                // frames are returned unprocessed until changeModelFile builds a detector.
                if (detector == null)
                {
                    camera.addCallbackBuffer(bytes);
                    return;
                }
                // Set before the frame is used and cleared only by postInferenceCallback once the
                // buffer is handed back.
                isProcessingFrame = true;
                //5.帧数据
                lastPreviewFrame = bytes;
                yuvBytes[0] = bytes;
                yRowStride = previewWidth;

                // The conversion is deferred until getRgbBytes, so frames skipped while a
                // detection is running are never converted.
                imageConverter = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //yuv数据换去rgb数据
                        ImageUtils.convertYUV420SPToARGB8888(bytes, previewWidth, previewHeight, rgbBytes);
                    }
                };

                // Handing the buffer back lets the camera fill it with the next frame, which is
                // why the frame is copied before this runs.
                postInferenceCallback = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        camera.addCallbackBuffer(bytes);
                        isProcessingFrame = false;
                    }
                };

                //7.数据处理
                processImage();
            }
        });
        // 回调缓冲区的大小由预览画面的宽度和高度决定
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // Only one buffer is queued, and with setPreviewCallbackWithBuffer the camera discards
        // frames while no buffer is available, so the next frame comes only after this one's
        // buffer is returned.
        byte[] previewBuffer = new byte[ImageUtils.getYUVByteSize(previewSize.height, previewSize.width)];
        camera.addCallbackBuffer(previewBuffer);
        // camera显示
        int orientation = getResources().getConfiguration().orientation;
        boolean isportrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Landscape keeps the camera's width:height ratio and no rotation; portrait swaps them, so
        // 640x480 shows as 480:640 rotated 90 degrees.
        if(!isportrait)
        {
            textureView.setAspectRatio(this.previewSize.getWidth(), this.previewSize.getHeight());
            camera.setDisplayOrientation(0); // 横屏不旋转，宽高不变
            mOrentation = 0;

        }
        else
            {
            textureView.setAspectRatio(this.previewSize.getHeight(),this.previewSize.getWidth());
            camera.setDisplayOrientation(90); // 竖屏旋转90度，所以宽高互换

            mOrentation = 90;
        }
        // 启动预览
        camera.startPreview();

    }

    private void initVideoConsumer(int width,int height) {
        // The first AVC encoder with a usable YUV420 color format fills info2; if none is found,
        // info2 keeps whatever it held before.
        ArrayList<MediaStream.CodecInfo> video_ciis = listEncoders("video/avc");
        if (!video_ciis.isEmpty()) {
            MediaStream.CodecInfo info = video_ciis.get(0);
            info2.mName = info.mName;
            info2.mColorFormat = info.mColorFormat;
        }

        frameWidth = width;
        frameHeight = height;

        // The hardware consumer feeds the pusher, and the clippable wrapper receives frames of
        // frameWidth x frameHeight.
        mVC = new ClippableVideoConsumer(m_Context, new HWConsumer(m_Context, mEasyPusher), frameWidth / 1, frameHeight / 1);
        mVC.onVideoStart(frameWidth, frameHeight);
    }

    /**
     * video byte数组转格式
     * @param bm
     * @return byte[] data
     */
    public static byte[] getYUVByBitmap(Bitmap bm) {
        if (bm == null) {
            return null;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();

        int size = width * height;
        //得到argb像素数据
        int pixels[] = new int[size];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        //yuv转换
        byte[] data = new byte[size * 3 / 2];
        ImageUtils.conver_argb_to_i420(data, pixels, width, height);

        return data;
    }

    private void stopCamera()
    {
        // Does nothing when no camera is open, and clears the field so a second call also does
        // nothing.
        if (camera != null)
        {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

    }

    private void startBackgroundThread()
    {
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
    }

    private void stopBackgroundThread()
    {
        // quitSafely lets messages already queued run, and join waits for them; on interruption
        // the handler is left set.
        handlerThread.quitSafely();
        try
        {
            handlerThread.join();
            handlerThread = null;
            handler = null;
        }
        catch (final InterruptedException e)
        {
            LOGGER.e(e, "Exception!");
        }
    }

    /**
     * Builds everything that depends on the preview size: text style, aggregation size, detector,
     * bitmaps and matrices, plus the overlay hookup when asked.
     */
    private void onPreviewSizeChosen(Size size, int rotation,boolean isOpenTrackingOverlay)
    {
        final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSizePx);
        borderedText.setTypeface(Typeface.MONOSPACE);

        //聚合
        tracker.setmPolymerizeSize(textureView.getWidth(), textureView.getHeight());

        int cropSize = m_AidetectViewInfo.inputSize;

        if (MODE == DetectorMode.YOLO)
        {
        }
        else if (MODE == DetectorMode.MULTIBOX)
        {
        }
        else if (MODE == DetectorMode.TF_LITE_OD_API)
        {
            try
            {
                if (m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ASSETS_FILE){
                    // A file type other than the two handled leaves the previous detector in
                    // place.
                    detector = TFLiteObjectDetectionAPIModel.create(m_AidetectViewInfo.assetManager, m_AidetectViewInfo.modeFile, m_AidetectViewInfo.lableFile,
                        m_AidetectViewInfo.inputSize, m_AidetectViewInfo.isQuantized);
                }else if(m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH){
                    detector = TFLiteObjectDetectionAPIModel.createByFilePath( m_AidetectViewInfo.modeFile, m_AidetectViewInfo.lableFile,
                            m_AidetectViewInfo.inputSize, m_AidetectViewInfo.isQuantized);
                }


                cropSize = m_AidetectViewInfo.inputSize;
            }
            catch (final IOException e)
            {
                // On a load failure a toast is shown and the method returns before the size
                // fields, bitmaps and matrices are set.
                LOGGER.e("Exception initializing classifier!", e);
                Toast toast = Toast.makeText(this.getContext(),
                        "Classifier could not be initialized", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
        }

        previewWidth = size.getWidth();
        previewHeight = size.getHeight();

        // With rotation 90, this is 90 at ROTATION_0, 0 at ROTATION_90 and -90 at ROTATION_180.
        sensorOrientation = rotation - getScreenOrientation();

        LOGGER.i("Camera orientation relative to screen canvas: %d", sensorOrientation);

        LOGGER.i("Initializing at size %dx%d", previewWidth, previewHeight);

        rgbFrameBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);

        croppedBitmap = Bitmap.createBitmap(cropSize, cropSize, Bitmap.Config.ARGB_8888);

        // For a 640x480 frame and inputSize 300 the frame is rotated by sensorOrientation and
        // scaled into the 300x300 crop; the inverse matrix takes boxes back to 640x480
        // coordinates.
        frameToCropTransform = ImageUtils.getTransformationMatrix(previewWidth, previewHeight, cropSize, cropSize, sensorOrientation, MAINTAIN_ASPECT);
        cropToFrameTransform = new Matrix();
        frameToCropTransform.invert(cropToFrameTransform);
        // Only the first-frame call passes true, so the draw callback, the overlay view and the
        // click callback are registered once; adding the same child view twice would throw.
        if(isOpenTrackingOverlay){
            trackingOverlay.addCallback(new OverlayView.DrawCallback()
            {
                @Override
                public void drawCallback(final Canvas canvas)
                {
                    tracker.draw(canvas);
                }
            });
            addView(trackingOverlay);

        // The click callback is registered once, together with the overlay.
        trackingOverlay.addClickCallbacks(new OverlayView.ClickPointCallback()
        {
            @Override
            public void clickPointCallback( final float x,final float y)
            {
                // Clicks are ignored while aggregation is on, since no single box is shown to
                // pick.
                if (isPolymerize())
                {
                    return;
                }

                MultiBoxTracker.TrackedRecognition mTrackedRecognition = tracker.getClickRecognition(x, y);
                if (mTrackedRecognition != null && mOnClickRecognitionObjectListener != null)
                {
                    // Detection is paused so the clicked box stays put; it stays paused until
                    // resumeDetect or getScreenCapture.
                    pauseDetect();
                    trackingOverlay.invalidate();
                    mOnClickRecognitionObjectListener.onClickRecognitionObject(mTrackedRecognition);

                }
            }
        });
        }

    }


    private OnClickRecognitionObjectListener mOnClickRecognitionObjectListener = null;

    public void setClickTrackedRecognitionListener(OnClickRecognitionObjectListener listener)
    {
        this.mOnClickRecognitionObjectListener = listener;
    }

    public void removeClickTrackedRecognitionListener()
    {
        this.mOnClickRecognitionObjectListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The view consumes touches only while a click listener is set; otherwise they pass to the
        // parent.
        return this.mOnClickRecognitionObjectListener != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    }

    /**
     * Dectect count events listener.
     */
    public interface DetectListener
    {
        /**
         * 在识别目标的个数发生改变的时候回调
         *
         * @param num
         *            识别目标个数
         */
        void onTrackedCountChanged(int num);

        /**
         * 在识别出轮廓和位置等变更的时候回调
         *
         * @param trackedRecognitions
         *            识别对象的信息list
         */

        void onProcessDetectResult(List<AIRecognition> trackedRecognitions);


        /**
         * Gets the per-title counts of the latest report on the inference thread; the map is the
         * view's own instance and is cleared on the next run, so copy it to keep it.
         */
        void onDectetComplete(Map<String, Integer> mapArray);

        /**
         * onSizeChangedListener
         * @param mPreViewSize
         */
        void onAISizeChanged(AISize mPreViewSize);
    }

    /**
     * Called from the overlay's click callback after detection has been paused.
     */
    public interface OnClickRecognitionObjectListener
    {
        void onClickRecognitionObject(MultiBoxTracker.TrackedRecognition mTrackedRecognitons);
    }

    /**
     * 获取屏幕的方向
     */
    private int getScreenOrientation()
    {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        return degrees;
    }

    @SuppressLint("DefaultLocale")
    private void processImage()
    {
        // Counts every processed frame, including those that only update the tracker.
        ++timestamp;
        final long currTimestamp = timestamp;
        final byte[] originalLuminance = yuvBytes[0];

        // The tracker sees every frame, so boxes keep following objects between detections.
        tracker.onFrame(previewWidth, previewHeight, yRowStride, sensorOrientation, originalLuminance, timestamp);
        // This report is not throttled and runs on the camera callback thread, apart from the
        // interval-limited report in the background step.
        if(this.isDetect() && mDetectlistener!= null && tracker.getTrackedObjects() !=null &&tracker.getTrackedObjects().size() != 0){
            trackingOverlay.postInvalidate();
            mDetectlistener.onProcessDetectResult(tracker.getTrackedObjects());
        }
        // No mutex needed as this method is not reentrant.
        if (computingDetection)
        {
            readyForNextImage();
            return;
        }
        computingDetection = true;
        LOGGER.i("Preparing image " + currTimestamp + " for detection in bg thread.");

        // getRgbBytes performs the deferred YUV to ARGB conversion for this frame here.
        rgbFrameBitmap.setPixels(getRgbBytes(), 0, previewWidth, 0, 0, previewWidth, previewHeight);
        if (luminanceCopy == null)
        {
            luminanceCopy = new byte[originalLuminance.length];
        }
        // The copy must precede readyForNextImage, because after it the camera may overwrite the
        // original buffer.
        System.arraycopy(originalLuminance, 0, luminanceCopy, 0, originalLuminance.length);
        readyForNextImage();

        // The crop is drawn on this thread before posting, so the background step only reads
        // croppedBitmap.
        final Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, null);

        runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                LOGGER.i("Running detection on image " + currTimestamp);
                final long startTime = SystemClock.uptimeMillis();//system up time
                final List<Classifier.Recognition> results = detector.recognizeImage(croppedBitmap);
                // No results clears the drawn boxes at once, before any filtering.
                if(results.size() == 0){
                    clearDetectObjects();
                }
                lastProcessingTimeMs = SystemClock.uptimeMillis() - startTime;

                cropCopyBitmap = Bitmap.createBitmap(croppedBitmap);
                final Canvas canvas = new Canvas(cropCopyBitmap);
                final Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.0f);

                // Stays 0.6 because MODE is TF_LITE_OD_API; the other cases only apply to other
                // modes.
                float minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;
                switch (MODE)
                {
                    case TF_OD_API:
                        break;
                    case MULTIBOX:
                        minimumConfidence = MINIMUM_CONFIDENCE_MULTIBOX;
                        break;
                    case YOLO:
                        minimumConfidence = MINIMUM_CONFIDENCE_YOLO;
                        break;
                    case TF_LITE_OD_API:
                        break;
                }

              final List<Classifier.Recognition> mappedRecognitions = new LinkedList<Classifier.Recognition>();

                if (mDetectClassCountMap.size() != 0)
                {
                    // Counts from the previous run are dropped so each report covers one run only.
                    mDetectClassCountMap.clear();
                }

                for (final Classifier.Recognition result : results)
                {
                    final RectF location = result.getLocation();
                    // A result needs a box and a confidence of at least the threshold: 0.59 is
                    // dropped, 0.60 kept.
                    if (location != null && result.getConfidence() >= minimumConfidence)
                    {

                        // With an empty class list every title passes; otherwise the title must be
                        // in mDetectArray, e.g. "car" is dropped when the list holds only
                        // "person".
                        if (mDetectArray == null || mDetectArray.size() == 0)
                        {
                            // mapRect changes the box in place from crop coordinates to preview
                            // coordinates before the result is kept.
                            cropToFrameTransform.mapRect(location);

                            result.setLocation(location);

                            mappedRecognitions.add(result);
                        }
                        else
                        {
                            if (mDetectArray.contains(result.getTitle()))
                            {
                                cropToFrameTransform.mapRect(location);

                                result.setLocation(location);

                                mappedRecognitions.add(result);

                            }
                        }
                    }
                }

                String detectResult = "Result Count:" + mappedRecognitions.size();
                Map<String, String> map = new HashMap<String, String>();

                for(Classifier.Recognition result: mappedRecognitions){
                    map.put(result.getTitle(), result.getConfidence().toString());
                }
                int screenWidth = trackingOverlay.getWidth();
                int screenHeight = trackingOverlay.getHeight();
                // When filtering leaves nothing, the boxes are cleared even if the raw results
                // were not empty.
                if (mappedRecognitions.size() == 0)
                {
                clearDetectObjects();

                }

                // The tracker gets its own copy, since the camera thread may refill luminanceCopy
                // once the flag below is cleared.
                final byte[] trackLuminance = luminanceCopy.clone();
                // Cleared before the tracker update so the camera thread can start the next
                // detection while this one finishes.
                computingDetection = false;

            // While paused, the results are discarded and the tracker keeps its current boxes.
            if (isDetect())
            {

                tracker.trackResults(mappedRecognitions, trackLuminance, currTimestamp);

                trackingOverlay.postInvalidate();

                final int detectCount = mappedRecognitions.size();

                // Reports need a non-empty class list, so with every class allowed the listener
                // gets none of the calls below.
                if (mIsDetecting && mDetectArray.size() > 0)
                {

                    // The first run only records the time, so the first report comes one interval
                    // after the first detection.
                    if (bFirstDetect)
                    {
                        curDetectTimeMs = System.currentTimeMillis();
                        lastDetectTimeMs = curDetectTimeMs;
                        bFirstDetect = false;
                        computingDetection = false;
                        return;
                    }
                    else
                    {
                        // 当前时间
                        curDetectTimeMs = System.currentTimeMillis();
                        // With interval 1000 and the last report at 5000 ms, a run at 5800 ms is
                        // skipped and one at 6001 ms reports and moves the mark to 6001.
                        if (curDetectTimeMs - lastDetectTimeMs > mDetectInterval)
                        {
                            // Counts are taken from the tracker's objects, not the raw results,
                            // filtered again by confidence and class list; titles person, person,
                            // car give {car=1, person=2}.
                            final List<AIRecognition> trackedRecognitions = tracker.getTrackedObjects();

                            if (mDetectlistener != null)
                            {
                            for (AIRecognition result : trackedRecognitions)
                            {
                                if (result.location != null && result.detectionConfidence >= minimumConfidence)
                                {
                                    if (mDetectArray != null )
                                    {
                                        if(mDetectArray.size() != 0) {
                                            if (mDetectArray.contains(result.title)) {
                                                if (mDetectClassCountMap.containsKey(result.title)) {
                                                    Integer iCount = mDetectClassCountMap.get(result.title);
                                                    iCount++;
                                                    mDetectClassCountMap.put(result.title, iCount);
                                                } else {
                                                    mDetectClassCountMap.put(result.title, 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // onDectetComplete is skipped when nothing was counted.
                            if (mDetectClassCountMap.size() != 0){

                                mDetectlistener.onDectetComplete(mDetectClassCountMap);
                            }

                            if (tracker.getTrackedObjects() != null)
                            {
                                mDetectlistener.onProcessDetectResult(trackedRecognitions);
                            }
                            // The tracked count is reported only while counting mode is on.
                            if (tracker.isCountTrackedMode())
                            {
                                mDetectlistener.onTrackedCountChanged(tracker.getTrackedCount());
                            }
                            }

                            // The mark moves whenever the interval has passed, listener or not, so
                            // reports never come more often than the interval.
                            lastDetectTimeMs = curDetectTimeMs;
                        }

                    }
                }

            }
            }
        });
    }

    /**
     * Builds a GeoJSON Feature with a Point made from m_Location's x and y, and properties holding
     * the device id, the counted titles, the counts and the current time to the minute; any
     * exception, such as a missing location, is printed and an empty string returned.
     */
    private String generateSendData(Map<String, Integer> mDetectClassCountMap) {
        JSONArray coordinates = new JSONArray();
        String jsonString = "";

        try {
            //获取经纬度，函数应该从外部调用设置进来
            coordinates.put(m_Location.getX());
            coordinates.put(m_Location.getY());

            JSONObject geomProperty = new JSONObject();
            geomProperty.put("coordinates", coordinates);
            geomProperty.put("type", "Point");

            JSONObject geojsonObject = new JSONObject(); // 根
            geojsonObject.put("geometry", geomProperty);
            geojsonObject.put("type", "Feature");

            JSONObject propertiesObject = new JSONObject();
            propertiesObject.put("id", Environment.getDeviceID());

            JSONArray detectArrayJ = new JSONArray();
            JSONObject detectObject = new JSONObject();
            Iterator iter = mDetectClassCountMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                detectArrayJ.put(entry.getKey());

                // "cell phone" and "potted plant" become "cellphone" and "pottedplant" in the
                // count map, while the title array keeps the spaced names.
                if ("cell phone".equals(entry.getKey()))
                    detectObject.put("cellphone", entry.getValue());
                else if ("potted plant".equals(entry.getKey()))
                    detectObject.put("pottedplant", entry.getValue());
                else
                    detectObject.put((String) entry.getKey(), entry.getValue());
            }

            propertiesObject.put("detectArray", detectArrayJ);
            propertiesObject.put("detectMap", detectObject);

            Date date = new Date();//获取当前时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            propertiesObject.put("time", format.format(date));

            geojsonObject.put("properties", propertiesObject);

            jsonString = geojsonObject.toString();

            System.out.println("XYZ=====");
        } catch (Exception ex) {
            System.out.println("XYZ222====="+ ex.toString());
        }

        return jsonString;

    }

    private void addStrToList(final String str)
    {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the current frame's converter, so the returned array holds the frame set up in the
     * latest callback.
     */
    private int[] getRgbBytes()
    {
        imageConverter.run();

        return rgbBytes;
    }

    /**
     * Does nothing before the first accepted frame, when no callback exists yet.
     */
    private void readyForNextImage()
    {
        if (postInferenceCallback != null)
        {
            postInferenceCallback.run();
        }
    }

    // 返回第一个后置摄像头的id
    private int getCameraId()
    {
        final Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                return i;
            }

        }
        return -1;
    }

    // Find a compatible codec for the given mime type.
    //返回匹配到的编码格式
    public static ArrayList<MediaStream.CodecInfo> listEncoders(String mime) {
        ArrayList<MediaStream.CodecInfo> result = new ArrayList<>();
        int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);//根据索引获取编解码器
            // 判断是否编码器，过滤解码器
            if (!codecInfo.isEncoder()) {
                continue;
            }//找到了合适的我们选择的编码格式后
            if (codecMatch(mime, codecInfo)) {
                String name = codecInfo.getName();
                int formatSelect = getColorFormat(codecInfo, mime);
                if (formatSelect != 0) {
                    MediaStream.CodecInfo info = new MediaStream.CodecInfo();

                    info.mName = name;
                    info.mColorFormat = formatSelect;
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     *
     * @param mimeType        为数据类型的标识
     * @param mediaCodecInfo  为具体的某个Codec
     * @return     该Codec是否支持给定的数据类型
     */
    public static boolean codecMatch(String mimeType, MediaCodecInfo mediaCodecInfo) {
        // Matching ignores case, so "VIDEO/AVC" matches "video/avc".
        String[] types = mediaCodecInfo.getSupportedTypes();//获取该media Code 支持的类型
        for (String type : types) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param mediaCodecInfo  根据数据类型选定某个编码器
     * @param mimeType        对应编码器选定数据类型
     * @return 匹配到的颜色格式，未匹配到时为0
     */
    public static int getColorFormat(MediaCodecInfo mediaCodecInfo, String mimeType) {
        // Formats are tried in a fixed order, semi-planar, planar, packed planar, then the TI
        // packed semi-planar one, and the first present wins; 0 means none was found.
        int matchedFormat = 0;
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);//获取Codec支持的colorFormats
        int[] colorArray = new int[codecCapabilities.colorFormats.length];
        System.arraycopy(codecCapabilities.colorFormats, 0, colorArray, 0, colorArray.length);
        List<Integer> nameList = new ArrayList<>();
        for (int i = 0; i < colorArray.length; i++) {
            nameList.add(colorArray[i]);
        }
        if (nameList.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
            matchedFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (nameList.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            matchedFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        } else if (nameList.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar)) {
            matchedFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
        } else if (nameList.contains(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar)){
            matchedFormat = MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
        }
        return matchedFormat;
    }

    /**
     * Synchronized so a post cannot interleave with another; with a null handler the runnable is
     * dropped.
     */
    protected synchronized void runInBackground(final Runnable r)
    {
        if (handler != null)
        {
            handler.post(r);
        }
    }

    /**
     * 获取原始预览数据并显示处理
     *
     * @param data
     */
    private void generatePreviewBitmap(byte[] data)
    {

        // The NV21 frame is compressed to JPEG at quality 80 and decoded back to a Bitmap, using
        // the previewSize chosen in startCamera.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, stream);
        Bitmap mBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());


        Matrix mtx = new Matrix();
        // Rotated by mOrentation, so a 640x480 frame in portrait becomes 480x640.
        mtx.setRotate(mOrentation);

        mPreviewBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mtx, false);

    }

    /**
     * Lower bound on the short side of an accepted preview size, even when the desired size is
     * smaller.
     */
    private static final int MINIMUM_PREVIEW_SIZE = 320;
    private Size previewSize;

    // 选择预览尺寸：优先使用期望尺寸，否则选不小于最小尺寸中面积最小的
    private Size chooseOptimalSize(final Size[] choices, final int width, final int hight)
    {
        // For 640x480 the bound is max(480, 320) = 480.
        final int minSize = Math.max(Math.min(width, hight), MINIMUM_PREVIEW_SIZE);
        final Size desiredSize = new Size(width, hight);

        // Collect the supported resolutions that are at least as big as the
        // preview Surface
        boolean exactSizeFound = false;
        final List<Size> bigEnough = new ArrayList<Size>();
        final List<Size> tooSmall = new ArrayList<Size>();
        for (final Size option : choices)
        {
            if (option.equals(desiredSize))
            {
                // Set the size but don't return yet so that remaining sizes
                // will still be logged.
                exactSizeFound = true;
            }

            if (option.getHeight() >= minSize && option.getWidth() >= minSize)
            {
                bigEnough.add(option);
            }
            else
            {
                tooSmall.add(option);
            }
        }

        LOGGER.i("Desired size: " + desiredSize + ", min size: " + minSize + "x" + minSize);
        LOGGER.i("Valid preview sizes: [" + TextUtils.join(", ", bigEnough) + "]");
        LOGGER.i("Rejected preview sizes: [" + TextUtils.join(", ", tooSmall) + "]");
        // previewSize 使用参考尺寸
        if (exactSizeFound)
        {
            LOGGER.i("Exact size match found.");
            // The desired size is returned as a new object equal to the matching choice.
            return desiredSize;
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0)
        {
            // From 1280x720, 720x480 and 320x240 with bound 480, 720x480 wins: 345600 pixels
            // against 921600, while 320x240 is too small.
            final Size chosenSize = Collections.min(bigEnough, new CompareSizesByArea());
            LOGGER.i("Chosen size: " + chosenSize.getWidth() + "x" + chosenSize.getHeight());
            return chosenSize;
        }
        else
        {
            LOGGER.e("Couldn't find any suitable preview size");
            // When no size meets the bound, the first choice from the camera is used unchanged.
            return choices[0];
        }
    }

    /**
     * Orders sizes by pixel count; 1920x1080 against 1280x720 gives signum(2073600 - 921600) = 1.
     */
    static class CompareSizesByArea implements Comparator<Size>
    {
        @Override
        public int compare(final Size lhs, final Size rhs)
        {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    /**
     * Selects the detector setup and threshold; only the constant MODE is ever used.
     */
    enum DetectorMode
    {
        TF_OD_API, MULTIBOX, YOLO, TF_LITE_OD_API;
    }
}
