/*
 * Mutable bundle of text display options whose defaults come from the field initializers. Most
 * options have only setters; getters exist for the two colors and the font height. The copy
 * constructor assigns every field from the source style.
 */
package com.torrerio.data;

/**
 * 文本风格。
 */
public class TextStyle {
	private TextAlignment m_alignment = TextAlignment.TOPLEFT;
	/**
	 * Each style starts with two separate Color(0, 0, 0) objects.
	 */
	private Color m_backColor = new Color(0, 0, 0);
	private Color m_foreColor = new Color(0, 0, 0);
	private boolean m_backOpaque;
	private boolean m_bold;
	/**
	 * Other defaults are font width 0, scale 1, weight 400, TOPLEFT alignment and every boolean
	 * flag false.
	 */
	private double m_fontHeight = 6;
	private double m_fontWidth;
	private String m_fontName = "Times New Roman";
	private double m_fontScale = 1;
	private boolean m_italic;
	private boolean m_outline;
	private double m_rotation;
	private boolean m_shadow;
	private boolean m_sizeFixed;
	private boolean m_strikeout;
	private boolean m_underline;
	private int m_weight = 400;

	public TextStyle() {
	}

	/**
	 * The Color references are assigned rather than copied, so both styles hold the same Color
	 * objects. A null style throws NullPointerException.
	 */
	public TextStyle(TextStyle style) {
		m_alignment = style.m_alignment;
		m_backColor = style.m_backColor;
		m_foreColor = style.m_foreColor;
		m_backOpaque = style.m_backOpaque;
		m_bold = style.m_bold;
		m_fontHeight = style.m_fontHeight;
		m_fontWidth = style.m_fontWidth;
		m_fontName = style.m_fontName;
		m_fontScale = style.m_fontScale;
		m_italic = style.m_italic;
		m_outline = style.m_outline;
		m_rotation = style.m_rotation;
		m_shadow = style.m_shadow;
		m_sizeFixed = style.m_sizeFixed;
		m_strikeout = style.m_strikeout;
		m_underline = style.m_underline;
		m_weight = style.m_weight;
	}

	public void setAlignment(TextAlignment alignment) {
		m_alignment = alignment;
	}

	/**
	 * Returns the held Color object itself, not a copy.
	 */
	public Color getBackColor() {
		return m_backColor;
	}

	/**
	 * Stores the given reference without a check, so null is accepted.
	 */
	public void setBackColor(Color backColor) {
		m_backColor = backColor;
	}

	public Color getForeColor() {
		return m_foreColor;
	}

	public void setForeColor(Color foreColor) {
		m_foreColor = foreColor;
	}

	public void setBackOpaque(boolean backOpaque) {
		m_backOpaque = backOpaque;
	}

	public void setBold(boolean bold) {
		m_bold = bold;
	}

	public double getFontHeight() {
		return m_fontHeight;
	}

	/**
	 * No range check: any double, including 0 or a negative value, is stored.
	 */
	public void setFontHeight(double fontHeight) {
		m_fontHeight = fontHeight;
	}

	public void setFontWidth(double fontWidth) {
		m_fontWidth = fontWidth;
	}

	public void setFontName(String fontName) {
		m_fontName = fontName;
	}

	public void setFontScale(double fontScale) {
		m_fontScale = fontScale;
	}

	public void setItalic(boolean italic) {
		m_italic = italic;
	}

	public void setOutline(boolean outline) {
		m_outline = outline;
	}

	public void setRotation(double rotation) {
		m_rotation = rotation;
	}

	public void setShadow(boolean shadow) {
		m_shadow = shadow;
	}

	public void setSizeFixed(boolean sizeFixed) {
		m_sizeFixed = sizeFixed;
	}

	public void setStrikeout(boolean strikeout) {
		m_strikeout = strikeout;
	}

	public void setUnderline(boolean underline) {
		m_underline = underline;
	}

	/**
	 * Stores the weight as given; the default is 400.
	 */
	public void setWeight(int weight) {
		m_weight = weight;
	}
}
