/*
 * Text with an anchor point. The anchor is copied both when set and when read, so a Point2D the
 * caller holds cannot change it.
 */
package com.torrerio.data;

/**
 * 文本子对象：文本内容和锚点。
 */
public class TextPart {
	private String m_text = "";
	private Point2D m_anchorPoint = new Point2D();

	public TextPart() {
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text;
	}

	public Point2D getAnchorPoint() {
		return new Point2D(m_anchorPoint);
	}

	public void setAnchorPoint(Point2D point) {
		m_anchorPoint = new Point2D(point);
	}
}
