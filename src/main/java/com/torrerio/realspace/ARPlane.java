package com.torrerio.realspace;

public class ARPlane 
{
	protected ARPlane()
	{
		
	}

	/**
	 * 设置是否显示地面
	 * @param visible true：为显示地面 false：不显示地面
	 */
	public void setVisible(boolean visible)
	{
		// The index is this object's position in the shared list. Once ARPlanes counts fewer
		// planes than that position, this instance is gone from it and indexOf returns -1.
		SceneControl.setARPlaneVisible(ARPlanes.m_ARPlanes.indexOf(this),visible);
	}
	
	public boolean getVisible()
	{
		return SceneControl.getARPlaneVisible(ARPlanes.m_ARPlanes.indexOf(this));
	}
}
