/*
 * A plain data holder for one 3D item to place in an AR location scene. It keeps a renderable, a
 * position, Euler rotation angles, a per-axis scale, at most one child, a numeric ID and a name.
 * Defaults are zero rotation, unit scale and no child. Constructors without an ID draw one from a
 * static clock-based counter that only increases. ARLayerView turns each object, and its child
 * when mFlagHasChild is set, into a location marker keyed by that ID.
 */
package com.torrerio.ar.arlayer;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.torrerio.data.Point3D;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ARObject {
    private String TAG = "ARObject";

    private Point3D mPosition;
    private Vector3 mRotationAngle;
    private Vector3 mScaleFactor;
    private Renderable mRenderable;
    private ARObject mChild;
    /**
     * Kept in step with mChild by addChild and removeChild; ARLayerView checks this flag, not
     * mChild, before drawing a child.
     */
    public boolean mFlagHasChild;
    private long mID;
    private String mName;
    /**
     * Formats time to whole seconds, so two objects built in the same second get the same default
     * name even though their IDs differ.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat ("yyyy_MM_dd_HH_mm_ss");

    public ARObject(){
        mRenderable=null;
        // With this constructor the renderable stays null and the position is a new point at the
        // origin.
        mPosition=new Point3D(0,0,0);

        mRotationAngle = new Vector3(0,0,0);
        mFlagHasChild = false;
        mScaleFactor = new Vector3(1,1,1);

        // The default ID is based on the creation time in milliseconds, bumped past the last
        // default ID, so objects created in the same millisecond still get distinct IDs.
        mID=nextId();
        mName=("ARObject"+formatter.format(new Date(System.currentTimeMillis())));
    }

    public ARObject(Renderable renderable, Point3D position){
        mRotationAngle = new Vector3(0,0,0);
        mFlagHasChild = false;
        mScaleFactor = new Vector3(1,1,1);


        mRenderable=renderable;
        // The caller's Point3D is stored as is, so a later setPosition writes into that same
        // instance.
        mPosition=position;

        mID=nextId();
        mName=("ARObject"+formatter.format(new Date(System.currentTimeMillis())));
    }

    public ARObject(Renderable renderable, Point3D position,long ID){
        mRotationAngle = new Vector3(0,0,0);
        mFlagHasChild = false;
        mScaleFactor = new Vector3(1,1,1);


        mRenderable=renderable;
        mPosition=position;
        // An explicit ID bypasses nextId and may equal another object's ID.
        mID=ID;

        mName=("ARObject"+formatter.format(new Date(System.currentTimeMillis())));
    }

    public ARObject(Renderable renderable, Point3D position,long ID,String name){
        mRotationAngle = new Vector3(0,0,0);
        mFlagHasChild = false;
        mScaleFactor = new Vector3(1,1,1);

        mRenderable=renderable;
        mPosition=position;
        mID=ID;
        mName=name;
    }


    public void setRotation(Vector3 rotationAngle){
        mRotationAngle = rotationAngle;
    }

    public Vector3 getRotation(){
        return mRotationAngle;
    }


    public Vector3 getScaleFacor(){
        return mScaleFactor;
    }
    public void setScaleFacor(Vector3 scaleFacor){
        mScaleFactor = scaleFacor;
    }


    public void setRenderable(Renderable renderable){
        mRenderable = renderable;
    }

    public Renderable getRenderable(){
        return mRenderable;
    }

    public long getID(){
        return mID;
    }

    private static long sLastId;

    private static synchronized long nextId() {
        long now = System.currentTimeMillis();
        // Returns the current time unless that would not exceed the last ID, in which case it
        // returns the last ID plus 1. For example, three calls in millisecond 5000 give 5000, 5001
        // and 5002, and a following call in millisecond 5001 gives 5003. Being static and
        // synchronized, it gives concurrent callers distinct values.
        sLastId = now > sLastId ? now : sLastId + 1;
        return sLastId;
    }


    public void setID(long id){
        mID=id;
    }

    public void setName(String name){
        mName=name;
    }

    public String getName(){
        return mName;
    }

    public Point3D getPosition() {
        return mPosition;
    }
    public void setPosition(Point3D position) {
        _setPosition(position);
    }

    public void addChild(ARObject childArObject) {
        _addChild(childArObject);
    }
    public void removeChild() {
        _removeChild();
    }
    public ARObject getChild(){
        return mChild;
    }

    private void _removeChild() {
        mChild=null;
        mFlagHasChild=false;
    }
    private void _addChild(ARObject childArObject) {
        // Replaces any previous child, since only one child is held.
        mChild=childArObject;
        mFlagHasChild=true;
    }

    private void _setPosition(Point3D position) {
        // Copies the coordinates into the existing mPosition rather than replacing it; position
        // must be non-null.
        mPosition.setX(position.getX());
        mPosition.setY(position.getY());
        mPosition.setZ(position.getZ());
    }

}
