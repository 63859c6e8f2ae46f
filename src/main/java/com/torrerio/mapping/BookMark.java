/*
 * Wraps a map bookmark (a name, a map center and a scale) held behind a long handle, forwarding
 * every read and write to BookMarkNative. Each accessor first checks that the handle is non-zero
 * and throws IllegalStateException otherwise, so a call after dispose fails before reaching
 * BookMarkNative. toXML and fromXML move the whole bookmark as one XML string. dispose deletes the
 * handle and then resets it to 0 through clearHandle.
 */
package com.torrerio.mapping;

import com.torrerio.data.InternalResource;
import com.torrerio.data.Point2D;

public class BookMark extends HandleUtils {

	/**
	 * SuperMap.Mapping.BookMark 的构造函数
	 */
	public BookMark() {
		// Creates an empty bookmark; the second setHandle argument is true here and false in the
		// handle constructor, and dispose only proceeds when getIsDisposable() is true.
		setHandle(BookMarkNative.jni_New(), true);// 内部资源，可以释放
	}

	/**
	 * SuperMap.Mapping.BookMark 的构造函数
	 * 
	 * @param name
	 *            书签的名称
	 * @param pntCenter
	 *            地图中心点坐标
	 * @param dScale
	 *            地图比例尺
	 */
	public BookMark(String name, Point2D pntCenter, double dScale) {

		// Both null checks run before any handle is created, so a rejected call allocates nothing;
		// the two cases throw the same ArgumentNull message.
		if (name == null) {
			String info = InternalResource.loadString("BookMark(String name, Point2D pntCenter, double dScale)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (pntCenter == null) {
			String info = InternalResource.loadString("BookMark(String name, Point2D pntCenter, double dScale)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The center goes over as separate x and y doubles; the scale is not range-checked here,
		// unlike in setMapScale.
		setHandle(BookMarkNative.jni_New(name, pntCenter.getX(),
				pntCenter.getY(), dScale), true);
	}

	/**
	 * Adopts an existing handle without any zero check, and with false as the second setHandle
	 * argument, unlike the other two constructors.
	 */
	public BookMark(long handleId) {
        setHandle(handleId,false);
	}

	/**
	 * 获取书签的名称
	 * 
	 * @return string 书签的名称
	 */
	public String getName() {
		if (getHandle() == 0) {

			String info = InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return BookMarkNative.jni_GetName(getHandle());
	}

	/**
	 * 设置书签的名称
	 * 
	 * @param strName
	 *            将书签的名称设置为所给的值
	 */
	public void setName(String strName) {
		if (getHandle() == 0) {

			String info = InternalResource.loadString("setName(String strName)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		if (strName == null) {

			String info = InternalResource.loadString("setName(String strName)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_SetName(getHandle(), strName);
	}

	/**
	 * 获取书签的地图中心点坐标
	 * 
	 * @return Point2D
	 */
	public Point2D getMapCenter() {

		if (getHandle() == 0) {
			String info = InternalResource.loadString("getMapCenter()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// jni_GetMapCenter fills the two-element array, read as x at index 0 and y at index 1; a
		// fresh Point2D is built on each call, so changing it does not change the bookmark.
		double[] dCenterXY = new double[2];
		BookMarkNative.jni_GetMapCenter(getHandle(), dCenterXY);
		return new Point2D(dCenterXY[0], dCenterXY[1]);
	}

	/**
	 * 设置地图中心点坐标
	 * 
	 * @param pntMapCenter
	 *            将地图中心点坐标设置为所给的值
	 */
	public void setMapCenter(Point2D pntMapCenter) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setMapCenter(Point2D pntMapCenter)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		if (pntMapCenter == null) {

			String info = InternalResource.loadString("pntMapCenter",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_SetMapCenter(getHandle(), pntMapCenter.getX(),
				pntMapCenter.getY());
	}

	/**
	 * 获取书签的地图比例尺
	 * 
	 * @return double
	 */
	public double getMapScale() {
		if (getHandle() == 0) {
			
			String info = InternalResource.loadString("getMapScale()", 
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return BookMarkNative.jni_GetMapScale(getHandle());
	}

	/**
	 * 设置地图比例尺
	 * 
	 * @param dMapScale
	 *            将地图比例尺设置为所给的值
	 */
	public void setMapScale(double dMapScale) {
		if (getHandle() == 0) {
			
			
			String info = InternalResource.loadString("setMapScale(double dMapScale)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Zero and negative scales throw IndexOutOfBoundsException; for example 0.0 is rejected
		// while 0.0001 is passed on.
		if (dMapScale <= 0) {
			String info = InternalResource.loadString("dMapScale", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		BookMarkNative.jni_SetMapScale(getHandle(), dMapScale);
	}

	/**
	 * 反序列化书签
	 * 
	 * @param strXML
	 *            xml 字符串，由 ToXml 方法序列化此书签
	 */
	public void fromXML(String strXML) {
		if (getHandle() == 0) {

			String info = InternalResource.loadString("setMapScale(double dMapScale)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Empty strings are rejected along with null, both with the ArgumentNull message.
		if (strXML == null || strXML.length() == 0) {

			String info = InternalResource.loadString("fromXML(String strXML)", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_FromXML(getHandle(), strXML);
	}

	/**
	 * 以 Xml 格式串行化书签
	 * 
	 * @return 串行化的 Xml
	 */
	public String toXML() {
		if (getHandle() == 0) {

			String info = InternalResource.loadString("String toXML())", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return BookMarkNative.jni_ToXML(getHandle());
	}

	/**
	 * 释放该对象所占用的所有资源
	 */
	@Override
	public void dispose() {
		
		// Objects whose getIsDisposable() is false throw here before the handle is touched.
		if(!getIsDisposable())
		{
			
			String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(info);
		}
		
		
		
		// After the first dispose the handle is 0, so a second call on a disposable object does
		// nothing.
		if (getHandle() != 0) {
			// Delete must run before clearHandle, since clearing first would leave no handle to
			// delete.
			BookMarkNative.jni_Delete(getHandle());
			clearHandle();
		}	
	}
	@Override
	protected void clearHandle() {

		// Only zeroes the handle and does not delete the object behind it, which is why dispose
		// calls jni_Delete first.
		this.setHandle(0);
	
		
	}
}
