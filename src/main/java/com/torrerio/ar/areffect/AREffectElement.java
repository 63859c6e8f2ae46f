/*
 * Places one AR item in a Sceneform scene through the AnchorNode it owns. Constructors and setters
 * write world or local position, rotation and scale onto that node, and the getters read them
 * back. setParentNode hangs the anchor under an effect view's node (absolute) or under another
 * element's anchor (relative), and that choice decides whether the getters report world or local
 * values. setWGSCoordinates turns a geographic target into a position and heading relative to the
 * device. loadModel attaches a glTF renderable asynchronously, and setTransformable wraps the
 * anchor in a gesture-driven TransformableNode, folding that node's transform back into the anchor
 * when dragging ends.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.utilities.Preconditions;
import com.google.ar.sceneform.ux.TransformableNode;
import com.torrerio.ar.Point3D;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * <p>
 * AR效果元素类
 * </p>
 * <p>
 * 对AR场景中元素的所有的增加、修改和删除的操作都是通过该类或该类的子类实例进行的。
 * </p>
 *
 */

public class AREffectElement {
    /**
     * Used as the prefix of every default element name.
     */
    private String TAG = AREffectElement.class.getSimpleName();
    private long id; // 元素ID
    private String objectName; // 元素对象号
    private Context m_Context;

    private Point3D m_CurrentPoint; // 元素的当前位置点信息

    /**
     * Only a bookkeeping list: adding or removing a child here does not reparent any scene node,
     * which happens only through setParentNode.
     */
    private ArrayList<AREffectElement> childs = new ArrayList<>(); // 子级元素
    private AREffectElement m_ParentElement; // 父级元素
    private AREffectView m_arEffectView; //效果最底层组件基类

    /**
     * Set to true once either loadModel attaches a renderable; subclasses can reset it through
     * setLoadFlag.
     */
    private boolean isLoadModelSuccess = false;


    private ModelRenderable m_ModelRenderable;
    private int resourceId;
    private String resourceUri;

    /**
     * Index 0 is x, but indices 1 and 2 are swapped against the node's axes: setScaleFactor sends
     * scales[2] to the node's y and scales[1] to its z, and getScaleFactor reverses that.
     */
    private float[] scales = {1.0f, 1.0f, 1.0f};//模型缩放系数
    /**
     * Heading set by setWGSCoordinates. setRotationAngle applies it under the first later rotation.
     */
    private Quaternion rotationAngleQuaternion = null;//旋转角向量四元素
    /**
     * Holds the rotation built up by setRotationAngle. Null means the next call starts from the
     * heading, which is why setWGSLocation clears it.
     */
    private Quaternion tempRotationAngle = null; // 单次的旋转角

    /**
     * Non-null only while the element is draggable. setTransformable sets and clears it together
     * with tempPosition, tempRotation and tempScale, and while it exists the getters read from it
     * instead of from the anchor.
     */
    private TransformableNode tempTransformableNode; // 临时的可移动节点对象

    // 该元素是否处于可拖拽状态
    private boolean isTransformable = false;
    private Vector3 tempPosition;//可移动node的初始位置点
    private Quaternion tempRotation;//可移动node的初始旋转角
    private Vector3 tempScale;//可移动node的初始缩放系数

    // 该元素的锚点对象
    private AnchorNode m_AnchorNode;

    /**
     * Null until setParentNode runs. ABSOLUTE makes the getters read world values from the drag
     * node; any other value makes them read local values.
     */
    private PositionType postionType;

    /**
     * <p>
     * 构造函数
     * </p>
     * <p>
     * Id标识用时间戳表示，对象名默认为AREffectElement加时间戳
     * </p>
     */
    public AREffectElement(Context context) {
        // Ids are based on the creation time in milliseconds, bumped past the last id handed out,
        // so elements built in the same millisecond still get distinct ids.
        id = nextId();
        m_Context = context;
        objectName = getDefaultName();

        m_AnchorNode = new AnchorNode();
    }

    /**
     * <p>
     * 构造函数
     * </p>
     * <p>
     * Id标识用时间戳表示，对象名默认为AREffectElement加时间戳
     * </p>
     */
    public AREffectElement(Context context, AREffectView arEffectView) {
        id = nextId();
        m_Context = context;
        objectName = getDefaultName();

        m_AnchorNode = new AnchorNode();
        this.m_arEffectView = arEffectView;
    }

