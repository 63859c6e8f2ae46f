/*
 * Stores four int channels and packs them into integers or hex strings; each component is expected
 * to be in 0–255.
 */
package com.torrerio.data;

/**
 * 颜色：红、绿、蓝（0-255）和不透明度 alpha（0-255，默认 255）。
 */
public class Color {
	private int m_red;
	private int m_green;
	private int m_blue;
	private int m_alpha;

	public Color(int red, int green, int blue) {
		this(red, green, blue, 255);
	}

	public Color(int red, int green, int blue, int alpha) {
		m_red = red;
		m_green = green;
		m_blue = blue;
		m_alpha = alpha;
	}

	// 由 0xRRGGBB 构造，不透明
	public Color(int rgb) {
		// Takes one byte per channel, so 0x3366CC gives 51, 102 and 204; bits above the low 24 are
		// dropped and alpha becomes 255.
		this((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
	}

	public int getR() {
		return m_red;
	}

	public int getG() {
		return m_green;
	}

	public int getB() {
		return m_blue;
	}

	public int getA() {
		return m_alpha;
	}

	// 0xRRGGBB
	public int getRGB() {
		return (m_red << 16) | (m_green << 8) | m_blue;
	}

	// 0xAARRGGBB
	public int getRGBA() {
		return (m_alpha << 24) | getRGB();
	}

	// "#RRGGBB"，不完全不透明时为 "#AARRGGBB"
	public String toColorString() {
		// Example: (255, 0, 0, 128) gives "#80FF0000", while the same colour at full alpha gives
		// "#FF0000".
		return m_alpha == 255 ? String.format("#%06X", getRGB()) : String.format("#%02X%06X", m_alpha, getRGB());
	}
}
