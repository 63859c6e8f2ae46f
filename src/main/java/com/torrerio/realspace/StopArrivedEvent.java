/*
 * Carries the route and the stop reached on it in final fields, with the source kept by
 * EventObject.
 */
package com.torrerio.realspace;

import java.util.EventObject;

/**
 * 到达站点事件
 */
public class StopArrivedEvent extends EventObject {
	private final Route m_route;
	private final RouteStop m_stop;

	public StopArrivedEvent(Object source, Route route, RouteStop stop) {
		super(source);
		m_route = route;
		m_stop = stop;
	}

	public Route getRoute() {
		return m_route;
	}

	public RouteStop getStop() {
		return m_stop;
	}
}