    /**
     * <p>
     * 构造函数
     * </p>
     * <p>
     * Id标识用时间戳表示
     * </p>
     */
    public AREffectElement(Context context, AREffectView arEffectView, String objectName) {
        m_Context = context;
        this.objectName = objectName;
        id = nextId();
        this.m_arEffectView = arEffectView;

        m_AnchorNode = new AnchorNode();
    }

    /**
     * <p>
     * 构造函数,直接设置模型位姿信息
     * </p>
     */
    public AREffectElement(Context context, AREffectView arEffectView, String objectName, Point3D position) {
        m_Context = context;
        this.id = nextId();
        this.objectName = objectName;
        this.m_arEffectView = arEffectView;
        m_AnchorNode = new AnchorNode();

        Vector3 transformPose = PointConvertTool.convertToVector3(position);
        m_AnchorNode.setWorldPosition(transformPose);
    }

    /**
     *
     * <p>
     * 构造函数,直接设置模型位姿信息
     * </p>
     *
     * @param rotationAxis
     *            旋转轴方向
     *
     * @param rotationAngle
     *            旋转角
     */
    public AREffectElement(Context context, AREffectView arEffectView, String objectName, Point3D position,
                           Vector rotationAxis, float rotationAngle) {
        m_Context = context;
        this.objectName = objectName;
        this.id = nextId();
        this.m_arEffectView = arEffectView;

        m_AnchorNode = new AnchorNode();

        m_AnchorNode.setWorldPosition(PointConvertTool.convertToVector3(position));

        // A null rotation axis falls back to the position vector, so the element turns around the
        // direction from the origin to its own location.
        Vector3 axis = rotationAxis != null
                ? PointConvertTool.convertToVector3(rotationAxis)
                : PointConvertTool.convertToVector3(position);
        Quaternion rotationMatrix = new Quaternion(axis, rotationAngle);
        m_AnchorNode.setWorldRotation(rotationMatrix);
    }


    /**
     * <p>
     * 获取EffectElement对应的Renderable对象
     * </p>
     *
     */
    public Renderable getRenderable() {
        return m_ModelRenderable;
    }

    /**
     * <p>
     * 获取默认的对象名
     * </p>
     *
     */
    private String getDefaultName() {
        Date date = new Date(System.currentTimeMillis());
        // Default names resolve only to the second, so two elements built within the same second
        // share a name even though their ids differ, and the name-based getChild and removeChild
        // treat them alike.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return TAG + dateFormat.format(date);
    }

    public long getId() {
        return id;
    }

    private static long sLastId;

