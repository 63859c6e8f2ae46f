/*
 * Plain Java settings for styling 3D geometry, with defaults of absolute altitude, black lines of
 * width 1, marker scale 1, no marker file and a centred (0.5, 0.5) anchor; nothing here calls the
 * kernel.
 */
package com.torrerio.data;

/**
 * 三维几何对象风格。
 */
public class GeoStyle3D {
	private AltitudeMode m_altitudeMode = AltitudeMode.ABSOLUTE;
	private Color m_lineColor = new Color(0, 0, 0);
	private double m_lineWidth = 1;
	private double m_markerScale = 1;
	private String m_markerFile = "";
	private Point2D m_markerAnchorPoint = new Point2D(0.5, 0.5);

	public AltitudeMode getAltitudeMode() {
		return m_altitudeMode;
	}

	public void setAltitudeMode(AltitudeMode altitudeMode) {
		m_altitudeMode = altitudeMode;
	}

	public Color getLineColor() {
		return m_lineColor;
	}

	public void setLineColor(Color color) {
		m_lineColor = color;
	}

	public double getLineWidth() {
		return m_lineWidth;
	}

	public void setLineWidth(double width) {
		m_lineWidth = width;
	}

	public double getMarkerScale() {
		return m_markerScale;
	}

	public void setMarkerScale(double scale) {
		m_markerScale = scale;
	}

	public String getMarkerFile() {
		return m_markerFile;
	}

	public void setMarkerFile(String file) {
		m_markerFile = file;
	}

	/**
	 * Returns a new Point2D built from the stored anchor rather than the stored object itself.
	 */
	public Point2D getMarkerAnchorPoint() {
		return new Point2D(m_markerAnchorPoint);
	}

	/**
	 * Stores a new Point2D built from the argument rather than the argument itself.
	 */
	public void setMarkerAnchorPoint(Point2D point) {
		m_markerAnchorPoint = new Point2D(point);
	}
}
