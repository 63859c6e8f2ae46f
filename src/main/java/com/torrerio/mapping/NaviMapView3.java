/*
 * A FrameLayout overlay that shows turn-by-turn guidance over a map: it inflates one panel, wires
 * its buttons, and once setMapControl supplies a navigation object it registers a listener whose
 * callbacks drive the panel. Starting navigation shows the panel with a locating prompt, each info
 * update hides that prompt and refreshes distances, road name, remaining time and turn icon, and
 * arrival or stop hides the panel. The buttons pause or resume guidance, stop it after a
 * confirmation dialog, zoom the map, toggle car-up heading mode with a compass rotation, and
 * recenter on the car. The callbacks and click handlers share mCarDirection and mPauseGuide, and
 * the handlers need setMapControl to have run first.
 */
package com.torrerio.mapping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.data.Environment;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation3;
import com.torrerio.rnsupermap.R;

import java.text.DecimalFormat;

class NaviMapView3 extends FrameLayout
{
    Context mContext;
    MapControl mMapControl;
    Navigation3 mNavigation3;
    NaviViewOptions mNaviViewOptions;
    /**
     * Heading from the latest NaviInfo update. It is used as the compass start angle when the
     * heading mode changes, so it is stored on every update even when the compass is not turning.
     */
    float mCarDirection = 0;

    View mLayoutMain;
    View mLayoutNoGps;
    TextView mTxtNoGps;
    TextView mTxtDrivingGuide;
    ImageView mImgTurnInfo;
    TextView mTxtSegRemainDis;
    TextView mTxtNextRoadName;
    TextView mTxtRouteRemainDis;
    TextView mTxtRouteRemainTime;
    ImageButton btnNaviClose;
    ImageButton btnNaviSetting;
    Button btnNaviViewZoomout;
    Button btnNaviViewZoomin;
    Button btnNaviAllView;
    Button btnNaviCompass;
    Button btnNaviLocateCar;
    /**
     * Tracks whether guidance is paused. pauseNavi uses it to pick between pauseGuide and
     * resumeGuide and the matching button icon, and onStartNavi resets it to false.
     */
    boolean mPauseGuide = false;

    public NaviMapView3(Context context)
    {
        super(context);
        init(context);
    }

