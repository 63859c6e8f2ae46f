/*
 * Shows a turn-by-turn guidance overlay on top of a 3D scene. The overlay is built once from a
 * layout in an external resource jar and stays hidden until a navigation session starts.
 * setSceneControl registers a NaviListener whose callbacks show or hide the overlay and refresh
 * the distance, time, road-name, turn-icon and compass widgets on each guidance update. A single
 * shared click listener routes button taps to the scene (zoom) or to the Navigation3D instance
 * (stop, pause, tilt, locate), so those buttons work only after setSceneControl has supplied a
 * non-null navigator.
 */
package com.torrerio.realspace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.mapping.ResourcesLoader;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation3D;

import java.text.DecimalFormat;

class NaviMapView3D extends FrameLayout {

	SceneControl mSceneControl;
	Navigation3D mNavigation3D;
	Context mContext;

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
	Button btnNavi3dMode;
	Button btnNaviCompass;
	Button btnNaviLocateCar;

	/**
	 * Heading from the previous guidance update, used as the start angle of the next compass
	 * rotation.
	 */
	float mCarDirection = 0;
	/**
	 * Tracks whether guidance is paused, so the settings button knows whether to pause or resume
	 * and which icon to show.
	 */
	boolean mPauseGuide = false;

	public NaviMapView3D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NaviMapView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NaviMapView3D(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// The static jar flag is set before the resource path, so lookups through ResourcesLoader
		// read from the jar under the app's files directory.
		ResourcesLoader.mIsJar = true;
		ResourcesLoader.setResourcesPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/scene.jar");

		mLayoutMain = ResourcesLoader.findbyid(context, R.layout.naviview_main, null);
		// The overlay starts hidden and is only made visible by onStartNavi or
		// setLayoutVisibility.
		mLayoutMain.setVisibility(View.INVISIBLE);
		this.addView(mLayoutMain);

		mLayoutNoGps = mLayoutMain.findViewById(R.id.ly_navi_no_gps);
		mTxtNoGps = (TextView) mLayoutMain.findViewById(R.id.txt_no_gps);
		mTxtDrivingGuide = (TextView) mLayoutMain.findViewById(R.id.txt_driving_guide);
		mImgTurnInfo = (ImageView) mLayoutMain.findViewById(R.id.img_turn_info);
		mTxtSegRemainDis = (TextView) mLayoutMain.findViewById(R.id.txt_seg_remain_dis);
		mTxtNextRoadName = (TextView) mLayoutMain.findViewById(R.id.txt_next_road_name);
		mTxtRouteRemainDis = (TextView) mLayoutMain.findViewById(R.id.txt_route_remain_dis);
		mTxtRouteRemainTime = (TextView) mLayoutMain.findViewById(R.id.txt_route_remain_time);
		btnNaviClose = (ImageButton) mLayoutMain.findViewById(R.id.imgbtn_navi_close);
		btnNaviSetting = (ImageButton) mLayoutMain.findViewById(R.id.imgbtn_navi_setting);
		btnNaviViewZoomout = (Button) mLayoutMain.findViewById(R.id.btn_navi_view_zoomout);
		btnNaviViewZoomin = (Button) mLayoutMain.findViewById(R.id.btn_navi_view_zoomin);
		btnNavi3dMode = (Button) mLayoutMain.findViewById(R.id.btn_navi_3d_mode);
		btnNaviCompass = (Button) mLayoutMain.findViewById(R.id.btn_navi_compass);
		btnNaviLocateCar = (Button) mLayoutMain.findViewById(R.id.btn_navi_locate_car);

		btnNaviClose.setOnClickListener(btnOnClickListener);
		btnNaviSetting.setOnClickListener(btnOnClickListener);
		btnNaviViewZoomout.setOnClickListener(btnOnClickListener);
		btnNaviViewZoomin.setOnClickListener(btnOnClickListener);
		btnNavi3dMode.setOnClickListener(btnOnClickListener);
		btnNaviCompass.setOnClickListener(btnOnClickListener);
		btnNaviLocateCar.setOnClickListener(btnOnClickListener);
		// The top and bottom info panels get the shared listener, but no branch in it matches
		// their ids, so taps on them run no action. Setting a click listener also makes them
		// clickable, so the tap stops there.
		mLayoutMain.findViewById(R.id.ly_navi_info_top).setOnClickListener(btnOnClickListener);
		mLayoutMain.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(btnOnClickListener);
	}

	public void setLayoutVisibility(boolean vis) {
		if (vis) {
			mLayoutMain.setVisibility(View.VISIBLE);
		} else {
			mLayoutMain.setVisibility(View.INVISIBLE);
		}
	}

