/*
 * Wraps a native fly-through manager handle. It plays, pauses and stops a route tour, reports its
 * duration, progress, current stop and status, and turns native state into Java events. play()
 * starts a java.util.Timer that asks the native side every 50 ms for a newly reached stop and
 * fires StopArrived to registered listeners on that timer's thread. pause(), stop() and dispose()
 * cancel the timer. Status changes come through the static flyStatusChangedCallBack, which maps
 * native ints to FlyStatus and fires StatusChanged. Every native-backed member checks the handle
 * first and throws IllegalStateException once it is 0.
 */
package com.torrerio.realspace;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * <p>
 * 
 * <b>飞行控制类</b>
 * </p>
 * <p>
 * 该类用于控制漫游的播放、暂停、停止等操作。
 * </p>
 */
public class FlyManager extends InternalHandleDisposable {
     /**
      * Route collection created in initFlyManager; its handle is cleared together with this
      * manager's in clearHandle.
      */
     private Routes m_routes;
     /**
      * Java-side reference kept by setScene; getScene returns this cached object and does not ask
      * the native side.
      */
     private Scene m_scene;
     /**
      * Polling timer for stop arrival. play() replaces it each time because a cancelled
      * java.util.Timer cannot schedule tasks again.
      */
     private Timer m_timer;