    public NaviMapView3(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public NaviMapView3(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so the view is built the same way whether it is created in
     * code or inflated from XML.
     */
    private void init(Context context)
    {
        mContext = context;
        mNaviViewOptions = new NaviViewOptions();

        // Sets static state on ResourcesLoader, so any other code using that loader also reads
        // resources from this jar under the app's files directory.
        ResourcesLoader.mIsJar = true;
        ResourcesLoader.setResourcesPath(context.getFilesDir().getAbsolutePath()+"/config/mapRes/map.jar");
        // Inflated without a parent and then added, and kept invisible until a navigation start
        // callback or setLayoutVisibility shows it.
        mLayoutMain = LayoutInflater.from(context).inflate(R.layout.naviview_main, null);
        mLayoutMain.setVisibility(View.INVISIBLE);
        addView(mLayoutMain);

        mLayoutNoGps = mLayoutMain.findViewById(R.id.ly_navi_no_gps);
        mTxtNoGps = (TextView)mLayoutMain.findViewById(R.id.txt_no_gps);
        mTxtDrivingGuide = (TextView)mLayoutMain.findViewById(R.id.txt_driving_guide);
        mImgTurnInfo = (ImageView)mLayoutMain.findViewById(R.id.img_turn_info);
        mTxtSegRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_seg_remain_dis);
        mTxtNextRoadName = (TextView)mLayoutMain.findViewById(R.id.txt_next_road_name);
        mTxtRouteRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_dis);
        mTxtRouteRemainTime = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_time);
        btnNaviClose = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_close);
        btnNaviSetting = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_setting);
        btnNaviViewZoomout = (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomout);
        btnNaviViewZoomin =  (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomin);
        btnNaviAllView =  (Button)mLayoutMain.findViewById(R.id.btn_navi_allview);
        btnNaviCompass =  (Button)mLayoutMain.findViewById(R.id.btn_navi_compass);
        btnNaviLocateCar =  (Button)mLayoutMain.findViewById(R.id.btn_navi_locate_car);

        btnNaviClose.setOnClickListener(btnOnClickListener);
        btnNaviSetting.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomout.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomin.setOnClickListener(btnOnClickListener);
        btnNaviAllView.setOnClickListener(btnOnClickListener);
        btnNaviCompass.setOnClickListener(btnOnClickListener);
        btnNaviLocateCar.setOnClickListener(btnOnClickListener);
        // The two info panels get the shared listener, but their ids match none of its branches.
        // Giving them a click listener makes them clickable, so taps on them stop there instead of
        // reaching the views below.
        mLayoutMain.findViewById(R.id.ly_navi_info_top).setOnClickListener(btnOnClickListener);
        mLayoutMain.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(btnOnClickListener);
    }

    public void setLayoutVisibility(boolean visible)
    {
        if(visible)
            mLayoutMain.setVisibility(View.VISIBLE);
        else
            mLayoutMain.setVisibility(View.INVISIBLE);
    }

    /**
     * The map control is stored even when it has no navigation object. In that case no listener is
     * registered and mNavigation3 keeps its previous value. Each call with a navigation object
     * registers one more listener.
     */
    public void setMapControl(MapControl mapControl)
    {
        mMapControl = mapControl;

        Navigation3 navigation3 = mapControl.getNavigation3();
        if (navigation3 == null)
        {
            return;
        }
        mNavigation3 = navigation3;
        mNavigation3.addNaviInfoListener(new NaviListener() {
            @Override
            public void onNaviInfoUpdate(NaviInfo info) {
                // Any info update means a position is being tracked, so the locating or no-road
                // prompt is hidden.
                mLayoutNoGps.setVisibility(View.INVISIBLE);

                updateNaviInfo(info);
            }

            @Override
            public void onStartNavi() {
                // The options only decide whether the panel appears at start. The no-GPS prompt
                // below is set either way, and it stays until the first info update hides it.
                if(mNaviViewOptions.isViewVisible())
                {
                    mLayoutMain.setVisibility(View.VISIBLE);
                }
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText("卫星定位中");
                mTxtDrivingGuide.setText("请行驶到开阔地带");
                // Guidance is resumed here, so the button goes back to the pause icon and
                // mPauseGuide to false, keeping both in line with the running state.
                Drawable icon =  mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
                btnNaviSetting.setBackground(icon);

                mNavigation3.resumeGuide();
                mPauseGuide = false;

                // Fills in the route totals from the planned path, so distance and time show
                // before the first info update arrives.
                initNaviInfo();
            }

            @Override
            public void onAarrivedDestination() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            // Shows the prompt panel again with the no-road messages. The next info update hides
            // it.
            @Override
            public void onAdjustFailure() {
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText("附近没有道路");
                mTxtDrivingGuide.setText("请行驶到附近道路");
            }

            @Override
            public void onStopNavi() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayNaviMessage(String message) {
            }
        });

    }

    /**
     * Replaces the default options. Compass visibility is applied at once, while view visibility
     * is only read at the next onStartNavi.
     */
    public void setNaviViewOptions(NaviViewOptions options)
    {
        mNaviViewOptions = options;
        if(mNaviViewOptions.isCompassVisible())
        {
            btnNaviCompass.setVisibility(View.VISIBLE);
        }
        else{
            btnNaviCompass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns with the fields unchanged when no path is planned.
     */
    private void initNaviInfo()
    {
        NaviPath path = mNavigation3.getNaviPath();
        if (path == null) {
            return;
        }

        // The path length is truncated to int, so 1234.9 is shown as 1.2 km and 999.9 as 999 m.
        updateRouteRemainDis((int) path.getLength());

        updateRouteRemainTime(path.getTime());
    }

    private void updateNaviInfo(NaviInfo naviInfo)
    {
        // SegRemainDis
        String segRemainDis;
        // One is added before formatting, so SegRemainDis 499 shows "500米后" and 999 becomes 1000,
        // which shows as "1.0公里后".
        int intDis = naviInfo.SegRemainDis + 1;
        DecimalFormat df = new DecimalFormat("0.0");
        // Negative values show as zero metres. 0 to 999 show whole metres, and 1000 and above show
        // kilometres with one decimal, e.g. 2345 becomes "2.3公里后".
        if (intDis < 0) segRemainDis = "0米后";
        else if (intDis < 1000) segRemainDis = intDis + "米后";
        else segRemainDis = df.format(intDis / 1000.0) + "公里后";
        mTxtSegRemainDis.setText(segRemainDis);

        // NextRoadName
        if (naviInfo.NextRoadName.equals("") || naviInfo.NextRoadName.equals("0")) {
            switch (naviInfo.IconType) {
                case 0:
                    mTxtNextRoadName.setText("直行");
                    break;
                case 1:
                    mTxtNextRoadName.setText("左转");
                    break;
                case 2:
                    mTxtNextRoadName.setText("右转");
                    break;
                case 3:
                    mTxtNextRoadName.setText("左转");
                    break;
                case 4:
                    mTxtNextRoadName.setText("右转");
                    break;
                case 7:
                    mTxtNextRoadName.setText("掉头");
                    break;
                case 8:
                    mTxtNextRoadName.setText("直行");
                    break;
                case 9:
                    mTxtNextRoadName.setText("直行");
                    break;
                case 13:
                    mTxtNextRoadName.setText("上行");
                    break;
                case 14:
                    mTxtNextRoadName.setText("下行");
                    break;
                case 15:
                    mTxtNextRoadName.setText("上行");
                    break;
                case 16:
                    mTxtNextRoadName.setText("下行");
                    break;
                case 17:
                    mTxtNextRoadName.setText("上行");
                    break;
                case 18:
                    mTxtNextRoadName.setText("下行");
                    break;

                default:
                    mTxtNextRoadName.setText("无名路");
                    break;
            }
        } else {
            mTxtNextRoadName.setText(naviInfo.NextRoadName);
        }

        updateRouteRemainDis(naviInfo.RouteRemainDis);

        updateRouteRemainTime(naviInfo.RouteRemainTime);

        Drawable icon;
        // Picks the turn icon by IconType. Codes 8, 9 and any code outside 0 to 19 reuse
        // turn_info_0.
        switch (naviInfo.IconType) {
            case 0:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 1:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_1);
                break;
            case 2:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_2);
                break;
            case 3:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_3);
                break;
            case 4:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_4);
                break;
            case 5:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_5);
                break;
            case 6:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_6);
                break;
            case 7:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_7);
                break;
            case 8:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 9:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 10:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_10);
                break;
            case 11:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_11);
                break;
            case 12:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_12);
                break;
            case 13:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_13);
                break;
            case 14:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_14);
                break;
            case 15:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_15);
                break;
            case 16:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_16);
                break;
            case 17:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_17);
                break;
            case 18:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_18);
                break;
            case 19:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_19);
                break;
            default:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
        }
        mImgTurnInfo.setBackground(icon);

        // In car-up mode the compass turns from the previous heading to the new one on each
        // update. Otherwise it keeps its last angle.
        if (mNavigation3.getCarUpFront()) {
            changeCompass(mCarDirection, (float) naviInfo.Direction);
        }

        mCarDirection = (float) naviInfo.Direction;
    }

    /**
     * Same thresholds as the segment distance but without the +1, e.g. 999 shows "999米" and 1500
     * shows "1.5公里".
     */
    private void updateRouteRemainDis(int routeRemainDis)
    {
        // 剩余距离
        String routeRemainDisStr;
        DecimalFormat df = new DecimalFormat("0.0");
        if (routeRemainDis < 0) routeRemainDisStr = "0米";
        else if (routeRemainDis < 1000) routeRemainDisStr = routeRemainDis + "米";
        else routeRemainDisStr = df.format(routeRemainDis / 1000.0) + "公里";
        mTxtRouteRemainDis.setText(routeRemainDisStr);
    }

    /**
     * The value is treated as minutes, since the hour split divides by 60.
     */
    private void updateRouteRemainTime(double routeRemainTime)
    {
        // 剩余时间
        String routeRemainTimeStr;
        // One is added first, so under one minute (raw value below 1) shows the less-than-a-minute
        // text, and raw 30 shows "31分钟后到达".
        double routeRemainTimeTmp = routeRemainTime + 1;
        if (routeRemainTimeTmp < 2) routeRemainTimeStr = "少于一分钟后到达";
        else if (routeRemainTimeTmp < 60) routeRemainTimeStr = (int) routeRemainTimeTmp + "分钟后到达";

        else{
            // Example: raw 125 becomes 126, giving 2 hours and 6 minutes. Raw 119 becomes 120,
            // giving 2 hours with no minutes, so the minutes part is left out.
            int intHour = (int) (routeRemainTimeTmp / 60);
            int intMin = (int) (routeRemainTimeTmp % 60);
            if (intMin == 0) routeRemainTimeStr = intHour + "小时后到达";
            else routeRemainTimeStr = intHour + "小时" + intMin + "分钟后到达";
        }
        mTxtRouteRemainTime.setText(routeRemainTimeStr);
    }

    /**
     * One listener serves every button, dispatching on the clicked view's id through separate
     * checks.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int btnId = v.getId();
            if (btnId == R.id.imgbtn_navi_close) {
                stopNaviDialog();
            }
            if (btnId == R.id.imgbtn_navi_setting) {
                pauseNavi();
            }
            if (btnId == R.id.btn_navi_view_zoomin) {
                // Zoom by a factor of 2, or by 0.5 for zoom out, then refresh so the map is
                // redrawn with the new scale.
                mMapControl.getMap().zoom(2);
                mMapControl.getMap().refresh();
            }
            if (btnId == R.id.btn_navi_view_zoomout) {
                mMapControl.getMap().zoom(1 / 2.0);
                mMapControl.getMap().refresh();
            }
            if (btnId == R.id.btn_navi_allview) {
            }
            if (btnId == R.id.btn_navi_compass) {
                changeCarDirection();
            }
            if (btnId == R.id.btn_navi_locate_car) {
                locateCar();
            }
        }
    };

    /**
     * Only the confirm button calls stopGuide. Cancel just dismisses the dialog, so navigation
     * goes on.
     */
    private void stopNaviDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确认退出导航？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mNavigation3.stopGuide();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Toggles guidance. The icon shows the action the next tap will take: the start icon while
     * paused, the pause icon while running.
     */
    private void pauseNavi() {

        Drawable icon;
        if (!mPauseGuide) {
            icon = mContext.getResources().getDrawable(R.drawable.sim_navi_start);
            mNavigation3.pauseGuide();
            mPauseGuide = true;
        } else {
            icon = mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
            mNavigation3.resumeGuide();
            mPauseGuide = false;
        }
        btnNaviSetting.setBackground(icon);
    }

    /**
     * Switches between car-up and north-up heading modes, rotating the compass to match and then
     * recentering on the car.
     */
    private void changeCarDirection() {
        // Returns with nothing changed unless the map is in full-screen draw mode or the
        // environment is in OpenGL mode.
        if (!mMapControl.getMap().isFullScreenDrawModel()
                && !Environment.isOpenGLMode()) {
            return;
        }

        float fromDegree = 0;
        float toDegree = 0;
        if (mNavigation3.getCarUpFront()) {
            mNavigation3.setCarUpFront(false);
            fromDegree = mCarDirection;
            toDegree = 0;
        } else {
            // setCarUpFront reports whether car-up mode was applied. If it was not, both angles
            // stay 0 and the animation does not visibly turn the compass.
            if (mNavigation3.setCarUpFront(true)) {
                toDegree = mCarDirection;
            }
        }
        changeCompass(fromDegree, toDegree);

        locateCar();
    }

    private void changeCompass(float degree1, float degree2) {
        // Pivot at the button's centre, computed with integer division before widening, so a
        // 45-pixel width gives 22.
        final float centerX = btnNaviCompass.getWidth() / 2;// 获得中心
        final float centerY = btnNaviCompass.getHeight() / 2;
        RotateAnimation rotateAnimation = new RotateAnimation(degree1, degree2, centerX, centerY);
        rotateAnimation.setDuration(200);
        // Keeps the compass at its end angle after the 200 ms rotation, so the next rotation's
        // start angle should match the angle now shown.
        rotateAnimation.setFillAfter(true);
        btnNaviCompass.startAnimation(rotateAnimation);
    }

    /**
     * Delegates recentering to the navigation object.
     */
    private void locateCar() {
        mNavigation3.locateMap();
    }

}
