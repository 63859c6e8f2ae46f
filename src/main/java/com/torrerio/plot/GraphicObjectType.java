/*
 * Holds the fixed set of graphic object kinds that SymbolInfo.getGraphicObjectType can return.
 * Each constant passes the same number as both value and ugcValue. The 28 codes are all distinct,
 * so an int code matches at most one constant. They are neither contiguous nor in declaration
 * order, so a constant has to be found by its code, not by its position. The protected constructor
 * lets subclasses add more kinds.
 */
package com.torrerio.plot;

import com.torrerio.data.Enum;

public class GraphicObjectType extends Enum {

	public static final GraphicObjectType SYMBOL_UNKNOW = new GraphicObjectType(
			0, 0);

	public static final GraphicObjectType SYMBOL_DOT = new GraphicObjectType(1,
			1);

	public static final GraphicObjectType SYMBOL_ALGO = new GraphicObjectType(
			2, 2);

	public static final GraphicObjectType SYMBOL_POLYLINE = new GraphicObjectType(
			24, 24);

	/**
	 * Declaration order is not code order: SYMBOL_ARC is 44, while the constant after it,
	 * SYMBOL_RECTANGLE, is 26.
	 */
	public static final GraphicObjectType SYMBOL_ARC = new GraphicObjectType(
			44, 44);

	public static final GraphicObjectType SYMBOL_RECTANGLE = new GraphicObjectType(
			26, 26);

	public static final GraphicObjectType SYMBOL_REGULARPOLYGON = new GraphicObjectType(
			410, 410);

	public static final GraphicObjectType SYMBOL_CIRCLE = new GraphicObjectType(
			29, 29);

	public static final GraphicObjectType SYMBOL_PIE = new GraphicObjectType(
			380, 380);

	public static final GraphicObjectType SYMBOL_CHORD = new GraphicObjectType(
			370, 370);

	public static final GraphicObjectType SYMBOL_PICTURE = new GraphicObjectType(
			20, 20);

	public static final GraphicObjectType SYMBOL_KIDNEY = new GraphicObjectType(
			390, 390);

	public static final GraphicObjectType SYMBOL_POLYBEZIER = new GraphicObjectType(
			590, 590);

	public static final GraphicObjectType SYMBOL_ARBITRARYPOLYGON = new GraphicObjectType(
			32, 32);

	public static final GraphicObjectType SYMBOL_ELLIPSE = new GraphicObjectType(
			14, 14);

	public static final GraphicObjectType SYMBOL_PARALLELOGRAM = new GraphicObjectType(
			31, 31);

	public static final GraphicObjectType SYMBOL_PARALLELLINE = new GraphicObjectType(
			48, 48);

	public static final GraphicObjectType SYMBOL_BRACE = new GraphicObjectType(
			400, 400);

	public static final GraphicObjectType SYMBOL_LABEL = new GraphicObjectType(
			34, 34);

	public static final GraphicObjectType SYMBOL_ANNOFRAME = new GraphicObjectType(
			320, 320);

	public static final GraphicObjectType SYMBOL_ANNOLINE = new GraphicObjectType(
			33, 33);

	public static final GraphicObjectType SYMBOL_TRAPEZOID = new GraphicObjectType(
			350, 350);

	public static final GraphicObjectType SYMBOL_POLYBEZIER_CLOSE = new GraphicObjectType(
			360, 360);

	public static final GraphicObjectType SYMBOL_CYLINDER3D = new GraphicObjectType(
			901, 901);
	
	public static final GraphicObjectType SYMBOL_BOX3D = new GraphicObjectType(
			902, 902);
	
	public static final GraphicObjectType SYMBOL_PYRAMID3D = new GraphicObjectType(
			903, 903);
	
	public static final GraphicObjectType SYMBOL_CONE3D = new GraphicObjectType(
			904, 904);
	
	/**
	 * SYMBOL_SPHERE3D uses 27, outside the 901 to 904 run used by the other four 3D names, so a
	 * test on that range would not include it.
	 */
	public static final GraphicObjectType SYMBOL_SPHERE3D = new GraphicObjectType(
			27, 27);

	/**
	 * Every constant above passes equal arguments, so comparing a native code against either field
	 * selects the same constant.
	 */
	protected GraphicObjectType(int value, int ugcValue) {
		super(value, ugcValue);
	}

}
