/*
 * Wraps a native viewshed analysis object bound to one Scene: the constructor creates a native
 * handle, dispose releases it, and every other method checks that handle and throws
 * IllegalStateException once it is zero. Setters forward each parameter (viewer position,
 * direction, pitch, fields of view, radius, colors, viewport, depth image) to the native object.
 * Position, field-of-view and color getters return values cached in Java, while direction, pitch,
 * distance and viewport are read back from native code. build and getVisibleInterface run their
 * native calls as tasks posted to the scene control's render thread, and the result queries read
 * what the native analysis produced.
 */
package com.torrerio.realspace;

import com.torrerio.data.Color;
import com.torrerio.data.GeoModel3D;
import com.torrerio.data.Point3D;

import java.util.HashMap;

public class Viewshed3D extends InternalHandleDisposable {
	private Scene m_scene;
	/**
	 * Cached copy of the last point passed to setViewerPosition, starting at the origin; it is
	 * never read back from native code, so it reflects only values set through this class.
	 */
	private Point3D m_viewerPosition = new Point3D(0,0,0);
	/**
	 * Cached field-of-view values returned by the getters; the constructor does not push these
	 * defaults of 90 and 60 to the native object, so they are Java-side values until a setter
	 * runs.
	 */
	private double m_horizontalFov = 90;
	private double m_verticalFov = 60;
	/**
	 * Cached colors returned by the getters; like the angles, these defaults are not sent to the
	 * native object by the constructor.
	 */
	private Color m_visibleAreaColor = new Color(0,255,0);
	private Color m_hiddenAreaColor = new Color(255,0,0);
	private Color m_hintLineColor = new Color(255,255,255);
	/**
	 * Completion flag shared with the render thread: the task posted by getVisibleInterface sets
	 * it to true after storing its result, and the waiting caller resets it to false; volatile so
	 * the polling loop sees that write.
	 */
	private volatile boolean isadd = false;
	/**
	 * Result slot written by the render-thread task in getVisibleInterface and read by the caller
	 * once isadd turns true.
	 */
	private GeoModel3D resultVisibleInterface = null;
	/**
	 * Written only by the render-thread task in build; build returns whatever this holds at the
	 * moment it returns, false before any task has completed.
	 */
	private boolean m_buildSuccess = false;

	
	public Viewshed3D(Scene scene) 
	{
		m_scene = scene;
        // The returned handle is what every later native call in this class receives and what
        // getHandle is checked against.
        long handle = Viewshed3DNative.jni_New("");
		setHandle(handle, true);
	}
	
