/*
 * Wraps a native animation group and keeps a Java list of animations added through it, alongside
 * the native collection. Lookups by index, name, geometry or type ask native code for handles and
 * wrap each one in a new object chosen by createAnimation, so they never return entries from the
 * list. Removals update the Java list first and then the native group. Because the list tracks
 * only what addAnimation received, getAnimationCount, which asks native code, can differ from
 * getAllAnimation().size().
 */
package com.torrerio.plot;

import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalHandleDisposable;

import java.util.ArrayList;
import java.util.List;

public class AnimationGroup extends InternalHandleDisposable {
    /**
     * This public list is appended to only by addAnimation, and pruned by the remove, delete and
     * clear methods.
     */
    public List<AnimationGO> m_arrAnimation;

    public AnimationGroup() {
        m_arrAnimation =  new ArrayList<AnimationGO>();
    }
    /**
     * Wraps an existing native group, but the list starts empty even if the native group already
     * holds animations.
     */
    public AnimationGroup(long handle) {
        this.setHandle(handle,false);
        m_arrAnimation =  new ArrayList<AnimationGO>();
    }

    /**
     * Null is ignored. Duplicates are not checked, so adding the same object twice lists it twice.
     * The native add runs before the list add.
     */
    public void addAnimation(AnimationGO animation) {
        if(animation == null){
            return;
        }

        long animationHandle = InternalHandle.getHandle(animation);
        AnimationGroupNative.jni_AddAnimation(getHandle(), animationHandle);
        m_arrAnimation.add(animation);

    }


    public String getGroupName() {
        return AnimationGroupNative.jni_GetGroupName(getHandle());
    }

    public void setGroupName(String groupName) {
        AnimationGroupNative.jni_setGroupName(getHandle(),groupName);
    }

    public int getAnimationCount() {
        return AnimationGroupNative.jni_GetAnimationCount(getHandle());
    }


    /**
     * A zero handle means no animation at that index and gives null. A nonzero handle can still
     * give null when its type has no branch in createAnimation.
     */
    public AnimationGO getAnimationByIndex(int index) {

        long handle = AnimationGroupNative.jni_GetAnimationByIndex(getHandle(), index);
        if (handle == 0) {
            return null;
        }else{
           return createAnimation(handle);
        }
    }


    /**
     * Makes two native calls. The first returns a count that sizes the handle array, and the
     * second fills that array. Example: count 3 with handles {h1, 0, h3} gives {wrapper, null,
     * wrapper}, and a count of 0 gives an empty array.
     */
    public AnimationGO[] getAllAnimationByGeometry(int objID, String animationName, String controlName){
        int count = AnimationGroupNative.jni_GetAnimationCountByGeometry(getHandle(),objID,animationName,controlName);
        long[]handle = new long[count];

        AnimationGroupNative.jni_GetAllAnimationByGeometry(getHandle(),objID,animationName,controlName,handle);

        AnimationGO[] animationGroup = new AnimationGO[count];
        for(int i=0;i<count;i++){
            if(0 == handle[i]){
                animationGroup[i]=null;
            }else{
                animationGroup[i] = createAnimation(handle[i]);
            }
        }

        return animationGroup;
    }



    /**
     * Follows the same count-then-fill pattern as getAllAnimationByGeometry, filtered by
     * animationType.value(). Example: MoveAnimation passes 7, and any handles returned wrap to
     * null because createAnimation has no branch for that type.
     */
    public AnimationGO[] GetAllAnimationByType(com.torrerio.plot.AnimationDefine.AnimationType animationType){
        int count = AnimationGroupNative.jni_GetAnimationCountByType(getHandle(), animationType.value());
        long[]handle = new long[count];
        AnimationGroupNative.jni_GetAllAnimationByType(getHandle(),animationType.value(),handle);

        AnimationGO[] animationGroup = new AnimationGO[count];
        for(int i=0;i<count;i++){
            if(0 == handle[i]){
                animationGroup[i]=null;
            }else{
                animationGroup[i] = createAnimation(handle[i]);
            }
        }

         return animationGroup;
    }

    /**
     * Returns the live internal list, not a copy, so changes a caller makes alter this group's
     * tracking.
     */
    public List<AnimationGO> getAllAnimation(){
        return  m_arrAnimation;
    }


