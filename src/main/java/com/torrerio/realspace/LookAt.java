package com.torrerio.realspace;

import com.torrerio.data.AltitudeMode;
import com.torrerio.data.Toolkit;

/**
 * class description：Keyframe class.
 */
public class LookAt {
	private double m_altitude;
	private double m_latitude;
	private double m_longitude;
	private double m_heading;
	private double m_tilt;
	private double m_range;
	private AltitudeMode m_altitudeMode;

	/**
	 * Constructor
	 * @param lon Longitude
	 * @param lat Latitude
	 * @param range Range
	 */
    public LookAt(double lon, double lat, double range) {
        // Altitude, tilt and heading default to 0, and the altitude mode defaults to ABSOLUTE.
        initialize(lon, lat, 0, 0, 0, range, AltitudeMode.ABSOLUTE);
    }

	/**
	 * Constructor
	 * @param lon Longitude
	 * @param lat Latitude
	 * @param range Range
	 * @param altitudeMode Altitude mode
	 */
    public LookAt(double lon, double lat, double range, AltitudeMode altitudeMode) {
        // Same defaults as the three-argument constructor, with the given altitude mode.
        initialize(lon, lat, 0, 0, 0, range, altitudeMode);
    }

	/**
	 * Constructor
	 * @param longitude Longitude
	 * @param latitude Latitude
	 * @param altitude Altitude
	 * @param altitudeMode Altitude mode
	 * @param tilt Gradient
	 * @param heading Heading
	 * @param range Range
	 */
    public LookAt(double longitude, double latitude, double altitude, AltitudeMode altitudeMode, double tilt,
            double heading, double range) {
        initialize(longitude, latitude, altitude, tilt, heading, range, altitudeMode);
    }

    /**
     * Shared by all constructors. Note that the argument order here differs from the
     * seven-argument constructor, which puts altitudeMode fourth.
     */
    private void initialize(double longitude, double latitude, double altitude, double tilt, double heading,
            double range, AltitudeMode altitudeMode) {
        m_altitude = altitude;
        m_latitude = latitude;
        m_longitude = longitude;
        m_heading = heading;
        m_tilt = tilt;
        m_range = range;
        m_altitudeMode = altitudeMode;
    }

	/**
	 * Latitude of keyframe attributes.
	 * @return Latitude
	 */
	public double getLatitude() {
		return m_latitude;
	}

	/**
     * Set the latitude attribute value of the keyframe. <br>
     * @param latitude Latitude
	 */
	public void setLatitude(double latitude) {
		m_latitude = latitude;
	}

	/**
	 * Longitude of keyframe attributes.
	 * @return Longitude
	 */
	public double getLongitude() {
		return m_longitude;
	}

	/**
	 * Set the longitude property value of the keyframe.
	 * @param longitude Longitude
	 */
	public void setLongitude(double longitude) {
		m_longitude = longitude;
	}

	/**
	 * Height of keyframe attributes.
	 * @return Altitude
	 */
	public double getAltitude() {
		return m_altitude;
	}

	/**
	 * Set the altitude property value of the keyframe.
	 * @param altitude Altitude
	 */
	public void setAltitude(double altitude) {
		m_altitude = altitude;
	}

	/**
	 * Gradient of keyframe attributes. <br>
     * Valid range: [0, 90].
	 * @return Gradient
	 */
	public double getTilt() {
		return m_tilt;
	}

	/**
	 * Set the gradient property value of the keyframe. <br>
     * @param tilt Gradient
	 */
	public void setTilt(double tilt) {
		m_tilt = tilt;
	}

	/**
	 * Heading of keyframe attributes.
	 * @return Heading
	 */
	public double getHeading() {
		return m_heading;
	}

	/**
	 * Set the heading property value of the keyframe. <br>
     * @param heading Heading
	 */
	public void setHeading(double heading) {
		m_heading = heading;
	}

	/**
	 * The distance between the keyframe attribute and the target point.
	 * @return Range
	 */
	public double getRange() {
		return m_range;
	}

	/**
	 * Set up the distance properties of a keyframe relative to a target point.
	 * @param range Range
	 */
	public void setRange(double range) {
		m_range = range;
	}

	/**
	 * Altitude mode of keyframe attributes. <br>
	 * @return Altitude mode
	 */
	public AltitudeMode getAltitudeMode() {
		return m_altitudeMode;
	}

	/**
	 * Set the altitude mode property value of the keyframe. <br>
	 * @param altitudeMode Altitude mode
	 */
	public void setAltitudeMode(AltitudeMode altitudeMode) {
		m_altitudeMode = altitudeMode;
	}

	/**
	 * Judge whether the keyframe object is valid. <br>
     * It is invalid if any of longitude, latitude, altitude, tilt, heading and range is NaN, or if tilt is outside [0, 90].
	 * @return If valid, true; if not, false
	 */
	public boolean isValid() {
        // Only NaN is rejected for the numeric fields, so infinite values pass. The tilt bounds 0
        // and 90 are inclusive, and the altitude mode is not checked.
        boolean isValid = true;
        if (Double.isNaN(m_altitude) || Double.isNaN(m_latitude) || Double.isNaN(m_longitude)
                || Double.isNaN(m_tilt) || Double.isNaN(m_heading) || Double.isNaN(m_range) || m_tilt < 0
                || m_tilt > 90) {
            isValid = false;
        }
        return isValid;
	}

	/**
	 * Equivalence judgment method
	 * @param otherLookAt The keyframe to compare the attributes with
	 * @return Return true if the altitude, latitude, longitude, heading, tilt and range of the two keyframes are the same, otherwise false
	 */
	public boolean equals(LookAt otherLookAt) {
        boolean isEquals = false;
        if (null != otherLookAt) {
            // Each field is compared by passing its difference to Toolkit.isZero. The altitude
            // mode is not compared. This method takes a LookAt, so callers working through
            // equals(Object), such as collections, still get the inherited identity check.
            isEquals = (Toolkit.isZero(m_altitude - otherLookAt.getAltitude()))
                    && (Toolkit.isZero(m_latitude - otherLookAt.getLatitude()))
                    && (Toolkit.isZero(m_longitude - otherLookAt.getLongitude()))
                    && (Toolkit.isZero(m_heading - otherLookAt.getHeading()))
                    && (Toolkit.isZero(m_tilt - otherLookAt.getTilt()))
                    && (Toolkit.isZero(m_range - otherLookAt.getRange()));
        }
        return isEquals;
	}

	/**
	 * Descriptor information for keyframes.
	 * @return Descriptor information
	 */
	public String toString() {
        // Output order is altitude, longitude, latitude, heading, tilt, range, then altitude mode.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("{");
        strBuffer.append("Altitude=");
        strBuffer.append(getAltitude());
        strBuffer.append(",");
        strBuffer.append("Longtitude=");
        strBuffer.append(getLongitude());
        strBuffer.append(",");
        strBuffer.append("Latitude=");
        strBuffer.append(getLatitude());
        strBuffer.append(",");
        strBuffer.append("Heading=");
        strBuffer.append(getHeading());
        strBuffer.append(",");
        strBuffer.append("Tilt=");
        strBuffer.append(getTilt());
        strBuffer.append(",");
        strBuffer.append("Range=");
        strBuffer.append(getRange());
        strBuffer.append(",");
        strBuffer.append("AltitudeMode=");
        strBuffer.append(getAltitudeMode());
        strBuffer.append("}");
        return strBuffer.toString();
	}

}
