/*
 * Text variant of RCTARMedia, registered with React as RCTARText. It creates ArText media and
 * reads the tap action and base location from SARText. It also converts between a GeoText geometry
 * and a centre point plus a property map (foreColor, backColor, fontSize). getGeometry builds the
 * geometry, updateGeometry moves its anchor, and getInfoFromGeometry reads the values back. Font
 * size and stored text height differ by a factor of four.
 */
package com.torrerio.interfaces.ar;

import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.RNUtils.ColorParseUtil;
import com.torrerio.ar.armedia.ArMedia;
import com.torrerio.ar.armedia.ArText;
import com.torrerio.data.GeoText;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.data.TextPart;
import com.torrerio.data.TextStyle;

import java.util.HashMap;

public class RCTARText extends RCTARMedia {
    public static final String REACT_CLASS = "RCTARText";
    private static final String MEDIA_TYPE = "text";
    private static final String MEDIA_VALUE_FILED = "TextValue";
    /**
     * Holds the most recently created text manager; it is null until createViewInstance has run.
     */
    private static RCTARText mRCTARText;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected CustomSceneViewManager createViewInstance(ThemedReactContext reactContext) {
        CustomSceneViewManager customSceneViewManager = super.createViewInstance(reactContext);
        mRCTARText = this;
        return customSceneViewManager;
    }

    /**
     * Package-level access to the latest text manager; callers get null if no view has been
     * created yet.
     */
    static RCTARText getInstance() {
        return mRCTARText;
    }

    @Override
    public ArMedia getMedia(Point3D point3D, String content, HashMap style, int id) {
        return new ArText(mReactContext, arSceneView, point3D, content, style, id);
    }

    @Override
    public String getTapAction() {
        return SARText.getTapAction();
    }

    @Override
    public Point2D getBaseLocation() {
        return SARText.getBaseLocation();
    }

    @Override
    Geometry getGeometry(Point2D centerPoint, HashMap properties) {
        GeoText geoText = new GeoText();
        TextPart textPart = new TextPart();
        textPart.setAnchorPoint(centerPoint);
        geoText.addPart(textPart);
        if (properties != null && !properties.isEmpty()) {
            TextStyle textStyle = new TextStyle();//构建文本风格
            if (properties.containsKey("foreColor"))
                textStyle.setForeColor(ColorParseUtil.getColor((String) properties.get("foreColor")));
            if (properties.containsKey("backColor"))
                textStyle.setBackColor(ColorParseUtil.getColor((String) properties.get("backColor")));
            if (properties.containsKey("fontSize")) {
                // fontSize must be a Double, or the cast throws. For example, a fontSize of 48.0
                // becomes a text height of 12.0.
                textStyle.setFontHeight((Double) properties.get("fontSize") / 4);//字号除以4作为字高
            }
            geoText.setTextStyle(textStyle);
        }
        return geoText;
    }

    @Override
    void updateGeometry(Geometry geometry, Point2D point2D) {
        // Assumes a GeoText with at least one part. It moves part 0's anchor to point2D and writes
        // the part back with setPart.
        GeoText geoText = (GeoText) geometry;
        TextPart textPart = geoText.getPart(0);
        textPart.setAnchorPoint(point2D);
        geoText.setPart(0, textPart);
    }

    @Override
    void getInfoFromGeometry(Geometry geometry, Point2D centerPoint, HashMap<String, Object> properties) {
        GeoText geoText = (GeoText) geometry;
        Point2D point2D = geoText.getPart(0).getAnchorPoint();//获取锚点坐标
        centerPoint.setX(point2D.getX());
        centerPoint.setY(point2D.getY());

        TextStyle textStyle = geoText.getTextStyle();
        properties.put("foreColor", textStyle.getForeColor().toColorString());
        properties.put("backColor", textStyle.getBackColor().toColorString());
        // Reverses getGeometry's scaling: a height of 12.0 gives back a fontSize of 48.0.
        properties.put("fontSize", textStyle.getFontHeight() * 4);  //字高乘以4还原字号
    }

    @Override
    String getMediaType() {
        return MEDIA_TYPE;
    }

    @Override
    String getMediaValueField() {
        return MEDIA_VALUE_FILED;
    }
}