	public void setSceneControl(SceneControl sceneControl, Navigation3D navigation3D) {
		// The scene is stored even when no navigator is given, so the zoom buttons can still work
		// in that case.
		this.mSceneControl = sceneControl;
		if (navigation3D == null) {
			return;
		}
		this.mNavigation3D = navigation3D;
		this.mNavigation3D.addNaviInfoListener(new NaviListener() {

			@Override
			public void onStartNavi() {
				mLayoutMain.setVisibility(View.VISIBLE);
				// The no-GPS panel stays up until the first onNaviInfoUpdate hides it.
				mLayoutNoGps.setVisibility(View.VISIBLE);
				mTxtNoGps.setText("卫星定位中");
				mTxtDrivingGuide.setText("请行驶到开阔地带");

				Drawable drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_pause);
				btnNaviSetting.setBackground(drawable);

				// Each new session starts in the resumed state, with the pause icon, whatever the
				// pause state of the previous session was.
				mNavigation3D.resumeGuide();
				mPauseGuide = false;

				// Fills the route totals from the whole planned path, before any live update
				// arrives.
				initNaviInfo();
			}

			@Override
			public void onStopNavi() {
				mLayoutMain.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onNaviInfoUpdate(NaviInfo naviInfo) {
				mLayoutNoGps.setVisibility(View.INVISIBLE);
				updateNaviInfo(naviInfo);
			}

			@Override
			public void onPlayNaviMessage(String s) {
			}

			@Override
			public void onAdjustFailure() {
				// Brings the panel back with a no-nearby-road message. The next successful info
				// update hides it again.
				mLayoutNoGps.setVisibility(View.VISIBLE);
				mTxtNoGps.setText("附近没有道路");
				mTxtDrivingGuide.setText("请行驶到附近道路");
			}

			@Override
			public void onAarrivedDestination() {
				mLayoutMain.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initNaviInfo() {
		NaviPath naviPath3D = mNavigation3D.getNaviPath();
		if (naviPath3D == null) {
			return;
		}
		// The path length is truncated to whole units before formatting.
		updateRouteRemainDis((int) naviPath3D.getLength());
		updateRouteRemainTime(naviPath3D.getTime());
	}

	private void updateNaviInfo(NaviInfo naviInfo) {
		String strSegRemainDis;
		DecimalFormat df = new DecimalFormat("0.0");
		// One is added before formatting. For example, 998 becomes 999 and shows in the short
		// form, while 999 becomes 1000 and shows as "1.0" in the long form. An input of -1 becomes
		// 0 and shows as "0" with the short suffix, and anything lower hits the first branch.
		// Integer.MAX_VALUE wraps to a negative value and also shows as 0.
		int remainDis = naviInfo.SegRemainDis + 1;
		if (remainDis < 0) {
			strSegRemainDis = "0米后";
		} else if (remainDis < 1000) {
			strSegRemainDis = remainDis + "米后";
		} else {
			strSegRemainDis = df.format(remainDis / (double) 1000) + "公里后";
		}
		mTxtSegRemainDis.setText(strSegRemainDis);
		// An empty name or the literal "0" both get the placeholder name. The string is
		// dereferenced here, so NextRoadName must not be null.
		if (naviInfo.NextRoadName.equals("") || naviInfo.NextRoadName.equals("0")) {
			mTxtNextRoadName.setText("无名路");
		} else {
			mTxtNextRoadName.setText(naviInfo.NextRoadName);
		}
		updateRouteRemainDis(naviInfo.RouteRemainDis);
		updateRouteRemainTime(naviInfo.RouteRemainTime);

		Drawable drawable;
		// IconType picks the turn image by number. Types 8, 9 and any value outside 0–19 all fall
		// back to turn_info_0.
		switch (naviInfo.IconType) {
		case 0:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
			break;
		case 1:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_1);
			break;
		case 2:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_2);
			break;
		case 3:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_3);
			break;
		case 4:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_4);
			break;
		case 5:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_5);
			break;
		case 6:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_6);
			break;
		case 7:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_7);
			break;
		case 8:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
			break;
		case 9:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
			break;
		case 10:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_10);
			break;
		case 11:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_11);
			break;
		case 12:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_12);
			break;
		case 13:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_13);
			break;
		case 14:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_14);
			break;
		case 15:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_15);
			break;
		case 16:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_16);
			break;
		case 17:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_17);
			break;
		case 18:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_18);
			break;
		case 19:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_19);
			break;
		default:
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
			break;
		}
		mImgTurnInfo.setBackground(drawable);

		// The compass is only animated in car-up-front mode, but the heading is stored on every
		// update. That way the next animation starts from the latest heading even after the mode
		// was off.
		if (mNavigation3D.getCarUpFront()) {
			changeCompass(mCarDirection, (float) naviInfo.Direction);
		}
		mCarDirection = (float) naviInfo.Direction;
	}

	private void updateRouteRemainDis(int routeRemainDis) {
		String strRouteRemainDis;
		DecimalFormat df = new DecimalFormat("0.0");
		// Negative distances are clamped to "0". For example, 1500 becomes 1500/1000.0 = 1.5 and
		// shows as "1.5" with the long suffix, using DecimalFormat's default half-even rounding.
		if (routeRemainDis < 0) {
			strRouteRemainDis = "0米";
		} else if (routeRemainDis < 1000) {
			strRouteRemainDis = routeRemainDis + "米";
		} else {
			strRouteRemainDis = df.format(routeRemainDis / (double) 1000) + "公里";
		}
		mTxtRouteRemainDis.setText(strRouteRemainDis);
	}

	private void updateRouteRemainTime(double routeRemainTime) {
		String strRouteRemainTime;
		// The time is treated as minutes and rounded up by adding one and truncating. For example,
		// 0.5 becomes 1 and shows the under-a-minute text, 1.2 becomes 2 and shows 2 minutes, and
		// 125.0 becomes 126 and shows 2 hours 6 minutes.
		int nRouteTime = (int) (routeRemainTime + 1);
		if (nRouteTime < 2) {
			strRouteRemainTime = "少于一分钟后到达";
		} else if (nRouteTime < 60) {
			strRouteRemainTime = nRouteTime + "分钟后到达";
		} else {
			int nHour = (int) (nRouteTime / (double) 60);
			int nMinute = (int) (nRouteTime % (double) 60);
			// An exact hour count omits the minute part. For example, 119.0 becomes 120 and shows
			// just 2 hours.
			if (nMinute == 0) {
				strRouteRemainTime = nHour + "小时后到达";
			} else {
				strRouteRemainTime = nHour + "小时" + nMinute + "分钟后到达";
			}
		}
		mTxtRouteRemainTime.setText(strRouteRemainTime);
	}

	private void stopNaviDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("确认退出导航？");
		// Guidance stops only on the positive button. Cancelling just closes the dialog and leaves
		// navigation running.
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mNavigation3D.stopGuide();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	private void pauseNavi() {
		Drawable drawable;
		// The button toggles, and the icon swaps to the start image while guidance is paused and
		// back to the pause image when it resumes.
		if (!mPauseGuide) {
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_start);
			mNavigation3D.pauseGuide();
			mPauseGuide = true;
		} else {
			drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_pause);
			mNavigation3D.resumeGuide();
			mPauseGuide = false;
		}
		btnNaviSetting.setBackground(drawable);
	}

	private void changeCompass(float lastDirect, float curDirect) {
		// The width and height are divided as ints before widening to float, so an odd size loses
		// half a pixel. Before layout both are 0, which puts the pivot at the corner.
		float pivotX = btnNaviCompass.getWidth() / 2;
		float pivotY = btnNaviCompass.getHeight() / 2;
		RotateAnimation ra = new RotateAnimation(lastDirect, curDirect, pivotX, pivotY);
		ra.setDuration(200);
		// The animation has fill-after set, so the button keeps its final rotation instead of
		// snapping back to 0 once the 200 ms run ends.
		ra.setFillAfter(true);
		btnNaviCompass.startAnimation(ra);
	}

	// The compass button currently has no effect.
	private void changeCarDirection() {
	}

	private void locateCar() {
		mNavigation3D.locateMap();
	}

	/**
	 * The id checks are separate ifs rather than else-ifs. Since the ids are distinct, at most one
	 * branch runs per tap.
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.imgbtn_navi_close) {
				stopNaviDialog();
			}
			if (id == R.id.imgbtn_navi_setting) {
				pauseNavi();
			}
			if (id == R.id.btn_navi_view_zoomin) {
				// A factor of 2.0 zooms in and 0.5 zooms out. The refresh call redraws the scene
				// with the new zoom.
				mSceneControl.getScene().zoom(2.0);
				mSceneControl.getScene().refresh();
			}
			if (id == R.id.btn_navi_view_zoomout) {
				mSceneControl.getScene().zoom(0.5);
				mSceneControl.getScene().refresh();
			}
			if (id == R.id.btn_navi_3d_mode) {
				// A tilt within 1 degree of zero counts as the flat view. That switches to a 57
				// tilt at height 30 and shows the 2D icon, so the button then offers the way back.
				// Any other tilt resets to 0 tilt at height 48 with the 3D icon.
				if (Math.abs(mNavigation3D.getTile()) < 1) {
					mNavigation3D.setTile(57);
					mNavigation3D.setHeight(30);
					Drawable drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.navi_2d_mode);
					btnNavi3dMode.setBackground(drawable);
				} else {
					mNavigation3D.setTile(0);
					mNavigation3D.setHeight(48);
					Drawable drawable = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.navi_3d_mode);
					btnNavi3dMode.setBackground(drawable);
				}
			}
			if (id == R.id.btn_navi_compass) {
				changeCarDirection();
			}
			if (id == R.id.btn_navi_locate_car) {
				// Re-centres the map through the navigator, which must already have been set by
				// setSceneControl.
				locateCar();
			}
		}
	};
}
