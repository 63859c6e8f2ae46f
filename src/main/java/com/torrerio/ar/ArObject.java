/*
 * Holds one AR item's id, name, local position, rotation and texture, plus screen-space corner
 * points and a distance that other package code writes back. Position and angle are final objects
 * changed in place. The inner Square draws a unit quad at the position, rotated by angle.z about
 * the vertical axis and by angle.x about the x axis. It uses this object's texture once that
 * texture is loaded, and otherwise the default texture passed to draw. corner() computes the same
 * quad's corners in local coordinates.
 */
package com.torrerio.ar;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * AR世界中的对象：局部位置、朝向、纹理与屏幕投影位置。默认绘制为朝向相机、边长1的贴图方块。
 */
public class ArObject {
	private final long mId;
	private String mName;
	private String mImageUri;
	/**
	 * This field is final and handed out by getPosition, so callers move the object by writing its
	 * x, y and z. Both Square.draw and corner read it at the time they are called.
	 */
	private final Point3D mPosition = new Point3D();
	/**
	 * Rotation in degrees: z turns the object about the vertical axis and x tilts it. draw applies
	 * both; corner applies only z.
	 */
	private final Point3D mAngle = new Point3D();
	/**
	 * Never null: setImageUri and setTexture replace it with a fresh, unloaded Texture rather than
	 * null.
	 */
	private Texture mTexture = new Texture();
	private boolean mVisible = true;
	private boolean mFacingToCamera = true;
	private boolean mIsShow;
	private double mDistanceFromUser;
	private final Point3D mScreenCenter = new Point3D(), mScreenTopLeft = new Point3D(), mScreenTopRight = new Point3D(),
			mScreenBottomLeft = new Point3D(), mScreenBottomRight = new Point3D();
	/**
	 * Returned by getOpenGLObject. Because Square is an inner class, it reads this object's
	 * current position, angle and texture every time it draws.
	 */
	private final Renderable mRenderable = new Square();

	public ArObject(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getImageUri() {
		return mImageUri;
	}

	public void setImageUri(String uri) {
		mImageUri = uri;
		// A new image drops the old texture. The unloaded replacement makes draw fall back to the
		// default texture until a new texture is set.
		mTexture = new Texture();
	}

	public Point3D getPosition() {
		return mPosition;
	}

	Point3D getAngle() {
		return mAngle;
	}

	Texture getTexture() {
		return mTexture;
	}

	void setTexture(Texture texture) {
		// Null is replaced with an empty Texture so that draw can call isLoaded without a null
		// check.
		mTexture = texture == null ? new Texture() : texture;
	}

	Renderable getOpenGLObject() {
		return mRenderable;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	boolean isFacingToCamera() {
		return mFacingToCamera;
	}

	void setIsShow(boolean show) {
		mIsShow = show;
	}

	/** 与用户的距离（米），每帧更新 */
	public double getDistanceFromUser() {
		return mDistanceFromUser;
	}

	void setDistanceFromUser(double distance) {
		mDistanceFromUser = distance;
	}

	/** 中心点的屏幕坐标（像素，y向下） */
	public Point3D getScreenPositionCenter() {
		return mScreenCenter;
	}

	Point3D getScreenPositionTopLeft() {
		return mScreenTopLeft;
	}

	Point3D getScreenPositionTopRight() {
		return mScreenTopRight;
	}

	Point3D getScreenPositionBottomLeft() {
		return mScreenBottomLeft;
	}

	Point3D getScreenPositionBottomRight() {
		return mScreenBottomRight;
	}

	// 方块四角的局部坐标（方块竖直、边长1，中心在位置点）
	Point3D getTopLeft() {
		return corner(-0.5f, 0.5f);
	}

	Point3D getTopRight() {
		return corner(0.5f, 0.5f);
	}

	Point3D getBottomLeft() {
		return corner(-0.5f, -0.5f);
	}

	Point3D getBottomRight() {
		return corner(0.5f, -0.5f);
	}

	/**
	 * Moves the position by side along the horizontal direction the quad spans and by up
	 * vertically. For example, with angle.z 0 the top-left corner is (x-0.5, y, z+0.5), and with
	 * angle.z 90 it is (x, y+0.5, z+0.5). Tilt (angle.x) is not applied here.
	 */
	private Point3D corner(float side, float up) {
		double a = Math.toRadians(mAngle.z);
		return new Point3D((float) (mPosition.x + side * Math.cos(a)), (float) (mPosition.y - side * Math.sin(a)), mPosition.z + up);
	}

	private class Square implements Renderable {
		/**
		 * Four vertices in the x-z plane, ordered bottom-left, bottom-right, top-left, top-right.
		 * This is the order GL_TRIANGLE_STRIP needs to cover the square with two triangles.
		 */
		private final FloatBuffer mVertices = buffer(new float[] { -0.5f, 0, -0.5f, 0.5f, 0, -0.5f, -0.5f, 0, 0.5f, 0.5f, 0, 0.5f });
		/**
		 * Texture coordinates paired one-to-one with the vertices: v is 1 for the two bottom
		 * vertices and 0 for the two top ones.
		 */
		private final FloatBuffer mTexCoords = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

		public boolean update(long time, float distance, ArObject object) {
			return false;
		}

		public void draw(GL10 gl, Texture defaultTexture) {
			// If neither texture is loaded, no texture is bound here and the quad draws with
			// whatever texture GL already has bound.
			Texture tex = mTexture.isLoaded() ? mTexture : defaultTexture;
			// The push and pop keep this object's translation and rotations local, so the next
			// object starts from the caller's matrix.
			gl.glPushMatrix();
			gl.glTranslatef(mPosition.x, mPosition.y, mPosition.z);
			// The rotation is about -z, which agrees with corner(): a point offset s along x ends
			// up at (s·cos a, -s·sin a).
			gl.glRotatef(mAngle.z, 0, 0, -1);
			gl.glRotatef(mAngle.x, 1, 0, 0);
			if (tex != null && tex.isLoaded()) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.getTexture());
			}
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glPopMatrix();
		}

		public void onNotRendered(double distance) {
		}
	}

	private static FloatBuffer buffer(float[] values) {
		// GL pointer calls need direct buffers in native byte order, at 4 bytes per float.
		// Rewinding to position 0 after the put makes GL read from the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}
}