     /**
      * Static entry point that receives the manager explicitly. The two ints are native status
      * codes, converted to FlyStatus with Enum.parse before listeners see them.
      */
     static void flyStatusChangedCallBack(FlyManager flyManager, int oldStatus, int newStatus)
     {
         if (flyManager.getHandle() == 0)
         {
              String info = InternalResource.loadString("fly()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         StatusChangedEvent statusChangedEvent = new StatusChangedEvent(flyManager, (FlyStatus) com.torrerio.data.Enum.parse(FlyStatus.class, oldStatus), (FlyStatus) com.torrerio.data.Enum.parse(FlyStatus.class, newStatus));
         flyManager.fireStatusChanged(statusChangedEvent);
     }

     //region 构造函数
     public FlyManager()
     {
         // Creates a fresh native manager and passes true here, where the handle constructor
         // passes false; dispose() throws UnsupportedOperationException for objects that are not
         // disposable.
         setHandle(FlyManagerNative.jni_New(), true);
         initFlyManager();
     }

     /**
      * Wraps an existing native handle without creating one. Both constructors must run
      * initFlyManager so that routes and event wiring exist.
      */
     protected FlyManager(long handle)
     {
         setHandle(handle, false);
         initFlyManager();
     }

     /**
     
      * 释放所有资源。
     
     
      */
    @Override
     public void dispose()
     {
    	 // The timer is cancelled before the disposability check, so polling stops even when
    	 // disposal then throws.
    	 if (m_timer != null)
    	 {
    		 m_timer.cancel();
    	 }
         if (this.getIsDisposable())
         {
             // A second dispose() finds handle 0 and skips the native delete.
             if (getHandle() != 0)
             {
                 FlyManagerNative.jni_Delete(getHandle());
                 clearHandle();
             }
         }
         else
         {
              String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "realspace_resources");
             throw new UnsupportedOperationException(info);
         }
     }

     /**
      * Must run after setHandle, because both the Routes object and the native event registration
      * use this manager and its handle.
      */
     private void initFlyManager()
     {
         this.m_routes = new Routes(this);
         FlyManagerNative.jni_NewSelfEventHandle(getHandle(), this);
     }

     /**
     
      * 返回所有飞行漫游的集合。
     
     
      返回所有漫游路线集合的引用。
     */
     public Routes getRoutes()
     {
         return m_routes;
     }

     /**
     
      * 返回飞行管理器所管理的场景。
     
     
      *  返回 Scene 类的对象实例。
     */
     public Scene getScene()
     {
         if(getHandle()==0)
         {
        	 String info = InternalResource.loadString("getScene()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
          return m_scene;
     }

     /**
     
      * 设置飞行管理器所管理的场景。
     
     
      *  Scene 类的对象实例。
     */
     public void setScene(Scene scene)
     {
         if(getHandle()==0)
         {
        	 String info = InternalResource.loadString("setScene(Scene scene)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }

         // The scene's handle is checked before anything is stored, so a rejected call leaves the
         // previous scene in place.
         if (InternalHandle.getHandle(scene) == 0)
            {
                 String info = InternalResource.loadString("the param has no handle!", "Handle_ObjectHasBeenDisposed", "realspace_resources");
                 throw new IllegalStateException(info);
            }

         this.m_scene = scene;
         FlyManagerNative.jni_SetScene(getHandle(),InternalHandle.getHandle(scene));
     }

     private void flyMonitor()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("fly()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         // -1 is treated as no new stop. Other indices are also bounds-checked against the current
         // route: with 3 stops only 0, 1 and 2 fire an event.
         int newStopIndex = FlyManagerNative.jni_GetNewArrivedStopIndex(getHandle());

         if ((newStopIndex != -1) && (newStopIndex < m_routes.getCurrentRoute().getStops().getCount()) && (newStopIndex >= 0))
         {
             StopArrivedEvent stopArr = new StopArrivedEvent(this, m_routes.getCurrentRoute(), m_routes.getCurrentRoute().getStops().get(newStopIndex));
             fireStopArrived(stopArr);
         }
     }
     //endregion

     /**
     
      * 开始漫游播放，并定时检查是否到达新的站点。
     
     */
     public void play()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("play()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info); 
         }
         // Any earlier timer is cancelled so only one polling task runs. The new task starts at
         // once (delay 0) and repeats every 50 ms.
         FlyManagerNative.jni_Play(getHandle());
         if (m_timer != null)
         {
             m_timer.cancel();
         }
         m_timer = new Timer();
         m_timer.schedule(new TimerTask()
         {
             @Override
			public void run()
             {
                 flyMonitor();
             }

         }, 0L, 50L);
     }

     /**
     
      * 停止漫游播放。
     
     
     */
     public void stop()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("stop()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         // Unlike pause(), stop also empties the route collection, so routes must be added again
         // before the next play().
         FlyManagerNative.jni_Stop(getHandle());
         if (m_timer != null)
         {
             m_timer.cancel();
         }
         m_routes.clear();
     }

     /**
     
      * 暂停漫游播放。
     
     */
     public void pause()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("pause()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         // Cancels polling but keeps m_routes, so a later play() still has the same routes.
         FlyManagerNative.jni_Pause(getHandle());
         if (m_timer != null)
         {
             m_timer.cancel();
         }
     }

     /**
     
      * 返回当前漫游播放总时长。
     
     
      漫游总时长。
     */
     public double getDuration()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("getDuration()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
		return FlyManagerNative.jni_GetDuration(getHandle());
     }

 
     /**
     
      * 返回当前漫游播放进度。
     
     */
     public double getProgress()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("getProgress()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         return FlyManagerNative.jni_GetProgress(getHandle());
     }

 
     /**
     
      * 返回当前站点索引号。
     
     */
     public int getCurrentStopIndex()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("getCurrentStopIndex()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         return FlyManagerNative.jni_GetCurrentStopIndex(getHandle());
     }

     /**
     
      * 返回当前飞行状态。
     
     
      FlyStatus，漫游状态。
     */
     public FlyStatus getStatus()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("getFlyStatus()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         // The native int status is mapped to the matching FlyStatus constant through Enum.parse.
         return ((FlyStatus) com.torrerio.data.Enum.parse(FlyStatus.class, FlyManagerNative.jni_GetFlyStatus(getHandle())));
     }

     /**
     
      * 清除 Handle 的值。
     
     */
     @Override
     protected void clearHandle()
     {
         // Routes share this manager's native lifetime, so their handle is zeroed too and neither
         // object points at the deleted native manager.
         setHandle(0L);
         m_routes.clearHandle();
     }

     //region 到达站点事件

     transient Vector<StopArrivedListener> m_stopArrivedListeners;

     /**
     
      * 添加到达站点事件的监听器。
     
     
      StopArrivedListener
     */
     public synchronized void addStopArrivedListener(StopArrivedListener stopArr)
     {
         // The list is created lazily, and a listener that is already present is not added twice.
         if (m_stopArrivedListeners == null)
         {
             m_stopArrivedListeners = new Vector<StopArrivedListener>();
         }
         if (!m_stopArrivedListeners.contains(stopArr))
         {
             m_stopArrivedListeners.add(stopArr);
         }
     }

     /**
     
      * 移除到达站点事件的监听器。
     
     */
     public synchronized void removeStopArrivedListener(StopArrivedListener stopArr)
     {
         // Removing a listener that was never added, or before any was added, does nothing.
         if (m_stopArrivedListeners != null && m_stopArrivedListeners.contains(stopArr))
         {
             m_stopArrivedListeners.remove(stopArr);
         }
     }

     /**
     
      * 触发到达站点事件。
     
     
      StopArrivedEvent
     */
     protected void fireStopArrived(StopArrivedEvent stopArr)
     {
         if (m_stopArrivedListeners != null)
         {
             // Iterates over a copy, so listeners that add or remove listeners during dispatch do
             // not affect this pass. When called from flyMonitor this runs on the timer thread.
             Vector<StopArrivedListener> listeners = new Vector<StopArrivedListener>(m_stopArrivedListeners);

             int size = listeners.size();
             for (int i = 0; i < size; i++)
             {
                StopArrivedListener temp = listeners.elementAt(i);
                temp.stopArrived(stopArr);
             }
         }
     }
     //endregion

     //region 飞行状态改变事件
     transient Vector<StatusChangedListener> m_statusChangedListener;

     /**
     
      * 添加飞行状态改变事件的监听器。
     
     
      StatusChangedListener
     */
     public synchronized void addStatusChangedListener(StatusChangedListener statusListener)
     {
         if (m_statusChangedListener == null)
         {
             m_statusChangedListener = new Vector<StatusChangedListener>();
         }
         if (!m_statusChangedListener.contains(statusListener))
         {
             m_statusChangedListener.add(statusListener);
         }
     }

     /**
     
      * 移除飞行状态改变事件的监听器。
     
     */
     public synchronized void removeStatusChangedListener(StatusChangedListener statusListener)
     {
         if (m_statusChangedListener != null && m_statusChangedListener.contains(statusListener))
         {
             m_statusChangedListener.remove(statusListener);
         }
     }

     /**
     
      * 触发飞行状态改变事件。
     
     
      StatusChangedEvent
     */
     protected void fireStatusChanged(StatusChangedEvent statusChangeEvent)
     {
         if (m_statusChangedListener != null)
         {
             // Uses the same copy-then-dispatch approach as fireStopArrived; every listener
             // receives the same event object.
             Vector<StatusChangedListener> listeners = new Vector<StatusChangedListener>(m_statusChangedListener);

             int size = listeners.size();
             for (int i = 0; i < size; i++)
             {
            	 StatusChangedListener temp = listeners.elementAt(i);
                 temp.statusChanged(statusChangeEvent);
             }
         }
     }
     //endregion

     /**
     
      * 通知飞行管理器更新飞行动画状态。
     
     */
     public void update()
     {
         if (getHandle() == 0)
         {
        	 String info = InternalResource.loadString("update()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
             throw new IllegalStateException(info);
         }
         // Forwards straight to native code; unlike play(), it starts no stop polling.
         FlyManagerNative.jni_Update(getHandle());
     }

}
