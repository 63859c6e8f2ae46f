/*
 * Wraps a native animation handle and forwards each property read or write to AnimationGONative.
 * Both constructors register a native event handle bound to this instance. Two static callbacks
 * turn play-begin and play-finish notifications into events, fired through the AnimationManager
 * singleton. AnimationGroup also builds instances of this class, and of its subclasses, from
 * handles returned by native code.
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;

public class AnimationGO extends InternalHandleDisposable {


    /**
     * Holds the registration handle returned by jni_NewSelfEventHandle. It stays 0 until
     * initEventHandle runs.
     */
    private  long eventHandle = 0;

    protected AnimationGO(){
        initEventHandle();
    }

    /**
     * setHandle must run before initEventHandle, so that the event registration receives this
     * handle rather than the base class default.
     */
    public AnimationGO(long handle){
        this.setHandle(handle,false);
        initEventHandle();
    }

    /**
     * The obj argument is ignored: only the name reaches the event, and listeners are reached
     * through the singleton rather than through this object.
     */
    static void AnimationPlayBeginCallBack(AnimationGO obj, String name) {
        AnimationPlayBeginEvent evt = new AnimationPlayBeginEvent(name);
        AnimationManager.getInstance().fireAnimationPlayBegin(evt);
    }

    static void AnimationPlayFinishCallBack(AnimationGO obj, String name) {
        AnimationPlayFinishEvent evt = new AnimationPlayFinishEvent(name);
        AnimationManager.getInstance().fireAnimationPlayFinish(evt);
    }


    private void initEventHandle(){
        eventHandle = AnimationGONative.jni_NewSelfEventHandle(getHandle() ,this);
    }

  @Override
  public void dispose()
  {
  }



    /**
     * Returns a new AnimationType whose value and index both equal the native code. Compare it
     * with equals, not ==.
     */
    public AnimationDefine.AnimationType getAnimationType() {
        int value = AnimationGONative.jni_GetAnimationType(getHandle());
        return new AnimationDefine.AnimationType(value,value);
    }



    /**
     * Passes the graphic's internal handle, the geometry id inside it and the control name to the
     * 2D native setter.
     */
    public void setGeometry(GeoGraphicObject graphic,long GeometryId,String controlName){
        AnimationGONative.jni_SetGeometry2D(getHandle(), InternalHandle.getHandle(graphic), GeometryId, controlName);
    }

    public int getGeometry(){
        return AnimationGONative.jni_GetGeometry(getHandle());
    }


    public boolean setName(String name)
    {
        return AnimationGONative.jni_SetName(getHandle(),name);
    }

    public String getName()
    {
        return AnimationGONative.jni_GetName(getHandle());
    }

    public boolean setStartTime(double startTime)
    {
        return AnimationGONative.jni_SetStartTime(getHandle(),startTime);
    }

    public double getStartTime()
    {
        return AnimationGONative.jni_GetStartTime(getHandle());
    }

    public boolean setDuration(double duration)
    {
        return AnimationGONative.jni_SetDuration(getHandle(),duration);
    }

    public double getDuration(){
        return AnimationGONative.jni_GetDuration(getHandle());
    }


    public double getComplete()
    {
        return AnimationGONative.jni_GetComplete(getHandle());
    }



    public String getControlName() {
        return AnimationGONative.jni_GetControlName(getHandle());
    }

    public String getLayerName() {
        return AnimationGONative.jni_GetLayerName(getHandle());
    }

    /**
     * fromXml and toXml exchange the animation's settings as an XML string with native code.
     * fromXml returns the native success flag unchanged.
     */
    public boolean fromXml( String xmlString) {
        return AnimationGONative.jni_FromXml(getHandle(), xmlString);
    }

    public String toXml() {
        return AnimationGONative.jni_ToXml( getHandle());
    }

}