    /**
     * Synchronized so that concurrent constructors cannot read the same sLastId; ids therefore
     * increase strictly across all elements in the process.
     */
    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        // Example: two calls at millisecond 1000 give 1000 and then 1001, and if the clock later
        // reads 999 the next id is 1002, never a repeat.
        sLastId = now > sLastId ? now : sLastId + 1;
        return sLastId;
    }

    private void setId(int id) {
        this.id = id;
    }

    /**
     * <p>
     * 获取元素对象号
     * </p>
     *
     * @return 元素对象号
     */
    public String getElementName() {
        return objectName;
    }

    /**
     * <p>
     * 设置元素对象号
     * </p>
     *
     */
    public void setElementName(String elementName) {
        objectName = elementName;
    }

    /**
     * <p>
     * 添加子级元素
     * </p>
     *
     * @param element
     * @return 元素添加成功，返回true； 元素添加失败，返回false。
     */
    public boolean addChild(AREffectElement element) {
        // Any exception from add is reported as false rather than thrown; the element's anchor is
        // not attached to this element's anchor.
        try {
            childs.add(element);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * <p>
     * 获取子级元素
     * </p>
     *
     * @param index 子元素的序号索引
     *
     * @return 子级元素
     */
    public AREffectElement getChild(int index) {
        return childs.get(index);
    }

    /**
     * <p>
     * 按索引号删除子级元素
     * </p>
     *
     */
    public void removeChild(int index) {
        // With no children, any index returns quietly; otherwise an index outside the list throws
        // IndexOutOfBoundsException from ArrayList.
        if (childs.size() == 0) {
            return;
        }
        childs.remove(index);
    }

    /**
     * <p>
     * 按ID号删除子级元素
     * </p>
     *
     */
    public void removeChild(long id) {
        if (childs.size() == 0) {
            return;
        }
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).getId() == id) {
                // The i-- makes the loop re-check the slot the next child slid into, so every
                // child with the id is removed: with ids [5, 5, 7] and id 5, both 5s go and 7
                // stays.
                childs.remove(i--);
            }
        }
    }

    /**
     * <p>
     * 按名称删除子级元素
     * </p>
     *
     */
    public void removeChild(String elementName) {
        if (childs.size() == 0) {
            return;
        }
        for (int i = 0; i < childs.size(); i++) {
            // Objects.equals lets a null name match children whose name is null without throwing.
            if (Objects.equals(childs.get(i).getElementName(), elementName)) {
                childs.remove(i--);
            }
        }
    }

    /**
     * <p>
     * 清空所有子级元素
     * </p>
     *
     */
    public void clearAllChilds() {
        childs.clear();
    }

    /**
     * <p>
     * 获取所有子级元素
     * </p>
     *
     * @return 子级元素数组
     */
    public ArrayList<AREffectElement> getAllChilds() {
        // Returns the live list, so changes a caller makes to it change this element's children
        // directly.
        return childs;
    }

    /**
     * <p>
     * 批量添加子级元素
     * </p>
     *
     * @param elements
     *            子级元素数组
     */
    public void addChilds(ArrayList<AREffectElement> elements) {
        for (int i = 0; i < elements.size(); i++) {
            childs.add(elements.get(i));
        }
    }

    /**
     * <p>
     * 获取子级元素的数量
     * </p>
     *
     * @return 子级元素数量
     */
    public int getChildCount() {
        return childs.size();
    }

    /**
     * <p>
     * 按名称获取子级元素
     * </p>
     *
     * @param elementName
     *            子级元素名称
     * @return 子级元素数组
     */
    public ArrayList<AREffectElement> getChild(String elementName) {
        ArrayList<AREffectElement> list = new ArrayList<AREffectElement>();
        for (int i = 0; i < childs.size(); i++) {
            // Collects every child with the name, in list order; an unmatched name gives an empty
            // list, never null.
            if (childs.get(i).getElementName().equals(elementName)) {
                list.add(childs.get(i));
            }
        }
        return list;
    }

    /**
     * <p>
     * 按ID获取子级元素
     * </p>
     *
     * @param id
     *            子级元素ID
     * @return 子级元素
     */
    public AREffectElement getChild(long id) {
        for (int i = 0; i < childs.size(); i++) {
            // Returns the first child with the id, or null when none matches.
            if (childs.get(i).getId() == id) {
                return childs.get(i);
            }
        }
        return null;
    }

    /**
     * <p>
     * 获取元素的位置信息
     * </p>
     *
     * @return 位置点对象
     */
    public Point3D getPosition() {
        // While the element is draggable, gestures move the drag node rather than the anchor, so
        // the node is read instead; world or local follows how the anchor was parented.
        if (tempTransformableNode != null) {
            if (postionType == PositionType.ABSOLUTE) {
                return PointConvertTool.convertToPoint3D(tempTransformableNode.getWorldPosition());
            } else {
                return PointConvertTool.convertToPoint3D(tempTransformableNode.getLocalPosition());
            }
        } else {
            // Otherwise returns the last point stored by setPosition, setRelativePosition or
            // setWGSLocation, which is null if none of them has run.
            return m_CurrentPoint;
        }

    }

    /**
     * <p>
     * 设置元素的位置信息
     * </p>
     *
     * @param point
     */
    public void setPosition(Point3D point) {
        // The point is applied as a world position whatever the parent is, unlike
        // setRelativePosition.
        m_CurrentPoint = point;
        Vector3 transform = PointConvertTool.convertToVector3(point);
        m_AnchorNode.setWorldPosition(transform);
    }


    /**
     * <p>
     * 设置实景中元素WGS84空间基础信息
     * </p>
     *
     * @param arEffectView 效果组件
     * @param location WGS84位置点对象
     */
    public void setWGSCoordinates(AREffectView arEffectView, Location location) {
        Location deviceLocation;

        if (arEffectView == null) {
            // With no view given, the stored view is used and must exist; a passed view becomes
            // the stored one, so its azimuth is used below.
            Preconditions.checkNotNull(this.m_arEffectView, "arEffectView is null.");
            setParentNode(this.m_arEffectView);
            deviceLocation = this.m_arEffectView.getDeviceLocation();
        } else {
            setParentNode(arEffectView);
            deviceLocation = arEffectView.getDeviceLocation();
            this.m_arEffectView = arEffectView;
        }

        // The device location comes from the view, so the view must have one before the element
        // can be placed geographically.
        Preconditions.checkNotNull(deviceLocation,"deviceLocation is null.");

        // 设备位置与元素位置的方位角
        double bearing = LocationConvertTool.bearing(deviceLocation.getLon(), deviceLocation.getLat(), location.getLon(), location.getLat());
        // 设备位置与元素位置的距离
        double distance = LocationConvertTool.distance(deviceLocation.getLon(), deviceLocation.getLat(), location.getLon(), location.getLat());
        // Both branches leave m_arEffectView set to the view in use, so the azimuth is that view's
        // heading.
        setWGSLocation(bearing, this.m_arEffectView.getAzimuth(), distance, deviceLocation.getHeight(), location.getHeight());
    }

    /**
     * <p>
     * 设置实景中元素WGS84空间信息
     * </p>
     *
     * @param bearing            设备位置与元素位置的方位角 <font color="red">注意：Bearing是以正北为起点, 顺时针到到目标的方向线之间的水平夹角。</font>
     * @param azimuth            设备在世界坐标系中的方位角 <font color="red">注意：Azimuth是以正北为起点, 顺时针到到设备的方向线之间的水平夹角。</font>
     * @param distance           设备位置与元素位置的距离
     * @param deviceLocationAltitude 设备高程
     * @param targetAltitude         目标高程
     */
    private void setWGSLocation(double bearing, float azimuth, double distance, double deviceLocationAltitude, double targetAltitude) {
        // 计算首尾坐标之间的角度
        double phi = bearing - azimuth;
        // 求模型位置四元素
        rotationAngleQuaternion = new Quaternion(new Vector3(0.0f, 1.0f, 0.0f), (float) -phi);

        // 元素的三维坐标信息：x、y为水平方向分量，z为目标与设备的高程差
        double x = distance * Math.sin(Math.toRadians(phi));
        // phi is in degrees. With bearing 90, azimuth 0 and distance 10, phi is 90, giving x = 10
        // and y ≈ 0; a target straight ahead (bearing equal to azimuth) gives x = 0 and y =
        // distance.
        double y = distance * Math.cos(Math.toRadians(phi));
        double z = targetAltitude - deviceLocationAltitude;
        m_CurrentPoint = new Point3D((float) x, (float) y, (float) z);

        Vector3 transform = PointConvertTool.convertToVector3(m_CurrentPoint);
        m_AnchorNode.setWorldPosition(transform);
        m_AnchorNode.setWorldRotation(rotationAngleQuaternion);
        // Clearing the built-up rotation makes the next setRotationAngle start from this new
        // heading instead of an older orientation.
        tempRotationAngle = null;
    }

    /**
     * <p>
     * 获取元素的位置信息
     * </p>
     *
     * @return 位置点对象
     */
    public Point3D getRelativePosition() {
        return m_CurrentPoint;
    }

    /**
     * <p>
     * 设置元素的位置信息
     * </p>
     *
     * @param point
     */
    public void setRelativePosition(Point3D point) {
        m_CurrentPoint = point;
        Vector3 transform = PointConvertTool.convertToVector3(point);
        // The local position is relative to whatever the anchor hangs under, such as another
        // element's anchor after setParentNode(AREffectElement).
        m_AnchorNode.setLocalPosition(transform);
    }

    /**
     * <p>
     * 获取元素的旋转轴方向
     * </p>
     *
     * @return 旋转轴 PS:以十字标的屏幕中心为基准返回给view 方向
     */
    public Vector getRotationAxis() {
        Quaternion rotation = m_AnchorNode.getWorldRotation();
        // Returns the raw x, -z and y components of the world rotation's vector part rather than a
        // unit axis; for a unit quaternion its length is sin(angle/2).
        return new Vector(rotation.x, -rotation.z,rotation.y);
    }

    /**
     * <p>
     * 获取元素的旋转角
     * </p>
     *
     * @return 旋转角
     */
    public float getRotationAngle() {
        // While the element is draggable, the rotation is read from the drag node, as in
        // getPosition.
        if (tempTransformableNode != null) {
            Quaternion quaternion;
            if (postionType == PositionType.ABSOLUTE) {
                quaternion = tempTransformableNode.getWorldRotation();
            } else {
                quaternion = tempTransformableNode.getLocalRotation();
            }
            // Returns the turn angle in degrees, taken from the w part of the quaternion, which is
            // cos(angle/2) in [-1, 1].
            return angleOf(quaternion);
        } else {
            return angleOf(m_AnchorNode.getWorldRotation());
        }
    }

    private static float angleOf(Quaternion quaternion) {
        // Clamping keeps rounding drift such as w = 1.0000001 from making acos return NaN.
        float w = Math.max(-1f, Math.min(1f, quaternion.w));
        // Example: w = 0.7071 gives acos ≈ 45°, doubled to 90°, and w = 1 gives 0°. The result
        // lies between 0 and 360 and carries no axis or sign.
        return (float) Math.toDegrees(2 * Math.acos(w));
    }

    /**
     * <p>
     * 设置元素的旋转角,旋转后的旋转SetRotationAngle
     * </p>
     *
     * @param axis  旋转轴方向(ToWorld)
     * @param angle 旋转角
     */
    public void setRotationAngle(Vector axis, float angle) {
        Vector3 vector3 = PointConvertTool.convertToVector3(axis);
        // The angle is in degrees, like the heading that setWGSLocation builds.
        Quaternion rotate = new Quaternion(vector3, angle);   //  ToLocal
        // The heading goes under the first rotation; later calls build on the previous result,
        // which already holds it. Each call therefore adds to earlier ones instead of replacing
        // them.
        if (rotationAngleQuaternion != null && tempRotationAngle == null) {
            rotate = Quaternion.multiply(rotationAngleQuaternion, rotate);
        }
        if(tempRotationAngle != null){
            // Example: two calls of 45° about the same axis leave the anchor turned 90° past the
            // heading, because the second call multiplies onto the stored first.
            rotate = Quaternion.multiply(tempRotationAngle, rotate);
        }
        m_AnchorNode.setWorldRotation(rotate);
        tempRotationAngle = rotate;
    }


    /**
     * <p>
     * 获取元素的缩放系数
     * </p>
     *
     * @return 模型的缩放系数
     */
    public float[] getScaleFactor() {
        // While the element is draggable, the gesture-applied scale is first copied into the
        // stored array, with the node's y and z swapped back.
        if (tempTransformableNode != null) {
            Vector3 vector3;
            if (postionType == PositionType.ABSOLUTE) {
                vector3 = tempTransformableNode.getWorldScale();
            } else {
                vector3 = tempTransformableNode.getLocalScale();
            }
            scales[0] = vector3.x;
            scales[2] = vector3.y;
            scales[1] = vector3.z;

        }
        // The stored array itself is returned, so a caller writing into it changes later results
        // without touching the anchor.
        return scales;
    }

    /**
     * <p>
     * 设置元素的缩放系数,需要设置x,y,z这三个方向的伸缩系数
     * </p>
     *
     * @param scales 是由模型的x,y,z方向三个缩放系数构成的长度为3的float元素数组
     */
    public void setScaleFactor(float[] scales) {
        // The caller's array is kept rather than copied, and it must hold at least three values or
        // the indexing throws.
        this.scales = scales;
        m_AnchorNode.setWorldScale(new Vector3(scales[0], scales[2], scales[1]));
    }

    /**
     * <p>
     * 获取显示元素的AREffectView
     * </p>
     */
    public AREffectView getArEffectView() {
        return m_arEffectView;
    }

    public void setArEffectView(AREffectView arEffectView) {
        this.m_arEffectView = arEffectView;
    }

    PositionType getPostionType() {
        return postionType;
    }

    public void setParentNode(AREffectView node) {

        // Compares exact class names, so only an AREffectGestureView itself, not a subclass, takes
        // the gesture branch.
        if (node.getClass().getName().equals(AREffectGestureView.class.getName())) {
            TransformableNode transformableNode = ((AREffectGestureView) node).getTransformableNode();
            if (transformableNode != null) {
                // Hanging the anchor under the selected scene node makes scene-wide drags, pinches
                // and twists carry this element along.
                transformableNode.select();
                m_AnchorNode.setParent(transformableNode);
            } else {
                // After the gesture view is closed its scene node is null, so the element attaches
                // to the view's ordinary parent node.
                m_AnchorNode.setParent(node.getParentNode());
            }
        } else {
            m_AnchorNode.setParent(node.getParentNode());
        }

        postionType = PositionType.ABSOLUTE;
    }

    public void setParentNode(AREffectElement node) {
        m_AnchorNode.setParent(node.getAnchorNode());
        m_ParentElement = node;
        // RELATIVE makes the getters report values local to the parent element's anchor.
        postionType = PositionType.RELATIVE;
    }

    public Object getParentNode() {
        if (postionType == PositionType.RELATIVE) {
            return m_ParentElement;
        } else if (postionType == PositionType.ABSOLUTE) {
            return m_arEffectView;
        }
        // Reached only while neither setParentNode overload has run.
        return null;
    }

    AnchorNode getAnchorNode() {
        return m_AnchorNode;
    }

    protected void setAnchorNode(AnchorNode anchorNode) {
        m_AnchorNode = anchorNode;
    }

    public void setVisiblity(boolean visible) {
        // Recurses through the children list, so every descendant gets the same flag even if its
        // anchor does not hang under this one.
        m_AnchorNode.setEnabled(visible);
        if (childs.size() != 0) {
            for (AREffectElement element : childs) {
                element.setVisiblity(visible);
            }
        }
    }

    public boolean isVisible() {
        return m_AnchorNode.isEnabled();
    }

    public void loadModel(String url) {
        com.google.ar.sceneform.utilities.Preconditions.checkNotNull(url);
        // The URI is resolved with the stored context, and the model is read as a Filament glTF.
        ModelRenderable.Builder builder = ModelRenderable.builder().setSource(m_Context, Uri.parse(url));
        builder.setIsFilamentGltf(true);
        // Loading is asynchronous: until the future completes, getRenderable returns null and the
        // load flag stays false.
        builder.build().thenAccept(new Consumer<ModelRenderable>() {
            @Override
            public void accept(ModelRenderable modelRenderable) {
                m_ModelRenderable = modelRenderable;
                m_AnchorNode.setRenderable(m_ModelRenderable);
                isLoadModelSuccess = true;
            }
        });
    }

    /**
     * <p>
     * 加载外部模型
     * </p>
     *
     * @param resourceId 模型rawId
     */
    public void loadModel(int resourceId) {
        // Kept so that subclasses can read it through getResourceId.
        this.resourceId = resourceId;
        ModelRenderable.Builder builder;
        builder = ModelRenderable.builder().setSource(m_Context, resourceId);
        builder.setIsFilamentGltf(true);
        // Reaches the same end state as the URL overload, through setRenderable.
        builder.build().thenApply(new Function<ModelRenderable, ModelRenderable>() {
            @Override
            public ModelRenderable apply(ModelRenderable modelRenderable) {
                return setRenderable(modelRenderable);
            }
        });
    }

    protected ModelRenderable getModelRenderable() {
        return m_ModelRenderable;
    }

    private ModelRenderable setRenderable(ModelRenderable modelRenderable) {
        m_ModelRenderable = modelRenderable;
        m_AnchorNode.setRenderable(m_ModelRenderable);
        isLoadModelSuccess = true;
        return m_ModelRenderable;
    }

    protected int getResourceId() {
        return resourceId;
    }

    protected void setLoadFlag(boolean flag) {
        isLoadModelSuccess = flag;
    }

    public enum PositionType {
        RELATIVE, ABSOLUTE
    }

    public boolean isTransformable() {
        return isTransformable;
    }

    public void setTransformable(AREffectGestureView arEffectGestureView, boolean isTransformable) {
        // The flag is stored before the checks, so it changes even when neither branch below runs.
        this.isTransformable = isTransformable;

        // 更新取消拖拽状态
        if (isTransformable == false && arEffectGestureView != null && tempTransformableNode != null
                && tempScale != null && tempRotation != null && tempPosition != null) {
            // Removing the listener first also drops every element drag detector, including the
            // one added when dragging was enabled.
            arEffectGestureView.removeTouchListener();

            // 获取可移动节点的参数信息
            Vector3 scaleFactor = tempTransformableNode.getWorldScale();
            Quaternion quaternion = tempTransformableNode.getWorldRotation();

            // Scale gestures act on the drag node, so the anchor's final scale is its captured
            // scale times the node's: a captured 2 with a node scale of 1.5 gives 3.
            tempScale.x = tempScale.x * scaleFactor.x;
            tempScale.y = tempScale.y * scaleFactor.y;
            tempScale.z = tempScale.z * scaleFactor.z;

            // Restores the gesture view's scene node so that setParentNode can hang the anchor
            // back under it.
            arEffectGestureView.setTransformableNode();

            setParentNode(arEffectGestureView);

            m_AnchorNode.setWorldPosition(tempTransformableNode.getWorldPosition());
            m_AnchorNode.setWorldScale(tempScale);

            // The node's rotation is applied outside the captured rotation, matching how the
            // anchor sat inside the node while dragging.
            m_AnchorNode.setWorldRotation(Quaternion.multiply(quaternion, tempRotation));
            // Detaching the drag node takes it out of the scene, and clearing all four temp fields
            // lets the enable branch run again.
            tempTransformableNode.setParent(null);
            tempTransformableNode = null;
            tempPosition = null;
            tempRotation = null;
            tempScale = null;

        }

        // 设置为可拖拽状态
        else if (isTransformable == true && arEffectGestureView != null && tempTransformableNode == null && tempScale == null && tempRotation == null && tempPosition == null) {
            // Enabling runs only when no drag state exists, so enabling twice in a row changes
            // nothing more.
            m_arEffectView = arEffectGestureView;
            // Captures the anchor's world transform so it can be moved into the drag node
            // unchanged and restored later.
            tempPosition = m_AnchorNode.getWorldPosition();
            tempScale = m_AnchorNode.getWorldScale();
            tempRotation = m_AnchorNode.getWorldRotation();

            TransformableNode node = new TransformableNode(arEffectGestureView.getTransformationSystem());
            // Must run before addElementDragGestureDetector below, because it creates the detector
            // list that call appends to.
            arEffectGestureView.addTouchListener();
            node.setParent(arEffectGestureView.getParentNode());
            node.setWorldPosition(tempPosition);
            // The anchor sits at the node's origin, so moving the node moves the element, while
            // its rotation and scale move onto the anchor's local transform.
            m_AnchorNode.setParent(node);
            m_AnchorNode.setLocalPosition(new Vector3(0f, 0f, 0f));
            m_AnchorNode.setLocalRotation(tempRotation);
            m_AnchorNode.setLocalScale(tempScale);

            GestureDetector dragDetector = new GestureDetector(m_Context,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                            // Only a selected node follows the swipe; dragCalculationMethod
                            // returns a position shifted from the node's current world position.
                            if (node.isSelected()) {
                                Point3D point = arEffectGestureView.dragCalculationMethod(event1, event2, distanceX, distanceY, PointConvertTool.convertToPoint3D(node.getWorldPosition()));

                                node.setWorldPosition(PointConvertTool.convertToVector3(point));
                            }
                            return super.onScroll(event1, event2, distanceX, distanceY);
                        }
                    });

            arEffectGestureView.addElementDragGestureDetector(dragDetector);

            tempTransformableNode = node;
            // Selecting the new node makes its drag detector act on the next swipe.
            tempTransformableNode.select();


        } else {
            return;
        }
    }


}
