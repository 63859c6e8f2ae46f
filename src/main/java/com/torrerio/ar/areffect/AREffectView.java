/*
 * Hosts a Sceneform ArSceneView that fills this RelativeLayout, sets up and resumes its ARCore
 * session, and passes pause and destroy on to it. The one- and two-argument constructors build the
 * view and resume it at once. The other two only build it, so their callers must call onResume
 * before any frames arrive. The view also stores the device's geographic location and azimuth,
 * which LocationConvertTool.convertToArPosition reads to place a Location relative to the camera.
 * Distances and camera positions are returned in Point3D axes through PointConvertTool.
 */
package com.torrerio.ar.areffect;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.torrerio.ar.Point3D;
import com.torrerio.ar.areffect.arlayer.ARLayerUtils;

public class AREffectView extends RelativeLayout {

    /**
     * Stays null until setDeviceLocation is called, and LocationConvertTool.convertToArPosition
     * throws NullPointerException while it is null.
     */
    private Location deviceLocation = null;
    /**
     * Heading in degrees that convertToArPosition subtracts from each target's bearing, so 0
     * leaves bearings measured from north.
     */
    private float azimuth = 0;


    private GestureDetector gestureDetector;
    private Context m_Context;
    /**
     * Set after createArSession returns null, and passed back into the next session attempt in
     * onResume.
     */
    private boolean installRequested;
    /**
     * ARSceneView
     */
    private ArSceneView m_ArSceneView;

    /**
     * Per-frame update: skips frames that are missing or not tracking.
     */
    private Scene.OnUpdateListener onUpdateListener = (FrameTime frameTime) -> {
            Frame frame = m_ArSceneView.getArFrame();
            if (frame == null)
              return;

            if (frame.getCamera().getTrackingState() != TrackingState.TRACKING)
              return;
    };

    private TransformationSystem transformationSystem;

    public AREffectView(Context context){
        super(context);
        m_Context = context;
        initView();

        // Resuming here makes a view built in code live as soon as it exists, which requires the
        // context to be an Activity.
        onResume();

        initARSceneViewUpdates();
    }

    public AREffectView(Context context,
                              AttributeSet attributeSet){
        super(context,attributeSet);
        m_Context = context;
        initView();

        onResume();

        initARSceneViewUpdates();
    }

    public AREffectView(Context context,
                              AttributeSet attributeSet,
                              int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        m_Context = context;
        // Unlike the shorter constructors, this one does not call onResume, so no session exists
        // until the owner calls it.
        initView();
        initARSceneViewUpdates();
    }

    public AREffectView(Context context,
                              AttributeSet attributeSet,
                              int defStyleAttr,
                              int defRes){
        super(context,attributeSet,defStyleAttr,defRes);
        m_Context = context;
        initView();
        initARSceneViewUpdates();
    }

    public ArSceneView getArSceneView() {
      return m_ArSceneView;
    }

    public void addOnTouchListener(Scene.OnTouchListener onTouchListener) {
        m_ArSceneView.getScene().setOnTouchListener(onTouchListener);
        // Returning false leaves the event unconsumed, so the ArSceneView's own touch handling
        // still runs and can hand the event to the scene listener set above.
        m_ArSceneView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initView() {
        m_ArSceneView = new ArSceneView(m_Context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(m_ArSceneView,layoutParams);
    }

    private void initARSceneViewUpdates() {
        m_ArSceneView.getScene().addOnUpdateListener(onUpdateListener);
    }

    public void onResume() {
        if (m_ArSceneView == null) {
          return;
        }

        if (m_ArSceneView.getSession() == null) {
          try {
            // The Context is cast to Activity, so a view built with any other kind of Context
            // fails here with ClassCastException.
            Session session = ARLayerUtils.createArSession((Activity) m_Context, installRequested);
            // A null session means setup is not complete yet, so the flag is recorded and resume
            // is skipped until a later onResume call.
            if (session == null) {
              installRequested = true;
              return;
            }
            else {
              m_ArSceneView.setupSession(session);
            }
          } catch (UnavailableException e) {
              ARLayerUtils.handleSessionException((Activity) m_Context, e);
          }
        }

        try {
          // Reached both with a fresh session and with one already set up, so repeated onResume
          // calls only resume the existing session.
          m_ArSceneView.resume();
        } catch (CameraNotAvailableException ex) {
          ARLayerUtils.displayError((Activity) m_Context, "Unable to get camera", ex);
            return;
        }
    }

    /**
     * The Scene is the root node parent, so anything attached through this becomes a top-level
     * child of the scene.
     */
    protected NodeParent getParentNode() {
        return m_ArSceneView.getScene();
    }

    public void onPause() {
        if (m_ArSceneView != null) {
            m_ArSceneView.pause();
        }
    }

    public void onDestroy() {
        if (m_ArSceneView!= null) {
            m_ArSceneView.destroy();
        }
    }

    /**
     * Sets the camera's far clip plane.
     */
    public void setVisibleDistance(float visibleDistance) {
        m_ArSceneView.getScene().getCamera().setFarClipPlane(visibleDistance);
    }


    public Location getDeviceLocation() {
        return deviceLocation;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setDeviceLocation(Location deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    /**
     * Converts the element's Point3D into scene axes before subtracting, then takes the Euclidean
     * length. For example, a camera at the origin and an element at Point3D (3, 4, 0), which is
     * Vector3 (3, 0, -4), give 5.
     */
    public float getElementDistance(AREffectElement element){
        Vector3 cameraVector = m_ArSceneView.getScene().getCamera().getWorldPosition();
        Vector3 elementVector = PointConvertTool.convertToVector3(element.getPosition());
        Vector3 distanceVector = Vector3.subtract(cameraVector, elementVector);
        return (float) Math.sqrt(distanceVector.x * distanceVector.x + distanceVector.y * distanceVector.y + distanceVector.z * distanceVector.z);
    }

    public Point3D getCameraPosition() {
        return PointConvertTool.convertToPoint3D(m_ArSceneView.getScene().getCamera().getWorldPosition());
    }

}
