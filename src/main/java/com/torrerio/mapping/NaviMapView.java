/*
 * Overlays turn-by-turn guidance on a map: it inflates a panel of text views and buttons, keeps it
 * hidden, and fills it from the callbacks of the Navigation that setMapControl takes from a
 * MapControl. setMapControl has to run before the buttons are used, because the click handler and
 * the helpers read mMapControl and mNavigation. onStartNavi shows the panel (if the options
 * allow), shows a locating banner, resumes guidance and seeds the remaining distance and time from
 * the planned path. Each onNaviInfoUpdate then hides the banner and refreshes the text, turn icon
 * and compass. mPauseGuide and mCarDirection are shared between the listener, the click handler
 * and the compass animation.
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
import com.torrerio.data.GeoLine;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation;
import com.torrerio.rnsupermap.R;

import java.text.DecimalFormat;

class NaviMapView extends FrameLayout {
    MapControl mMapControl;
    Navigation mNavigation;
    Context mContext;
    /**
     * Last heading taken from NaviInfo.Direction, used as a rotation angle for the compass: the
     * start angle when a car-up update or a switch to north-up animates it, and the target when
     * switching to car-up.
     */
    float	mCarDirection = 0;//车标当前方向

    /**
     * A default instance is made in init, and setNaviViewOptions replaces it; onStartNavi reads it
     * to decide whether the panel becomes visible.
     */
    NaviViewOptions mNaviViewOptions;

    //---自定义导航视图---
    View mLayoutMain;
    /**
     * Banner shown while locating at start or after a road-matching failure; every navigation info
     * update hides it again.
     */
    View mLayoutNoGps;
    TextView mTxtNoGps;
    TextView mTxtDrivingGuide;
    ImageView mImgTurnInfo;
    TextView mTxtSegRemainDis;
    TextView mTxtNextRoadName;
    TextView mTxtRouteRemainDis;

    TextView mTxtRouteRemainTime;

    TextView mTxtNextRoadGoto;

    ImageButton btnNaviClose;
    ImageButton btnNaviSetting;
    Button btnNaviViewZoomout;
    Button btnNaviViewZoomin;
    Button btnNaviAllView;
    Button btnNaviCompass;
    Button btnNaviLocateCar;

    public NaviMapView(Context context) {
        super(context);
        init(context);
    }

    public NaviMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NaviMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors go through here. The resource loader is pointed at a jar under the
     * app's files directory. The layout is inflated without a parent and then added, and it starts
     * INVISIBLE until onStartNavi or setLayoutVisibility shows it. Every button and both info
     * panels share btnOnClickListener, which dispatches by view id; the two panel ids match none
     * of its branches, so taps on the panels are taken by them and change nothing.
     */
    private void init(Context context) {
        mContext = context;
        NaviResource.init();
        mNaviViewOptions = new NaviViewOptions();
        ResourcesLoader.mIsJar = true;
        ResourcesLoader.setResourcesPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar") ;
        //resources
        mLayoutMain = LayoutInflater.from(context).inflate(R.layout.naviview_main,null);
        mLayoutMain.setVisibility(View.INVISIBLE);
        addView(mLayoutMain);
        //no_gps
        mLayoutNoGps = mLayoutMain.findViewById(R.id.ly_navi_no_gps);
        mTxtNoGps = (TextView)mLayoutMain.findViewById(R.id.txt_no_gps);
        mTxtDrivingGuide = (TextView)mLayoutMain.findViewById(R.id.txt_driving_guide);

        //bottom
        mImgTurnInfo = (ImageView)mLayoutMain.findViewById(R.id.img_turn_info);
        mTxtSegRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_seg_remain_dis);
        mTxtNextRoadName = (TextView)mLayoutMain.findViewById(R.id.txt_next_road_name);
        mTxtRouteRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_dis);
        mTxtRouteRemainTime = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_time);
        mTxtNextRoadGoto = (TextView)mLayoutMain.findViewById(R.id.txt_next_road_goto);

        btnNaviClose = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_close);
        btnNaviSetting = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_setting);
        btnNaviViewZoomout = (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomout);
        btnNaviViewZoomin = (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomin);
        btnNaviAllView = (Button)mLayoutMain.findViewById(R.id.btn_navi_allview);
        btnNaviCompass = (Button)mLayoutMain.findViewById(R.id.btn_navi_compass);
        btnNaviLocateCar = (Button)mLayoutMain.findViewById(R.id.btn_navi_locate_car);

        btnNaviClose.setOnClickListener(btnOnClickListener);
        btnNaviSetting.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomout.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomin.setOnClickListener(btnOnClickListener);
        btnNaviAllView.setOnClickListener(btnOnClickListener);
        btnNaviCompass.setOnClickListener(btnOnClickListener);
        btnNaviLocateCar.setOnClickListener(btnOnClickListener);

        mLayoutMain.findViewById(R.id.ly_navi_info_top).setOnClickListener(btnOnClickListener);
        mLayoutMain.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(btnOnClickListener);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panel keeps its place in the layout while hidden.
     */
    public void setLayoutVisibility(boolean isShow) {
        if (isShow) {
            mLayoutMain.setVisibility(View.VISIBLE);
        } else {
            mLayoutMain.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The map control is stored even when it has no navigation. In that case no listener is
     * registered and mNavigation keeps its previous value. Each call that finds a navigation adds
     * one more listener to it.
     */
    public void setMapControl(MapControl mapControl) {
        mMapControl = mapControl;
        Navigation nav = mapControl.getNavigation();
        if (nav == null) {
            return;
        }
        mNavigation = nav;
        mNavigation.addNaviInfoListener(new NaviListener() {
            @Override
            public void onAarrivedDestination() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdjustFailure() {
                // A road-matching failure reuses the no-GPS banner with the no-road texts, and the
                // banner stays up until the next info update.
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText(NaviResource.NoRoad);
                mTxtDrivingGuide.setText(NaviResource.ToRoad);
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                mLayoutNoGps.setVisibility(View.INVISIBLE);
                updateNaviInfo(naviInfo);

            }

            @Override
            public void onStartNavi() {
                // The panel appears only when the options allow it, but the banner is set either
                // way. Resetting the button icon to the pause drawable, resuming guidance and
                // clearing mPauseGuide keep the pause toggle in its running state for each new
                // start. initNaviInfo fills the totals before the first update arrives.
                if(mNaviViewOptions.isViewVisible()) {
                    mLayoutMain.setVisibility(View.VISIBLE);
                }
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText(NaviResource.Locating);
                mTxtDrivingGuide.setText(NaviResource.ToOpen);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
                btnNaviSetting.setBackgroundDrawable(drawable);
                mNavigation.resumeGuide();
                mPauseGuide = false;
                initNaviInfo();
            }

            @Override
            public void onStopNavi() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayNaviMessage(String s) {
            }

        });
    }

    public void setNaviViewOptions(NaviViewOptions naviViewOptions) {
        mNaviViewOptions = naviViewOptions;
        if (mNaviViewOptions.isCompassVisible()) {
            btnNaviCompass.setVisibility(View.VISIBLE);
        } else {
            btnNaviCompass.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True while guidance is paused, when the setting button shows the start icon; pauseNavi flips
     * it and onStartNavi clears it.
     */
    boolean mPauseGuide = false;

    /**
     * Returns without touching the text if there is no path. The length is truncated to int, so
     * 2340.9 becomes 2340 and shows as "2.3" kilometers.
     */
    private void initNaviInfo() {
        NaviPath info = mNavigation.getNaviPath();
        if (info == null){
            return;
        }
        updateRouteRemainDis((int)info.getLength());
        updateRouteRemainTime(info.getTime());
    }

    private void updateNaviInfo(NaviInfo naviInfo) {
        DecimalFormat formater = new DecimalFormat("0.0");

        // 设置分段剩余距离
        String str = "";
        int segRemainDis = naviInfo.SegRemainDis;
        // Distances below 2, including 0 and negatives, all show as "1" with the singular unit; 2
        // to 999 show whole meters; 1000 and up show kilometers to one decimal, so 2340 gives
        // "2.3".
        if (segRemainDis < 2) {
            str = "1" + NaviResource.Meter + NaviResource.Later;
        } else if (segRemainDis < 1000) {
            str = segRemainDis + NaviResource.Meters + NaviResource.Later;
        } else {
            str = formater.format(segRemainDis / (double) 1000) + NaviResource.Kilometers + NaviResource.Later;
        }

        mTxtSegRemainDis.setText(str);
        // 设置下段路名
        if (naviInfo.NextRoadName.equals("")) {
            mTxtNextRoadName.setText(NaviResource.UnnamedRoad);
        } else {
            mTxtNextRoadName.setText(naviInfo.NextRoadName);
        }

        // 设置行驶方向提示
        String nextRoadName = naviInfo.NextRoadName;
        String CurRoadName = naviInfo.CurRoadName;
        // KeepOn is chosen only when the next and current names are equal and not both empty; two
        // empty names, like two different names, give Enter.
        if (nextRoadName.equals("") && CurRoadName.equals("")) {
            mTxtNextRoadGoto.setText(NaviResource.Enter);
        } else if (nextRoadName.equals(CurRoadName)) {
            mTxtNextRoadGoto.setText(NaviResource.KeepOn);
        } else {
            mTxtNextRoadGoto.setText(NaviResource.Enter);
        }

        updateRouteRemainDis(naviInfo.RouteRemainDis);
        updateRouteRemainTime(naviInfo.RouteRemainTime);


        //设置转向图标
        Drawable icon;
        // Types 0 to 7 and 10 have their own drawables; 8, 9 and any other value fall back to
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
            default:
                icon = mContext.getResources().getDrawable(R.drawable.turn_info_0);
        }
        mImgTurnInfo.setBackgroundDrawable(icon);
        //指南针旋转
        if(mNavigation.getCarUpFront()) {
            changeCompass(mCarDirection, (float) naviInfo.Direction);
        }
        mCarDirection =(float) naviInfo.Direction;
    }

    private void updateRouteRemainDis(int remainDis) {
        DecimalFormat formater = new DecimalFormat("0.0");
        String str = "";
        int routeRemainDis = remainDis;
        // Same thresholds as the segment text without the "later" suffix: 1 and below, including 0
        // and negatives, show "1" with the singular unit, and 5600 shows as "5.6" kilometers.
        if (routeRemainDis <= 1) {
            str = "1" + NaviResource.Meter;
        } else if (routeRemainDis < 1000) {
            str = routeRemainDis + NaviResource.Meters;
        } else {
            str = formater.format(routeRemainDis / (double) 1000) + NaviResource.Kilometers;
        }

        mTxtRouteRemainDis.setText(str);
    }

    private void updateRouteRemainTime(double time) {
        String strRemainTime;
        // The value is treated as minutes and one is added before the thresholds. For example, 0.5
        // becomes 1.5 and shows as "arrived in one minute". 59 becomes 60, giving hours 1 and mins
        // 0, which shows as "arrived in one hour". 124.7 becomes 125.7, giving hours 2 and mins 5.
        // The Chinese branch uses the same arithmetic but has no separate wording for exactly one
        // hour.
        double routeRemainTime = time + 1;
        if (NaviResource.isEngMode) {
            if (routeRemainTime < 2) {
                strRemainTime = "arrived in one minute";
            } else if (routeRemainTime < 60) {
                strRemainTime = "arrived " + (int) (routeRemainTime) + " minutes later";
            } else {// 大于1小时
                int hours = (int) (routeRemainTime / 60);
                int mins = (int) (routeRemainTime % 60);
                if (mins == 0) {
                    if (hours == 1) {
                        strRemainTime = "arrived in one hour";
                    } else {
                        strRemainTime = "arrived " + hours + " hours later";
                    }
                } else {
                    if (hours == 1) {
                        strRemainTime = "arrived one hour and " + mins
                                + " minutes later";
                    } else {
                        strRemainTime = "arrived " + hours + " hours and " + mins
                                + " minutes later";
                    }
                }
            }
        } else if (routeRemainTime < 2) {
            strRemainTime = "少于一分钟后到达";
        } else if (routeRemainTime < 60) {
            strRemainTime = "" + (int) (routeRemainTime) + "分钟后到达";
        } else {// 大于1小时
            int hours = (int) (routeRemainTime / 60);
            int mins = (int) (routeRemainTime % 60);
            if (mins == 0) {
                strRemainTime = hours + "小时后到达";
            } else {
                strRemainTime = hours + "小时" + mins + "分钟后到达";
            }
        }

        mTxtRouteRemainTime.setText(strRemainTime);

    }


    /**
     * The checks are separate ifs, but each id matches at most one of them. Zooming scales by 2 or
     * 0.5 and then refreshes so the map redraws. The overview button fits the map to the route's
     * bounds and disposes the route object once its bounds have been read.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.imgbtn_navi_close) {//退出导航
                stopNaviDialog();
            }

            if(id == R.id.imgbtn_navi_setting) {//暂停/开始导航
                pauseNavi();
            }

            if(id == R.id.btn_navi_view_zoomin) {//放大地图
                mMapControl.getMap().zoom(2);
                mMapControl.getMap().refresh();
            }
            if(id == R.id.btn_navi_view_zoomout) {//缩小地图
                mMapControl.getMap().zoom(0.5);
                mMapControl.getMap().refresh();
            }
            if(id == R.id.btn_navi_allview) {//全览
                GeoLine route = mNavigation.getRoute();
                if(route != null) {
                    mMapControl.getMap().setViewBounds(route.getBounds());
                    mMapControl.getMap().refresh();
                    route.dispose();
                }
            }
            if(id == R.id.btn_navi_compass) {//指南针
                changeCarDirection();
            }
            if(id == R.id.btn_navi_locate_car) {//车标
                locateCar();
            }
        }
    };

    /**
     * 退出导航对话框
     */
    private void stopNaviDialog() {
        // Only the positive button stops guidance. Hiding the panel is left to the onStopNavi
        // callback rather than done here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(NaviResource.Prompt);
        builder.setMessage(NaviResource.Exit);
        builder.setPositiveButton(NaviResource.Sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss(); // 消失
                        mNavigation.stopGuide();
                    }
                });

        builder.setNegativeButton(NaviResource.Cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss(); // 消失
                    }

                });

        builder.create().show();

    }

    /**
     * 暂停导航
     */
    private void pauseNavi(){
        // The icon shows the action the next tap will take, so pausing sets the start drawable and
        // resuming sets the pause drawable.
        Drawable icon;
        if (!mPauseGuide) {
            icon = mContext.getResources().getDrawable(R.drawable.sim_navi_start);
            mNavigation.pauseGuide();
            mPauseGuide = true;
        } else {
            icon = mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
            mNavigation.resumeGuide();
            mPauseGuide = false;
        }
        btnNaviSetting.setBackgroundDrawable(icon);
    }
    /**
     * 车头向前
     */
    private void changeCarDirection() {
        // Nothing changes unless the map is in full-screen draw mode or OpenGL mode is on. Leaving
        // car-up turns the compass from the current heading back to 0. Entering car-up sets the
        // target to the heading only when setCarUpFront(true) returns true; otherwise the
        // animation runs from 0 to 0. In both cases the map is then re-centred on the car.
        if(!mMapControl.getMap().isFullScreenDrawModel() && !Environment.isOpenGLMode()){
            return;
        }
        boolean carUpFront = mNavigation.getCarUpFront();
        float fromDegree = 0;
        float toDegree = 0;
        if(carUpFront){//车头向上模式，改为正北方向
            mNavigation.setCarUpFront(false);
            fromDegree = mCarDirection;
            toDegree = 0;
        }else {//正北方向模式，改为车头向上
            if(mNavigation.setCarUpFront(true)){
               toDegree = mCarDirection;
            }
        }
        changeCompass(fromDegree, toDegree);
        locateCar();
    }


    /**
     * 修改指南针
     * @param fromDegree 起点角度
     * @param toDegree 终点角度
     */
    private void changeCompass(float fromDegree, float toDegree) {
        //修改指南针
        final float centerX = btnNaviCompass.getWidth() / 2;// 确定旋转轴位置X。
        final float centerY = btnNaviCompass.getHeight() / 2;// 确定旋转周位置Y。
        // The pivot is half the button's current size, using integer division, so a 45-pixel-wide
        // button pivots at 22. fillAfter keeps the compass at the end angle, which is why each
        // later animation starts from the angle the previous one reached, either mCarDirection or
        // 0.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, toDegree, centerX,
                centerY);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true); //设定动画停留在结束时的状态。
        btnNaviCompass.startAnimation(rotateAnimation);
    }
    
    /**
     * 定位车标，地图中心符合车标
     */
    private void locateCar() {
        // Delegates to the navigation, which moves the map so that its centre lands on the car.
        mNavigation.locateMap();
    }



}
