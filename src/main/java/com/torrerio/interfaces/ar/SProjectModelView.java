/*
 * Lazily created singleton that works on a static AREffectView supplied by setInstance.
 * setInstance does not create the singleton itself. initNode attaches a new "ProjectModel" element
 * to that view, so setInstance must have been called first.
 */
package com.torrerio.interfaces.ar;

import com.torrerio.ar.areffect.AREffectElement;
import com.torrerio.ar.areffect.AREffectView;

/**
 * 工程模型视图的共享状态：当前AR效果视图。
 */
public class SProjectModelView {
	private static SProjectModelView sInstance;
	private static AREffectView sView;

	public static void setInstance(AREffectView view) {
		sView = view;
	}

	public static synchronized SProjectModelView getInstance() {
		if (sInstance == null) {
			sInstance = new SProjectModelView();
		}
		return sInstance;
	}

	/** 在当前视图中建立模型根节点（模型都挂在它下面） */
	public void initNode() {
		// Throws NullPointerException if setInstance has not been called. Each call adds another
		// root element.
		AREffectElement root = new AREffectElement(sView.getContext(), sView, "ProjectModel");
		root.setParentNode(sView);
	}
}
