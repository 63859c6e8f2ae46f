/*
 * Checks that NaviPath totals its steps' length and time when it is built and again after setStep.
 */
package com.torrerio.navi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NaviPathTest {
	@Test
	public void totalsLengthAndTimeOfSteps() {
		// 有速度时耗时为长度/速度，无速度时用该段自身的耗时；空段跳过
		NaviPath path = new NaviPath(new ArrayList<NaviStep>(Arrays.asList(
				new NaviStep(120, 4, 99, null), null, new NaviStep(50, 0, 7, null))));
		// 120/4 gives 30, the step with speed 0 adds its own 7, and the first step's 99 is
		// ignored, so time is 37; length is 120 + 50, with the null step skipped.
		assertEquals(170, path.getLength(), 0);
		assertEquals(37, path.getTime(), 0);
		// 重新设置路段时重新合计
		path.setStep(new ArrayList<NaviStep>(Arrays.asList(new NaviStep(10, 2, 0, null))));
		assertEquals(10, path.getLength(), 0);
		assertEquals(5, path.getTime(), 0);
	}
}
