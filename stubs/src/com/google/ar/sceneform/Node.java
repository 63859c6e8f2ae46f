// Stand-in for Sceneform's Node: local position/rotation/scale under a parent, world values composed through the
// parents; a touch sent to a node reaches its tap listener. Nothing is drawn.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.RenderableInstance;

public class Node extends NodeParent {
    public interface OnTapListener { void onTap(HitTestResult hitTestResult, MotionEvent motionEvent); }

    private NodeParent parent;
    private Vector3 position = new Vector3(), scale = new Vector3(1, 1, 1);
    private Quaternion rotation = new Quaternion();
    private boolean enabled = true;
    private Renderable renderable;

    public void setParent(NodeParent p) {
        if (parent != null) parent.children.remove(this);
        parent = p;
        // There is no cycle check here, so making a node the child of its own descendant makes the
        // world getters recurse forever, whereas Sceneform's addChild throws
        // IllegalArgumentException.
        if (p != null) p.children.add(this);
    }
    public NodeParent getParent() { return parent; }
    private Node parentNode() { return parent instanceof Node ? (Node) parent : null; }

    public Vector3 getLocalPosition() { return new Vector3(position); }
    public void setLocalPosition(Vector3 p) { position = new Vector3(p); }
    public Quaternion getLocalRotation() { return new Quaternion(rotation.x, rotation.y, rotation.z, rotation.w); }
    public void setLocalRotation(Quaternion q) { rotation = q.normalized(); }
    public Vector3 getLocalScale() { return new Vector3(scale); }
    public void setLocalScale(Vector3 s) { scale = new Vector3(s); }

    public Vector3 getWorldScale() {
        Node p = parentNode();
        if (p == null) return getLocalScale();
        Vector3 ps = p.getWorldScale();
        return new Vector3(ps.x * scale.x, ps.y * scale.y, ps.z * scale.z);
    }
    public void setWorldScale(Vector3 s) {
        Node p = parentNode();
        Vector3 ps = p == null ? new Vector3(1, 1, 1) : p.getWorldScale();
        scale = new Vector3(s.x / ps.x, s.y / ps.y, s.z / ps.z);
    }
    public Quaternion getWorldRotation() {
        Node p = parentNode();
        return p == null ? getLocalRotation() : Quaternion.multiply(p.getWorldRotation(), rotation);
    }
    public void setWorldRotation(Quaternion q) {
        Node p = parentNode();
        rotation = (p == null ? q : Quaternion.multiply(p.getWorldRotation().inverted(), q)).normalized();
    }
    public Vector3 getWorldPosition() {
        Node p = parentNode();
        if (p == null) return getLocalPosition();
        Vector3 ps = p.getWorldScale();
        return Vector3.add(p.getWorldPosition(),
                Quaternion.rotateVector(p.getWorldRotation(), new Vector3(position.x * ps.x, position.y * ps.y, position.z * ps.z)));
    }
    public void setWorldPosition(Vector3 w) {
        Node p = parentNode();
        if (p == null) { position = new Vector3(w); return; }
        Vector3 l = Quaternion.rotateVector(p.getWorldRotation().inverted(), Vector3.subtract(w, p.getWorldPosition()));
        Vector3 ps = p.getWorldScale();
        position = new Vector3(l.x / ps.x, l.y / ps.y, l.z / ps.z);
    }

    // Called once per scene update, children after their parent.
    public void onUpdate(FrameTime frameTime) {}
    void dispatchUpdate(FrameTime frameTime) {
        onUpdate(frameTime);
        for (Node child : new java.util.ArrayList<>(children)) child.dispatchUpdate(frameTime);
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setRenderable(Renderable r) { renderable = r; }
    public Renderable getRenderable() { return renderable; }
    public RenderableInstance getRenderableInstance() { return renderable == null ? null : renderable.instance; }
    private OnTapListener tapListener;
    public void setOnTapListener(OnTapListener l) { tapListener = l; }
    // A touch that the scene's hit test sent to this node: its release is a tap.
    public boolean dispatchTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (tapListener == null) return false;
        // Any ACTION_UP counts as a tap here, with no matching down or movement limit, unlike
        // Sceneform, which reports a tap only when both the down and the up hit this node.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) tapListener.onTap(hitTestResult, motionEvent);
        return true;
    }
}
