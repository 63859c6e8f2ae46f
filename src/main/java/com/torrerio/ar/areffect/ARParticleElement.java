/*
 * Spawns a cloud of child AREffectElements around this element, each loading this element's model
 * resource, and registers animations for them with ARAnimationManager. init clamps the requested
 * count against a process-wide budget held in static fields. It then fills the cloud with one of
 * two builders, chosen by whether sizes are random. Each builder picks Gaussian or uniform
 * offsets, scaled per axis by the diffusivity fields, and optionally a random rotation. The
 * removeChild and clearAllChilds overrides give budget back as children go away. Settings must be
 * made before init, because they are read only while children are built.
 */
package com.torrerio.ar.areffect;

import android.content.Context;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.math.Quaternion;
import com.torrerio.ar.Point3D;

import java.util.Random;

public class ARParticleElement extends AREffectElement {
    /**
     * Per-axis spread of child offsets in Point3D axes: the standard deviation in Gaussian mode,
     * or the half-width of the range in uniform mode.
     */
    private float diffusivity_x = 1;
    private float diffusivity_y = 1;
    private float diffusivity_z = 1;

    private boolean isGaussian = true;
    private boolean isRotate = false;
    private boolean isRandomSize = false;
    /**
     * These are static, so all particle elements in the process share one budget of 3000 children.
     * Removing or clearing an element's children gives their share back.
     */
    private static int countMax = 3000;
    private static int totalCount = 0;

    /**
     * Number of children built by the latest init call, which is also how many child indices, from
     * 0 to count - 1, the default animation covers.
     */
    private int count;

    /**
     * Once set, createDefaultAnimation returns at once, so per-child default animations are added
     * only once per element.
     */
    private boolean animationFlag_default = false;


    public boolean isRandomSize() {
        return isRandomSize;
    }

    public void setRandomSize(boolean randomSize) {
        isRandomSize = randomSize;
    }

    public void setDiffusivityX(float diffusivityX) {
        diffusivity_x = diffusivityX;
    }

    public void setDiffusivityY(float diffusivityY) {
        diffusivity_y = diffusivityY;
    }

    public void setDiffusivityZ(float diffusivityZ) {
        diffusivity_z = diffusivityZ;
    }


    private Context context;

