/*
 * Toolkit subclass that keeps package-level floating-point bounds and forwards the directory check
 * to Toolkit unchanged.
 */
package com.torrerio.plot;

import com.torrerio.data.Toolkit;

public class InternalToolkitPlot extends Toolkit {
	static double doubleMaxValue = Double.MAX_VALUE;

	static float floatMaxValue = Float.MAX_VALUE;

	/**
	 * The negated MAX_VALUE is the most negative finite value; Double.MIN_VALUE would instead be
	 * the smallest positive one.
	 */
	static double doubleLowestValue = -Double.MAX_VALUE;

	static float floatLowestValue = -Float.MAX_VALUE;
	public static boolean isDirectoryExisted(String filepath) {
		return Toolkit.isDirectoryExisted(filepath);
	}
}
