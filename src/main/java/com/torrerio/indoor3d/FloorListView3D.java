/*
 * Shows a selectable list of building floors beside a 3D scene and moves the camera, and
 * optionally the layer visibility, to the chosen floor. The main and row layouts come from
 * ResourcesLoader, which reads scene.jar under the app's files directory. setNavigation3D must be
 * called before linkScenepControl. linkScenepControl takes the floor datasource from the
 * navigation object or the workspace and has the adapter read the CameraInfo records into
 * FloorInfo entries. A tap or the navigation's floor-change callback selects a floor through the
 * adapter's showFloor, and the show-all button toggles between every layer visible and only the
 * current floor's layers.
 */
package com.torrerio.indoor3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.itablet.R;
import com.torrerio.mapping.ResourcesLoader;
import com.torrerio.navi.FloorChangeListener;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.Navigation3D;
import com.torrerio.realspace.Camera;
import com.torrerio.realspace.Layer3D;
import com.torrerio.realspace.Layer3Ds;
import com.torrerio.realspace.Scene;
import com.torrerio.realspace.SceneControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>Title: FloorListView3D</p>
 * <p>Description: 楼层列表</p>
 */
public class FloorListView3D extends LinearLayout {

    private Context mContext = null;
    //场景
    private SceneControl mSceneControl = null;
    private Scene mScene = null;
    //三维导航对象
    private Navigation3D mNavigation3D = null;
    //主要布局
    private View mMainView = null;
    private ListView mListViewLayer = null;
    private ImageButton mBtnShowAllLayer = null;
    //适配器
    private FloorListViewAdapter mAdapter = null;
    //楼层ID
    String mFloorId = null;
    //是否显示所有楼层
    boolean mIsShowALL = true;
    //楼层Index，记录显示全部之前的楼层
    int mFloorIndex = -1;
    /**
     * Source of the CameraInfo dataset. While it is null the list stays empty and getFloorIndex
     * returns -1.
     */
    private Datasource mDatasource = null;

