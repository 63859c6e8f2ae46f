/*
 * Sets up one ARCore session and its GLSurfaceView, all held in static fields so every caller
 * shares them. initialize stores the context, then takes the caller's renderer or builds a default
 * one, configures the view, creates the session (requesting an ARCore install if needed) and
 * resumes it. On each frame the default renderer clears the screen, hands the background texture
 * to the session, updates it, draws the camera image and computes the projection, view and
 * plane-center matrices. onPause pauses the shared session.
 */
package com.torrerio.ar.highprecision;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.torrerio.ar.arcartograph.PointCloudRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HPEnvironment {
    /**
     * Stays null until initialize succeeds, and is reset to null if resuming fails because the
     * camera is unavailable; the draw callback skips work while it is null.
     */
    public static Session session = null;
    public static Context mContext;
    /**
     * Passed negated to requestInstall, so once an install has been requested, later calls no
     * longer ask the user-initiated install flow.
     */
    public static boolean installRequested;
    private static GLSurfaceView mGLSurfaceView;
    private static GLSurfaceView.Renderer mRenderer;
    private static BackgroundRenderer backgroundRenderer = new BackgroundRenderer();
    private static PlaneRenderer planeRenderer = new PlaneRenderer();
    private static PointCloudRenderer pointCloudRenderer = new PointCloudRenderer();
    private static String TAG = HPEnvironment.class.getSimpleName();

    public Session getSession() {
        return session;
    }

    HPEnvironment(){

    }

    /**
     * 初始化渲染器和GL View，并创建、开启AR session
     */
    public static void initialize(Context context, GLSurfaceView glSurfaceView, GLSurfaceView.Renderer renderer) {
        // The context must be an Activity because of the cast in requestInstall. Any other type
        // raises ClassCastException, which the generic catch turns into the "Failed to create AR
        // session" log.
        mContext = context;
        // mRenderer must be set before initGLSurfaceView, because that method hands it to
        // setRenderer.
        if (renderer == null) {
            // 初始化GLRenderer
            initGLRenderer();
        } else {
            mRenderer = renderer;
        }
        // 初始化GL View
        initGLSurfaceView(glSurfaceView);
        // The session is built only once; later calls skip straight to resume.
        if (session == null) {
            Exception exception = null;
            String message = null;
            try {
                // INSTALL_REQUESTED returns without a session; a later call then asks again with
                // installRequested true.
                switch (ArCoreApk.getInstance().requestInstall((Activity) mContext, !installRequested)) {
                    case INSTALL_REQUESTED:
                        installRequested = true;
                        return;
                    case INSTALLED:
                        break;
                }
                // Create the session.
                session = new Session(context);

            } catch (UnavailableArcoreNotInstalledException
                    | UnavailableUserDeclinedInstallationException e) {
                message = "Please install ARCore";
                exception = e;
            } catch (UnavailableApkTooOldException e) {
                message = "Please update ARCore";
                exception = e;
            } catch (UnavailableSdkTooOldException e) {
                message = "Please update this app";
                exception = e;
            } catch (UnavailableDeviceNotCompatibleException e) {
                message = "This device does not support AR";
                exception = e;
            } catch (Exception e) {
                message = "Failed to create AR session";
                exception = e;
            }
            // A non-null message means one of the catches ran. The error is logged and session
            // stays null, so the resume below is never reached with a null session.
            if (message != null) {
                Log.e(TAG, "Exception creating session", exception);
                return;
            }
        }
        //开启session
        try {
            // On CameraNotAvailableException the session is closed and nulled, so the next
            // initialize creates a new one.
            session.resume();
        } catch (CameraNotAvailableException e) {
            session.close();
            session = null;
            return;
        }
    }

    private static void initGLRenderer() {
        mRenderer = new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
                // Create the texture and pass it to ARCore session to be filled during update().
                backgroundRenderer.createOnGlThread(mContext);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Clears even when there is no session, so the view shows the clear color instead
                // of stale content.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                if (session == null) {
                    return;
                }
                try {
                    // 将背景纹理交给ARCore session填充相机画面
                    session.setCameraTextureName(backgroundRenderer.getTextureId());

                    // 获取当前frame，包括更新的设备原点
                    Frame frame = session.update();
                    Camera camera = frame.getCamera();

                    backgroundRenderer.draw(frame);

                    float[] projectionmatrix = new float[16];
                    // Near and far clip planes are 0.1 and 3.4E7 in ARCore world units (meters).
                    camera.getProjectionMatrix(projectionmatrix, 0, 0.1f, 3.4E7f);

                    float[] viewmatrix = new float[16];
                    camera.getViewMatrix(viewmatrix, 0);

                    // 获取跟踪平面的中心位姿矩阵
                    float[] plane_matrix = new float[16];
                    // Every tracked plane writes its center pose into the same array, so after the
                    // loop it holds the pose of the last plane iterated.
                    for (Plane plane : session.getAllTrackables(Plane.class)) {
                        plane.getCenterPose().toMatrix(plane_matrix, 0);

                    }

                } catch (Throwable t) {
                    // Avoid crashing the application due to unhandled exceptions.
                    Log.e(TAG, "Exception on the OpenGL thread", t);
                }
            }
        };
    }


    /**
     * 初始化GL View
     */
    private static void initGLSurfaceView(GLSurfaceView glSurfaceView) {
        // GLSurfaceView.setRenderer may be called only once per view, so an already configured
        // view is left alone.
        if (mGLSurfaceView == glSurfaceView) {
            return;
        }
        mGLSurfaceView = glSurfaceView;
        // Keeps the EGL context, and with it the background texture, across pauses.
        mGLSurfaceView.setPreserveEGLContextOnPause(true);
        // Requests an OpenGL ES 2.0 context, matching the GLES20 calls in the renderer.
        mGLSurfaceView.setEGLContextClientVersion(2);
        // RGBA with 8 bits each, a 16-bit depth buffer and no stencil.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0); // Alpha used for plane blending.

        mGLSurfaceView.setRenderer(mRenderer);
        // Continuous mode calls onDrawFrame repeatedly, which drives session.update() every frame.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        mGLSurfaceView.setWillNotDraw(false);
    }

    /**
     * An instance method that acts on the static session, so pausing through any instance pauses
     * the shared one.
     */
    public void onPause() {
        if (session != null) {
            session.pause();
        }
    }
}