    /**
     * Drops only the first list entry whose name matches, then asks native code to remove by name.
     * It returns the native result whether or not the list held a match.
     */
    public boolean removeAnimation(String animationName) {
        for (int i=0;i<m_arrAnimation.size();i++){
            AnimationGO animation = m_arrAnimation.get(i);
            if(animation.getName().equals(animationName)){
                m_arrAnimation.remove(i);
                break;
            }
        }

        return AnimationGroupNative.jni_RemoveAnimation(getHandle(), animationName);
    }


    /**
     * Clears the list before the native group, so both sides end up empty.
     */
    public void removeAllAnimations() {
        m_arrAnimation.clear();
        AnimationGroupNative.jni_RemoveAllAnimations(getHandle());
    }


    /**
     * A list entry is dropped only when all three criteria match, and the loop keeps scanning
     * after each removal. Example: for [A, B, C] where A and B match, A is removed at i=0, i goes
     * back to 0 and B is removed, then C is kept.
     */
    public boolean RemoveAllAnimationByGeometry(int GeometryID, String animationName, String controlName) {


        for (int i=0;i<m_arrAnimation.size();i++){
            AnimationGO animation = m_arrAnimation.get(i);
            if((GeometryID == animation.getGeometry()) && animation.getName().equals(animationName) && animation.getControlName().equals(controlName)){
                m_arrAnimation.remove(i);
                // the next element moved into slot i, so check it again
                i--;
            }
        }

        return AnimationGroupNative.jni_RemoveAllAnimationByGeometry(getHandle(),GeometryID,animationName,controlName);
    }

    /**
     * Handles the list the same way as removeAnimation but calls the native delete instead of the
     * native remove. The difference between the two is decided in native code.
     */
    public boolean deleteAnimation(String animationName) {

        for (int i=0;i<m_arrAnimation.size();i++){
            AnimationGO animation = m_arrAnimation.get(i);
            if(animation.getName().equals(animationName)){
                m_arrAnimation.remove(i);
                break;
            }
        }
        return AnimationGroupNative.jni_DeleteAnimation(getHandle(), animationName);
    }

    public void deleteAllAnimations() {
        m_arrAnimation.clear();
        AnimationGroupNative.jni_DeleteAllAnimations(getHandle());
    }


    public void setStartTime(double startTime){
        AnimationGroupNative.jni_SetStartTime(getHandle(),startTime);
    }


    public double getStartTime(){
       return  AnimationGroupNative.jni_GetStartTime(getHandle());
    }


    public double getDuration(){
        return AnimationGroupNative.jni_GetDuration(getHandle());
    }


    /**
     * Wraps the native int in a new AnimationGroupPlayState whose value and index both equal it.
     */
    public com.torrerio.plot.AnimationDefine.AnimationGroupPlayState GetAnimationGroupPlayState() {
        int value = AnimationGroupNative.jni_GetAnimationGroupPlayState(getHandle());
        return new com.torrerio.plot.AnimationDefine.AnimationGroupPlayState (value,value) ;
    }

    public AnimationGO GetAnimationByName(String animationName) {
        long handle =  AnimationGroupNative.jni_GetAnimationByName(getHandle(),animationName);

        if (handle == 0) {
           return null;
        }else{
            return createAnimation(handle);
        }


    }


    @Override
    public void dispose()
    {

    }


    /**
     * Reads the type through a temporary AnimationGO on the same handle, whose constructor also
     * registers a native event handle, and then builds the matching subclass. Only types 0 to 6
     * (Way through Grow) have a branch; Unknown, Move, Custom, Pan, Zoom and ClearSit return null.
     */
    private AnimationGO createAnimation(long handle){
        AnimationGO animation = null;
        AnimationDefine.AnimationType animationType = new AnimationGO(handle).getAnimationType();

        if(animationType.equals(AnimationDefine.AnimationType.WayAnimation)){
            animation = new AnimationWay(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.BlinkAnimation)){
            animation = new AnimationBlink(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.AttribAnimation)){
            animation = new AnimationAttribute(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.ShowAnimation)){
            animation = new AnimationShow(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.RotateAnimation)){
            animation = new AnimationRotate(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.ScaleAnimation)){
            animation = new AnimationScale(handle);
        }else if(animationType.equals(AnimationDefine.AnimationType.GrowAnimation)){
            animation = new AnimationGrow(handle);
        }
        return animation;
    }



}
