package com.torrerio.realspace;

import com.google.ar.core.Plane;
import com.google.ar.core.TrackingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ARPlanes 
{
	/**
	 * This list is static and shared. Every get or getCount counts it again; an ARPlane object
	 * taken earlier goes stale only when its index is no longer in the list.
	 */
	protected static ArrayList<ARPlane> m_ARPlanes = new ArrayList<ARPlane>();
	
	Collection<Plane> allPlanes;

	/**
	 * 根据索引获取地面对象
	 * @param index 地面索引，范围为[0,Count-1]
	 * @return 索引对应的地面对象
	 */
	public ARPlane get(int index)
	{
		initPlanes();	
		return m_ARPlanes.get(index);
	}
	
	/**
	 * 获取对象个数
	 * @return 对象个数
	 */
	public int getCount() 
	{
		initPlanes();
		return m_ARPlanes.size();
	}
	
	private void initPlanes()
	{
		allPlanes = SceneControl.allPlanes;
		// The list is counted again in allPlanes order. It keeps only planes that are
		// TRACKING and not subsumed by another plane; the objects already at an index are kept,
		// so an ARPlane taken earlier keeps its index.
		int count = 0;
		Iterator<Plane> iter = allPlanes.iterator();
		while(iter.hasNext()) 
		{
			Plane plane = iter.next();
			if (plane.getTrackingState() == TrackingState.TRACKING) 
			{
				// A subsumed plane has been merged into another, so skipping it keeps that surface
				// from being listed twice.
				if (plane.getSubsumedBy() != null)continue;
				if (count == m_ARPlanes.size())
				{
					ARPlane m_ARPlane= new ARPlane();
					m_ARPlanes.add(m_ARPlane);
				}
				count++;
			}
		}
		m_ARPlanes.subList(count, m_ARPlanes.size()).clear();
	}

}
