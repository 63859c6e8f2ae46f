/*
 * Three constants with matching public and core values 0 to 2; the private constructor prevents
 * any others.
 */
package com.torrerio.realspace;

/**
 * 飞行状态
 */
public class FlyStatus extends com.torrerio.data.Enum {
	/**停止*/
	public static final FlyStatus STOP = new FlyStatus(0, 0);
	/**飞行中*/
	public static final FlyStatus PLAY = new FlyStatus(1, 1);
	/**暂停*/
	public static final FlyStatus PAUSE = new FlyStatus(2, 2);

	private FlyStatus(int value, int ugcValue) {
		super(value, ugcValue);
	}
}