	@Override
	public void dispose() {
		// Deleting only a non-zero handle means a second dispose call skips jni_Delete.
		if (getHandle() != 0) {
			 Viewshed3DNative.jni_Delete(getHandle());
		}

		// Zeroing the handle makes every other method throw IllegalStateException from now on.
		setHandle(0);
	}
	
	
	/**
	 * 获取进行可视域分析的视点位置
	 */
	public Point3D getViewerPosition(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getViewerPosition()", "Handle_ObjectHasBeenDisposed",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		// Returns the cached object as given to setViewerPosition, not a value queried from native
		// code.
		return m_viewerPosition;
	}
	
	
	/**
	 * 设置进行可视域分析的视点位置
	 */
	public void setViewerPosition(Point3D point) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setViewerPosition()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Native code is updated first and the point cached only afterwards; a null point throws
		// NullPointerException before either happens.
		Viewshed3DNative.jni_SetViewerPosition(getHandle(), point.getX(), point.getY(), point.getZ());
		m_viewerPosition = point;
	}
	
	
	/**
	 * 获取进行可视域分析时视点的观察方向
	 */
	public double getDirection() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDirection()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Queried from native code on each call rather than cached, so it shows whatever direction
		// the native object currently holds.
		return Viewshed3DNative.jni_GetDirection(getHandle());
	}
	
	
	/**
	 * 设置进行可视域分析时视点的观察方向
	 */
	public void setDirection(double direction) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setDirection()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		Viewshed3DNative.jni_SetDirection(getHandle(), direction);
	}
	
	
	/**
	 * 获取进行可视域分析时的俯仰角
	 */
	public double getPitch() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getHiddenColor()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Read from the native object on each call; nothing is cached for pitch.
		return Viewshed3DNative.jni_GetPitch(getHandle());
	}
	
	
	/**
	 * 设置进行可视域分析时的俯仰角
	 */
	public void setPitch(double pitch) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setPitch()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		Viewshed3DNative.jni_SetPitch(getHandle(), pitch);
	}
	
    
	/**
	 * 获取可视域分析的水平视角
	 */
	public double getHorizontalFov() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getHorizontalFov()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Returns the value from the last setHorizontalFov call, or 90 if it was never called.
		return m_horizontalFov;
	}
	
	
    /**
	 * 设置可视域分析的水平视角
	 */
	public void setHorizontalFov(double horizontalFov) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setHorizontalFov()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Native call first, then cache, so the cached value changes only if the native call
		// returns normally.
		Viewshed3DNative.jni_SetHorizontalFov(getHandle(), horizontalFov);
		m_horizontalFov = horizontalFov;
	}
	
	/**
	 * 获取可视域分析的竖直视角
	 */
	public double getVerticalFov() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getVerticalFov()",
					"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		return m_verticalFov;
	}
	
	
	/**
	 * 设置可视域分析的竖直视角
	 */
	 public void setVerticalFov(double verticalFov) {
		 if (getHandle() == 0) {
				String message = InternalResource.loadString("setVerticalFov()",
										"Handle_ObjectHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(message);
			}
			Viewshed3DNative.jni_SetVerticalFov(getHandle(), verticalFov);
			m_verticalFov = verticalFov;
	 }
	 
	 
	 /**
	  * 获取可视域分析的半径
	  */
	 public double getDistance() {
		 if (getHandle() == 0) {
			 String message = InternalResource.loadString("getDistance()",
					 "Handle_ObjectHasBeenDisposed", "realspace_resources");
			 throw new IllegalStateException(message);
		 }
		 // Read from the native object on each call, so it shows the radius the native side holds.
		 return Viewshed3DNative.jni_GetDistance(getHandle());
	 }
	 
	 
	 /**
	  * 设置可视域分析的半径
	  */
	 public void setDistance(double distance) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setDistance()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		Viewshed3DNative.jni_SetDistance(getHandle(), distance);
	 }
	 
	 
	 /**
	  * 获取可视域分析中可视区域的颜色，默认绿色
	  */
	 public Color getVisibleAreaColor() {
		 if (getHandle() == 0) {
			 String message = InternalResource.loadString("getVisibleAreaColor()",
					 "Handle_ObjectHasBeenDisposed", "realspace_resources");
			 throw new IllegalStateException(message);
		 }
		 return m_visibleAreaColor;
	 }
	 
	 
	 /**
	  * 设置可视域分析中可视区域的颜色
	  */
	 public void setVisibleAreaColor(Color color) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setVisibleAreaColor()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// The color travels to native code as the single int from getRGB, while the Color object
		// itself is cached for the getter.
		Viewshed3DNative.jni_SetVisibleAreaColor(getHandle(), color.getRGB());
		m_visibleAreaColor = color;
	 }
	 
	 
	 /**
	  * 获取可视域分析中不可视区域的颜色，默认红色
	  */
	 public Color getHiddenAreaColor() {
		 if (getHandle() == 0) {
			 String message = InternalResource.loadString("getHiddenAreaColor()",
					 "Handle_ObjectHasBeenDisposed", "realspace_resources");
			 throw new IllegalStateException(message);
		 }
		 return m_hiddenAreaColor;
	 }
	 
	 
	 /**
	  * 设置可视域分析中不可视区域的颜色
	  */
	 public void setHiddenAreaColor(Color color) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setHiddenAreaColor()",
									"Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		Viewshed3DNative.jni_SetHiddenAreaColor(getHandle(), color.getRGB());
		m_hiddenAreaColor = color;
	 }
	 
	 
	 /**
	  * 获取可视域分析中分割线的颜色,默认白色
	  */
	 public Color getHintLineColor() {
		    if (getHandle() == 0) {
		        String message = InternalResource.loadString("getHintLineColor()",
		                "Handle_ObjectHasBeenDisposed", "realspace_resources");
		        throw new IllegalStateException(message);
		    }
		    return m_hintLineColor;
		}

	 
	 /**
	  * 设置可视域分析中分割线的颜色
	  */
	 public void setHintLineColor(Color color) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setHintLineColor()",
									 "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		 }
		Viewshed3DNative.jni_SetHintLineColor(getHandle(), color.getRGB());
		m_hintLineColor = color;
	 }
	 
	 
	 /**
	  * 通过传入空间点设置可视域的探测距离和方向
	  */
	 public void setDistDirByPoint(Point3D point) {
		   if (getHandle() == 0) {
		        String message = InternalResource.loadString("setDistDirByPoint()",
		                "Handle_ObjectHasBeenDisposed", "realspace_resources");
		        throw new IllegalStateException(message);
		    }
		   // Only the point's three coordinates are passed and nothing is cached, so direction and
		   // distance must be read back through the native-backed getters.
		   Viewshed3DNative.jni_SetDistDirByPoint(getHandle(), point.getX(), point.getY(), point.getZ());
	 }

	 
	 /*
	  * 获取可视域分析时分析视口的大小
	  */
	 public int getInViewport() {
		 if (getHandle() == 0) {
			    String message = InternalResource.loadString("Viewshed3D",
			            "Handle_ObjectHasBeenDisposed", "realspace_resources");
			    throw new IllegalStateException(message);
			}
		 
		 // Read from the native object on each call; no Java-side copy exists.
		 return Viewshed3DNative.jni_GetInViewport(getHandle());
	 }
	 
	 
	 /*
	  * 设置可视域分析时分析视口的大小
	  */
	 public void setInViewport(int inViewport) {
		 if (getHandle() == 0) {
			    String message = InternalResource.loadString("Viewshed3D",
			            "Handle_ObjectHasBeenDisposed", "realspace_resources");
			    throw new IllegalStateException(message);
			}
		 
		 Viewshed3DNative.jni_SetInViewport(getHandle(), inViewport);
	 }

	 	 
	 /**
	  * 可视域分析完成之后，将可被观察者发现的三维实体的id按图层名写入 objsVisible
	  */
	public void getObjsVisible(HashMap<String, int[]> objsVisible) {
    	// Result queries check the scene and its handle as well as this object's handle before
    	// making any native call.
    	if (m_scene == null) {
    		String message = InternalResource.loadString("Viewshed3D",
		            "Global_ArgumentNull", "realspace_resources");
    		throw new IllegalStateException(message);
    	}
    	
        long sceneHandle = InternalHandle.getHandle(m_scene);
        if (sceneHandle == 0 || getHandle() == 0) {
            String message = InternalResource.loadString("Viewshed3D",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
		// Tracking-layer visibility is saved, switched off for the native query, and then restored
		// to the saved value; without a tracking layer, both steps are skipped.
		TrackingLayer3D trackingLayer;
		boolean visible = false;
		trackingLayer = m_scene.getTrackingLayer();
		if (trackingLayer != null) {
			visible = m_scene.getTrackingLayer().isVisible();
			m_scene.getTrackingLayer().setVisible(false);
		}
        int[] _result = new int[1];
        // Two-step native transfer: this call writes the number of layers into _result[0] and
        // returns a handle, and the two arrays are sized by that count before jni_GetObjsVisible
        // fills them.
        long objsVisibleHandle = Viewshed3DNative.jni_GetObjsVisibleLength(getHandle(), sceneHandle, _result);
        String[] layerArray = new String[_result[0]];
        Object[] objsVisibleArray = new Object[_result[0]];
        Viewshed3DNative.jni_GetObjsVisible(sceneHandle, objsVisibleHandle, layerArray, objsVisibleArray);

        if (m_scene.getTrackingLayer() != null) {
			m_scene.getTrackingLayer().setVisible(visible);
        }
        // Copies only entries with a non-null, non-empty layer name, casting each value to int[];
        // existing map entries are kept, and a repeated name replaces the earlier value. Example:
        // layers ["A", "", "B"] add keys A and B only.
        for (int i = 0; i < layerArray.length; i++) {
        	if (layerArray[i] != null && !layerArray[i].equals("")) {
	        	objsVisible.put(layerArray[i], (int[])objsVisibleArray[i]);
        	}
	    }
    }
	 
    
    /**
     * 返回可视部分的视域体
     */
    public GeoModel3D getVisibleBody() {
    	if (m_scene == null) {
    		String message = InternalResource.loadString("Viewshed3D",
		            "Global_ArgumentNull", "realspace_resources");
    		throw new IllegalStateException(message);
    	}
    	
        long sceneHandle = InternalHandle.getHandle(m_scene);
        if (sceneHandle == 0 || getHandle() == 0) {
            String message = InternalResource.loadString("Viewshed3D",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // A zero handle means no body and yields null; otherwise InternalGeometry.createInstance
        // wraps the handle and the result is cast to GeoModel3D.
        long visibleHandle = Viewshed3DNative.jni_GetVisibleBody(getHandle());
        if (visibleHandle != 0) {
            GeoModel3D geoModel3D = (GeoModel3D) InternalGeometry.createInstance(visibleHandle);
            return geoModel3D;
        }
        return null;
    }
    
    
    /**
     * 返回可视锥视域体
     */
    public GeoModel3D getFrustumBody()
    {
    	if (m_scene == null) {
    		String message = InternalResource.loadString("Viewshed3D",
		            "Global_ArgumentNull", "realspace_resources");
    		throw new IllegalStateException(message);
    	}
    	
        long sceneHandle = InternalHandle.getHandle(m_scene);
        if (sceneHandle == 0 || getHandle() == 0) {
            String message = InternalResource.loadString("Viewshed3D",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // Same pattern as getVisibleBody: zero gives null, otherwise the handle is wrapped as a
        // GeoModel3D.
        long frustumHandle = Viewshed3DNative.jni_GetFrustumBody(getHandle());
        if (frustumHandle != 0) {
            GeoModel3D geoModel3D = (GeoModel3D) InternalGeometry.createInstance(frustumHandle);
            return geoModel3D;
        }
        return null;
    }
    
    
    /**
     * 返回被遮挡的视域体
     */
    public GeoModel3D getHiddenBody() {
    	if (m_scene == null) {
    		String message = InternalResource.loadString("Viewshed3D",
		            "Global_ArgumentNull", "realspace_resources");
    		throw new IllegalStateException(message);
    	}
    	
        long sceneHandle = InternalHandle.getHandle(m_scene);
        if (sceneHandle == 0 || getHandle() == 0) {
            String message = InternalResource.loadString("Viewshed3D",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // Same pattern as getVisibleBody: zero gives null, otherwise the handle is wrapped as a
        // GeoModel3D.
        long hiddenHandle = Viewshed3DNative.jni_GetHiddenBody(getHandle());
        if (hiddenHandle != 0) {
            GeoModel3D geoModel3D = (GeoModel3D) InternalGeometry.createInstance(hiddenHandle);
            return geoModel3D;
        }
        return null;

    }
    
    
    /**
     * 返回可视域和被遮挡的视域体交合的面，在渲染线程中获取并等待其完成
     */
    public GeoModel3D getVisibleInterface() {
    	if (m_scene == null) {
    		String message = InternalResource.loadString("Viewshed3D",
		            "Global_ArgumentNull", "realspace_resources");
    		throw new IllegalStateException(message);
    	}
    	
        long sceneHandle = InternalHandle.getHandle(m_scene);
        if (sceneHandle == 0 || getHandle() == 0) {
            String message = InternalResource.loadString("Viewshed3D",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // The task clears the previous result, stores a wrapped model only for a non-zero handle,
        // and sets isadd last so the caller never reads the slot before it is written.
        Runnable task = new Runnable() {
			
			@Override
			public void run() {
				resultVisibleInterface = null;
				long visibleInterfaceHandle = Viewshed3DNative.jni_GetVisibleInterface(getHandle());
		        
		        if (visibleInterfaceHandle != 0) {
		            resultVisibleInterface = (GeoModel3D) InternalGeometry.createInstance(visibleInterfaceHandle);
		        }
		        isadd = true;
			}
		};
		
		SceneControl.mRenderThread.handler.post(task);
		boolean interrupted = false;
		// Polls the flag every 30 ms until the task finishes; an interrupt does not end the wait
		// but is remembered. Example: a task taking 100 ms is seen after about four sleeps, or 120
		// ms.
		while (!isadd) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		// Resetting the flag readies it for the next call; the remembered interrupt is then
		// restored so callers still see it.
		isadd = false;
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return resultVisibleInterface;
	}
    
    
    /** 在渲染线程中根据设置进行可视域分析，返回当前记录的分析结果
     * */
	public boolean build() {
	    if (getHandle() == 0) {
	        String message = InternalResource.loadString("build()",
	                "Handle_ObjectHasBeenDisposed", "realspace_resources");
	        throw new IllegalStateException(message);
	    }
	    
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// Runs on the render thread and passes the scene's handle along with this object's
				// handle.
				m_buildSuccess = Viewshed3DNative.jni_Build(getHandle(), InternalHandle.getHandle(m_scene));
			}
		};
		
		SceneControl.mRenderThread.handler.post(task);
		// Returns the field as it stands now, without waiting for the task just posted.
		return m_buildSuccess;
	}
	
	
    /** 清除可视域分析
     * */
    public void clear() {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("clear()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // Runs on the calling thread, unlike build, and passes both this object's handle and the
        // scene's handle.
        Viewshed3DNative.jni_Clear(getHandle(), InternalHandle.getHandle(m_scene));
    }
    
    
    /** 设置可视域分析所要加载的深度图像
     * @param str 深度图像文件路径
     * */
    public void setDepthImageFilePath(String  str) {
        if (getHandle() == 0) {
            String message = InternalResource.loadString("setDepthImageFilePath()",
                    "Handle_ObjectHasBeenDisposed", "realspace_resources");
            throw new IllegalStateException(message);
        }
        
        // The path is forwarded as given; nothing about it is checked or cached in Java.
        Viewshed3DNative.jni_SetDepthImageFilePath(getHandle(), str);
    }
}