    public ARParticleElement(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void removeChild(int index) {
        // Measuring the child count before and after the removal refunds exactly what was removed,
        // and nothing if the count did not change.
        int before = getChildCount();
        super.removeChild(index);
        totalCount -= before - getChildCount();
    }

    @Override
    public void removeChild(long id) {
        int before = getChildCount();
        super.removeChild(id);
        totalCount -= before - getChildCount();
    }

    @Override
    public void removeChild(String elementName) {
        int before = getChildCount();
        super.removeChild(elementName);
        totalCount -= before - getChildCount();
    }

    @Override
    public void clearAllChilds() {
        // The count is read before clearing, because afterwards it would be zero and nothing would
        // be refunded.
        totalCount -= getChildCount();
        super.clearAllChilds();
    }

    /**
     * Returns val or -val with equal chance. With val from nextFloat in [0, 1), this gives a value
     * in (-1, 1); for example, 0.3 becomes 0.3 or -0.3.
     */
    private float getRandomFloat(float val, Random random) {
        boolean plus = random.nextBoolean();
        if (plus) {
            return -val;
        }
        return val;
    }

    public void setGaussian(boolean gaussian) {
        isGaussian = gaussian;
    }


    public boolean isGaussian() {
        return isGaussian;
    }

    /**
     * Controls whether each child gets a random world rotation when it is built.
     */
    public void setInitRandomDirection(boolean b) {
        isRotate = b;
    }

    public boolean isInitRandomDirection() {
        return isRotate;
    }

    /**
     * Clamps the request to the shared budget. For example, with totalCount 2800 and count 500,
     * only 200 children are built and totalCount becomes 3000. Later calls get 0 until children
     * are removed. A negative count is undone and builds nothing. Each call appends children and
     * does not replace earlier ones.
     */
    public void init(int count) {
        // The prior total is kept so the addition can be rolled back when it overshoots the budget
        // or the count is negative.
        int temptotalCount = totalCount;
        totalCount += count;
        if (totalCount > countMax) {
            // If the budget is already spent, the difference is zero or less and this call builds
            // nothing.
            if (countMax - temptotalCount > 0 ){
                this.count = countMax- temptotalCount;
            }else {
                this.count = 0;
            }
            totalCount = temptotalCount + this.count;
        }else {
            // Subtracting the negative count again restores the previous total; for example, 100
            // plus -5 is 95 and goes back to 100.
            if (count < 0) {
                totalCount -= count;
                this.count = 0;
            } else {
                this.count = count;
            }
        }

        // Both builders read the settings fields and this.count at this point.
        if (isRandomSize) {
            randomMethodWithSize();
        } else {
            randomMethodWithoutSize();
        }
    }

    /**
     * Looks up a group whose name equals listGroupId and appends one default animation per child,
     * each created at offset 0 with the shared parameter. If no group matches, a new group is
     * created under that name and filled the same way. A null listGroupId throws
     * NullPointerException whenever any group already exists.
     */
    public void createDefaultAnimation(ARAnimationParameter parameter, String listGroupId) {


        if (animationFlag_default) {
            return;
        }


        for (ARAnimationGroup arAnimationGroup :
                ARAnimationManager.getInstance().getAnimationGroups()) {
            if (listGroupId.equals(arAnimationGroup.getGroupName())) {
                // Indices run from 0 to count - 1, so after several init calls only the first
                // count children in the child list are animated.
                for (int i = 0; i < count; i++) {
                    ARAnimationModelDefault animationModelDefault = new ARAnimationModelDefault(this.getChild(i));
                    animationModelDefault.getAnimationDataSize();
                    animationModelDefault.creatAnimation(0, parameter);
                    arAnimationGroup.addAnimation(animationModelDefault);
                }
                animationFlag_default = true;
                // Returning here keeps the method from also creating a second group with the same
                // name.
                return;
            }
        }


        ARAnimationGroup list = ARAnimationManager.getInstance().addAnimationGroup(listGroupId);

        for (int i = 0; i < count; i++) {
            ARAnimationModelDefault animationModelDefault = new ARAnimationModelDefault(this.getChild(i));
            animationModelDefault.getAnimationDataSize();
            animationModelDefault.creatAnimation(0, parameter);
            list.addAnimation(animationModelDefault);
        }
        animationFlag_default = true;

    }

    /**
     * Adds one translation animation that moves this whole element rather than each child, reusing
     * the group named listGroupId or creating it. There is no once-only flag here, so every call
     * appends another translation to the group.
     */
    public void createTranslatingAnimation(ARAnimationParameter parameter, String listGroupId) {

        for (ARAnimationGroup arAnimationGroup :
                ARAnimationManager.getInstance().getAnimationGroups()) {
            if (listGroupId.equals(arAnimationGroup.getGroupName())) {
                ARAnimationTranslation animationTranslation = new ARAnimationTranslation(this);
                parameter.setDuration(parameter.getDuration());
                animationTranslation.creatAnimation(parameter);
                arAnimationGroup.addAnimation(animationTranslation);
                return;
            }
        }


        ARAnimationGroup list = ARAnimationManager.getInstance().addAnimationGroup(listGroupId);

        ARAnimationTranslation animationTranslation = new ARAnimationTranslation(this);
        parameter.setDuration(parameter.getDuration());
        animationTranslation.creatAnimation(parameter);
        list.addAnimation(animationTranslation);

    }

    /**
     * Same lookup-or-create flow as createTranslatingAnimation, but it adds a single rotation of
     * this whole element. Repeated calls append more rotations.
     */
    public void createRotatingAnimation(ARAnimationParameter parameter, String listGroupId) {


        for (ARAnimationGroup arAnimationGroup :
                ARAnimationManager.getInstance().getAnimationGroups()) {
            if (listGroupId.equals(arAnimationGroup.getGroupName())) {
                ARAnimationRotation animationRotation = new ARAnimationRotation(this);
                animationRotation.creatAnimation(parameter);
                arAnimationGroup.addAnimation(animationRotation);
                return;
            }
        }


        ARAnimationGroup list = ARAnimationManager.getInstance().addAnimationGroup(listGroupId);

        ARAnimationRotation animationRotation = new ARAnimationRotation(this);
        animationRotation.creatAnimation(parameter);
        list.addAnimation(animationRotation);
    }

    /**
     * Builds count children that keep this element's scale. A Gaussian offset is nextGaussian
     * times the axis diffusivity, so with diffusivity 2 a draw of 0.5 puts the child 1 unit out,
     * and about two thirds of children land within one diffusivity of the centre. Uniform offsets
     * come from getRandomFloat and stay strictly inside plus or minus the diffusivity.
     */
    private void randomMethodWithoutSize() {
        Random random = new Random();
        if (isGaussian) {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    // The four quaternion components are drawn independently in (-1, 1) and
                    // applied as a world rotation rather than a local one.
                    float rotationX = getRandomFloat(random.nextFloat(), random);
                    float rotationY = getRandomFloat(random.nextFloat(), random);
                    float rotationZ = getRandomFloat(random.nextFloat(), random);
                    float rotationW = getRandomFloat(random.nextFloat(), random);
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    // The Point3D offset passes through PointConvertTool, so its y and z swap into
                    // scene axes: Point3D (1, 2, 3) becomes local position (1, 3, -2).
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotationX, rotationY, rotationZ, rotationW));

                    // Children copy this element's scale factor, so that factor must be set before
                    // init.
                    element.setScaleFactor(this.getScaleFactor());

                    this.addChild(element);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    element.setScaleFactor(this.getScaleFactor());

                    this.addChild(element);
                }
            }
        } else {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    float rotationX = getRandomFloat(random.nextFloat(), random);
                    float rotationY = getRandomFloat(random.nextFloat(), random);
                    float rotationZ = getRandomFloat(random.nextFloat(), random);
                    float rotationW = getRandomFloat(random.nextFloat(), random);
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotationX, rotationY, rotationZ, rotationW));

                    element.setScaleFactor(this.getScaleFactor());
                    this.addChild(element);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    element.setScaleFactor(this.getScaleFactor());
                    this.addChild(element);
                }
            }
        }
    }

    /**
     * Uses the same four position and rotation branches as randomMethodWithoutSize, but each child
     * gets one scale drawn from [0, 1) and applied to all three axes. For example, a draw of 0.4
     * gives the scale factor {0.4, 0.4, 0.4}.
     */
    private void randomMethodWithSize() {
        Random random = new Random();
        if (isGaussian) {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    float rotationX = getRandomFloat(random.nextFloat(), random);
                    float rotationY = getRandomFloat(random.nextFloat(), random);
                    float rotationZ = getRandomFloat(random.nextFloat(), random);
                    float rotationW = getRandomFloat(random.nextFloat(), random);
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotationX, rotationY, rotationZ, rotationW));

                    // One draw for all axes keeps the model's proportions, and 0.0 is a possible
                    // draw.
                    float scale = (float)random.nextFloat();
                    float[] scaleFactor = new float[]{ scale, scale, scale};
                    element.setScaleFactor(scaleFactor);
                    this.addChild(element);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    float x = (float) random.nextGaussian() * diffusivity_x;
                    float y = (float) random.nextGaussian() * diffusivity_y;
                    float z = (float) random.nextGaussian() * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    // The random scale set just below replaces this inherited one, so only the
                    // random value remains.
                    element.setScaleFactor(this.getScaleFactor());

                    float scale = (float)random.nextFloat();
                    float[] scaleFactor = new float[]{ scale, scale, scale};
                    element.setScaleFactor(scaleFactor);

                    this.addChild(element);
                }
            }
        } else {
            if (isRotate) {
                for (int i = 0; i < count; i++) {
                    float rotationX = getRandomFloat(random.nextFloat(), random);
                    float rotationY = getRandomFloat(random.nextFloat(), random);
                    float rotationZ = getRandomFloat(random.nextFloat(), random);
                    float rotationW = getRandomFloat(random.nextFloat(), random);
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));
                    anchorNode.setWorldRotation(new Quaternion(rotationX, rotationY, rotationZ, rotationW));

                    element.setScaleFactor(this.getScaleFactor());

                    float scale = (float)random.nextFloat();
                    float[] scaleFactor = new float[]{ scale, scale, scale};
                    element.setScaleFactor(scaleFactor);

                    this.addChild(element);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    float x = getRandomFloat(random.nextFloat(), random) * diffusivity_x;
                    float y = getRandomFloat(random.nextFloat(), random) * diffusivity_y;
                    float z = getRandomFloat(random.nextFloat(), random) * diffusivity_z;
                    AREffectElement element = new AREffectElement(context);
                    element.loadModel(this.getResourceId());
                    element.setParentNode(this);
                    AnchorNode anchorNode = element.getAnchorNode();
                    anchorNode.setLocalPosition(PointConvertTool.convertToVector3(new Point3D(x, y, z)));

                    element.setScaleFactor(this.getScaleFactor());

                    float scale = (float)random.nextFloat();
                    float[] scaleFactor = new float[]{ scale, scale, scale};
                    element.setScaleFactor(scaleFactor);

                    this.addChild(element);
                }
            }
        }

    }
}
