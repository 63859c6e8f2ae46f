package com.torrerio.ar;

/**
 * <p>Plugin是插件接口，定义与生命周期有关的接口。
 * <p>此接口用于框架内部实现，用户不需要了解。
 */
interface WorldPlugin extends Plugin{

    /**
     * 插件是否已连接到World。
     * @return 返回插件是否已连接到World。
     */
    boolean isAttached();

    /**
     * 初始化Plugin接口。
     * @param world World对象。
     */
    void setup(World world);

    /**
     * 当ArObjectList添加完成后，会触发这个函数。
     * @param arObjectList {@link ArObjectList}。
     */
    void onArObjectListCreated(ArObjectList arObjectList);

    /**
     * 当World绘制内容被清除时，会调用此方法。
     */
    void onWorldCleaned();

    /**
     * 当设置默认图片时，会调用此方法。
     * @param imagePath 默认图片的路径。
     */
	void onDefaultImageChanged(String imagePath);

    /**
     * 独立模式下地理位置变更事件。
     * @param longitude 经度。
     * @param latitude 纬度。
     * @param altitude 高程。
     * @hide
     */
    void onGeoPositionChanged(double longitude, double latitude, double altitude);

    /**
     * onPause，与Activity的onPause类似。
     */
    void onPause();

    /**
     * onResume，与Activity的onResume类似。
     */
    void onResume();

    /**
     * 插件与World分离时会调用此方法。
     */
    void onDetached();

    /**
     * 当ArObject添加至World时，会触发这个函数。
     * @param arObject 被添加至World的对象。
     * @param arObjectList ArObject所属的{@link ArObjectList}直接继承的父列表。
     */
    void onArObjectAdded(ArObject arObject, ArObjectList arObjectList);

    /**
     * 当ArObject从World中移除时，会触发这个函数。
     * @param arObject 被移除的对象。
     * @param arObjectList ArObject所属的{@link ArObjectList}直接继承的父列表。
     */
    void onArObjectRemoved(ArObject arObject, ArObjectList arObjectList);

}