    public FloorListView3D(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FloorListView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    /**
     * @fun 加载布局
     */
    @SuppressLint("NewApi")
    private void initView() {
        // In the layout editor nothing is loaded or added, so the adapter and child views stay
        // null.
        if (isInEditMode()) {
            return;
        }
        Context context = mContext;
        // The jar flag and path are set before findbyid so the layout is read from scene.jar.
        ResourcesLoader.mIsJar = true;
        String jarname = context.getFilesDir().getAbsolutePath() + "/config/mapRes/scene.jar";
        ResourcesLoader.setResourcesPath(jarname);
        //加载布局
        int layoutid = R.array.com_google_android_gms_fonts_certs_prod;
        mMainView = ResourcesLoader.findbyid(mContext, layoutid, null);

        //显示全部按钮操作
        mBtnShowAllLayer = (ImageButton) mMainView.findViewById(com.torrerio.realspace.R.id.btn_show_all);
        mBtnShowAllLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllFloor();
            }
        });
        mListViewLayer = (ListView) mMainView.findViewById(com.torrerio.realspace.R.id.lst_supermap_floor_list);
        // A zero cache color hint, with no divider and overscroll disabled, leaves the list
        // drawing only its rows.
        mListViewLayer.setCacheColorHint(0);
        //去掉分隔符
        mListViewLayer.setDivider(null);
        mListViewLayer.setPadding(3, 3, 3, 3);
        mListViewLayer.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LayoutParams mainViewLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mMainView, mainViewLp);

        //该类负责数据加载,和点击菜单切换
        initialAdapter();
    }

    /**
     * <p>绑定SceneControl </p>
     *
     * @param sceneControl 绑定sceneControl，要调用setNavigation3D(navigation3D)
     *                     当前三维导航的navigation3D类对象
     */
    public void linkScenepControl(SceneControl sceneControl, Workspace workspace) {
        // The scene is stored before the navigation check, so camera moves and layer toggles have
        // a scene even when the list fails to load.
        mSceneControl = sceneControl;
        mScene = mSceneControl.getScene();

        // Without a prior setNavigation3D call this logs and returns, leaving mDatasource null and
        // the list empty.
        if (mNavigation3D == null) {
            Log.e("FloorListView3D", "FloorListView3D Navigation3D is null");
            return;
        }

        // In update-data mode the navigation's own datasource is required; otherwise the workspace
        // datasource named indoor_info is used.
        if (mNavigation3D.getUpdateDataMode()) {
            if (mNavigation3D.getDatasource() == null) {
                Log.e("FloorListView3D", "FloorListView3D Datasource is null");
                return;
            }

            mDatasource = mNavigation3D.getDatasource();
        } else {
            mDatasource = workspace.getDatasources().get("indoor_info");
        }

        // Reloads the floors from the chosen datasource and resizes the list.
        mAdapter.loadLayers();
    }

    /**
     * <p>设置一个Navigation3D导航对象</p>
     *
     * @param navigation3D 设置一个三维导航对象
     */
    public void setNavigation3D(Navigation3D navigation3D) {
        mNavigation3D = navigation3D;
        // Floor changes reported by the navigation select the same floor here through
        // setCurrentFloorId.
        mNavigation3D.setFloorChangeListener(new FloorChangeListener() {
            @Override
            public void floorChange(String formerFloorId, String currentFloorId) {
                setCurrentFloorId(currentFloorId);
            }
        });

        // The list is hidden while navigating and shown again when navigation stops or the
        // destination is reached; the other callbacks do nothing.
        mNavigation3D.addNaviInfoListener(new NaviListener() {
            @Override
            public void onStopNavi() {//停止导航
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartNavi() {//开始导航
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayNaviMessage(String message) {
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
            }

            @Override
            public void onAdjustFailure() {
            }

            @Override
            public void onAarrivedDestination() {//到达目的地
                setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * <p>设置当前楼层id</p>
     *
     * @param floorId 当前楼层Id
     */
    public void setCurrentFloorId(String floorId) {
        // The id is stored even if no loaded floor has it; in that case floorIndex is -1 and
        // showFloor changes nothing.
        mFloorId = floorId;
        int floorIndex = getFloorIndex(mFloorId);

        mAdapter.showFloor(floorIndex);
        mListViewLayer.smoothScrollToPosition(floorIndex);
    }

    /**
     * <p>获取当前楼层id</p>
     *
     * @return 返回当前楼层Id
     */
    public String getCurrentFloorId() {
        return mFloorId;
    }

    /**
     * <p>获取室内数据源</p>
     *
     * @return 返回当前数据源对象
     */
    public Datasource getIndoorDatasource() {
        return mDatasource;
    }


    /**
     * @description 初始化数据和数据适配器
     */
    private void initialAdapter() {
        mAdapter = new FloorListViewAdapter(mListViewLayer, mContext);
        mListViewLayer.setAdapter(mAdapter);
    }

    /**
     * Linear search for the row whose FloorID equals floorId. It returns the list position, not
     * the FloorIndex value, or -1 when nothing matches or no datasource is set.
     */
    private int getFloorIndex(String floorId) {
        if (mDatasource == null) {
            return -1;
        }
        for (int i = 0; i < mAdapter.mLayerList.size(); i++) {
            if (mAdapter.mLayerList.get(i).id.equals(floorId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @description listview的数据适配器
     */
    class FloorListViewAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<FloorInfo> mLayerList;
        /**
         * List position of the row drawn as selected.
         */
        int mSelectIndex = 0;

        public FloorListViewAdapter(ListView listView, Context context) {
            mContext = context;

            mLayerList = new ArrayList<>();

            //列表项点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    showFloor(index);
                }
            });
        }

        public void showFloor(int nPosition) {
            //根据点击位置变化
            if (nPosition < 0) {
                return;
            }

            mSelectIndex = nPosition;
            FloorInfo floorListData = mLayerList.get(mSelectIndex);
            changeToFloor(floorListData);

            // mFloorIndex keeps the floor's FloorIndex value rather than the row, so showAllFloor
            // can later show just that floor's layers.
            mFloorIndex = floorListData.index;
            //刷新布局
            this.notifyDataSetChanged();
        }

        public void loadLayers() {
            //图层数据加载
            mLayerList = initLayerList();
            //默认楼层，最后一个
            mSelectIndex = mLayerList.size() - 1;

            // The default selection is the last row, which holds the lowest FloorIndex because
            // rows are in descending order; with no floors it is -1 and no row is highlighted.
            // Only the highlight changes, and the camera does not move until a floor is shown.
            notifyDataSetChanged();

            ViewGroup.LayoutParams params = mListViewLayer.getLayoutParams();

            // With fewer than five floors the list wraps its content; with five or more it gets a
            // fixed 230dp height and scrolls.
            if (mLayerList.size() < 5) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = dp2px(mContext, 230);
            }

            mListViewLayer.setLayoutParams(params);
        }

        /**
         * Rounds to the nearest pixel: at density 2.0, 230dp gives 230 * 2 + 0.5 = 460.5, cast to
         * 460.
         */
        public int dp2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }

        @Override
        public int getCount() {
            return mLayerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLayerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated only when none is recycled; the holder kept in the tag saves
            // the lookup on reuse.
            if (convertView == null) {
                convertView = ResourcesLoader.findbyid(mContext, R.array.menu_items, null);
                holder = new ViewHolder();
                holder.txt_label = (TextView) convertView.findViewById(com.torrerio.realspace.R.id.txt_supermap_floorlist_lable);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String label = mLayerList.get(position).name;
            holder.txt_label.setText(label);
            // The selected row gets white text on a drawable background; every other row gets
            // black text with the background cleared, since recycled views may carry the old
            // highlight.
            if (position == mSelectIndex) {
                holder.txt_label.setTextColor(Color.WHITE);
                holder.txt_label.setBackground(getDrawable(R.animator.mtrl_chip_state_list_anim));
            } else {
                holder.txt_label.setTextColor(Color.BLACK);
                holder.txt_label.setBackground(null);
            }

            return convertView;
        }

        /**
         * Reads every CameraInfo record. The Longitude, Latitude, Altitude, Heading and Tilt
         * fields build an absolute-altitude Camera, and FloorName, FloorID and FloorIndex fill a
         * FloorInfo.
         */
        private List<FloorInfo> initLayerList() {
            List<FloorInfo> layerList = new ArrayList<FloorInfo>();
            TreeMap<Integer, FloorInfo> map = new TreeMap<Integer, FloorInfo>();

            if (mDatasource == null) {
                return layerList;
            }

            DatasetVector dv = (DatasetVector) mDatasource.getDatasets().get("CameraInfo");
            Recordset rs = dv.getRecordset(false, CursorType.STATIC);
            while (!rs.isEOF()) {
                double x = rs.getDouble("Longitude");
                double y = rs.getDouble("Latitude");
                double alt = rs.getDouble("Altitude");
                double head = rs.getDouble("Heading");
                double tilt = rs.getDouble("Tilt");

                Camera camera = new Camera(x, y, alt, AltitudeMode.ABSOLUTE, head, tilt);

                String name = rs.getString("FloorName");
                String id = rs.getString("FloorID");
                int index = rs.getInt32("FloorIndex");

                FloorInfo floorInfo = new FloorInfo();
                floorInfo.camera = camera;
                floorInfo.name = name;
                floorInfo.id = id;
                floorInfo.index = index;

                // Keyed by FloorIndex, so two records with the same index keep only the later one.
                map.put(index, floorInfo);

                rs.moveNext();
            }

            rs.dispose();

            // Descending key order puts the highest floor first; indexes -1, 1 and 2 become rows
            // 2, 1, -1.
            Set<Map.Entry<Integer, FloorInfo>> set = map.descendingMap().entrySet();
            for (Map.Entry<Integer, FloorInfo> en : set) {
                FloorInfo fi = en.getValue();
                layerList.add(fi);
            }

            return layerList;
        }

        private class ViewHolder {
            TextView txt_label;
        }
    }

    @SuppressLint("NewApi")
    private Drawable getDrawable(int id) {
        return ResourcesLoader.getResources(mContext).getDrawable(id);
    }

    /**
     * The camera always moves; layer visibility changes only while not every floor is shown.
     */
    private void changeToFloor(FloorInfo floorListData) {
        //飞到楼层相机视角
        flyToCamera(floorListData.camera);

        //分层显示楼层
        if (!mIsShowALL) {
            changeFloorVisible(floorListData.index);
        }

    }

    /**
     * Layer captions are matched by substring, and matching layers are shown while all others are
     * hidden. Index 2 gives T2F, and -1 gives T_1F instead of T-1F.
     */
    private void changeFloorVisible(int index) {
        String floorlable = "T" + index + "F";
        if (index == -1) {
            floorlable = "T_1F";
        }

        Layer3Ds lds = mScene.getLayers();
        int count = lds.getCount();
        for (int i = 0; i < count; i++) {
            Layer3D l = lds.get(i);
            String name = l.getCaption();
            boolean result = name.contains(floorlable);
            if (result) {
                l.setVisible(true);
            } else {
                l.setVisible(false);
            }
        }
    }

    /**
     * @description 点击显示隐藏全部楼层
     */

    private void showAllFloor() {
        // From all layers visible, switches to the last selected floor only, using mFloorIndex,
        // which is -1 before any selection and so picks T_1F captions. Otherwise it makes every
        // layer visible. The button background and mIsShowALL flip on each call.
        if (mIsShowALL) {
            //分层显示楼层
            changeFloorVisible(mFloorIndex);

            //更换全部显示按钮图标
            mBtnShowAllLayer.setBackground(getDrawable(R.animator.mtrl_fab_transformation_sheet_expand_spec));
            mIsShowALL = false;
        } else {
            Layer3Ds lds = mScene.getLayers();
            int count = lds.getCount();
            for (int i = 0; i < count; i++) {
                lds.get(i).setVisible(true);
            }

            //更换全部显示按钮图标
            mBtnShowAllLayer.setBackground(getDrawable(R.animator.mtrl_fab_transformation_sheet_collapse_spec));
            mIsShowALL = true;
        }
    }

    /**
     * @fun 根据选择楼层切换到对应的相机视角
     */
    private void flyToCamera(Camera camera) {
        // stopCameraInteria is called before the floor's stored camera is set as the first-person
        // camera.
        mScene.stopCameraInteria();
        mScene.setFirstPersonCamera(camera);
    }

    /**
     * Holds one CameraInfo record: the camera to fly to, the FloorID, the FloorIndex used for
     * sorting and layer captions, and the FloorName shown in the row.
     */
    class FloorInfo {
        Camera camera;
        String id;
        int index;
        String name;
    }
}
