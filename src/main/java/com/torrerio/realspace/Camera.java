package com.torrerio.realspace;

import com.torrerio.data.AltitudeMode;

//@formatter:on
/**
 * 三维场景相机
 *
 * <ol><b>
 * 说明
 * </b><li>
 * 三维场景中的相机对象是用于设置场景的视角属性，如：海拔、经度、纬度等。
 * </li></ol>
 */
//@formatter:on
public class Camera
{

	/**
	 * DTOR is pi/180 and RTOD is 180/pi. GLOBAL_RADIUS is the WGS 84 equatorial radius in metres,
	 * used here as a sphere radius.
	 */
	private static final double DTOR = 0.017453292519943295D;
	private static final double RTOD = 57.29577951308232D;
	private static final double GLOBAL_RADIUS = 6378137D;
	private double m_altitude;

	private double m_heading;

	private double m_latitude;

	private double m_longitude;

	private double m_tilt;

	/**
	 * The no-argument constructor leaves RELATIVE_TO_GROUND, while the three-argument one picks
	 * ABSOLUTE.
	 */
	private AltitudeMode m_mode = AltitudeMode.RELATIVE_TO_GROUND;

	public Camera()
	{
	}

	/**
	 * 根据经度、纬度和海拔高度构造一个 Camera 对象
	 *
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            海拔高度
	 * @param altitudeMode
	 *            所设高度的方式类型
	 * @param heading
	 *            航向角
	 * @param tilt
	 *            俯仰角
	 */
	public Camera(double longitude, double latitude, double altitude,
			AltitudeMode altitudeMode, double heading, double tilt)
	{
		// Fields are assigned directly, so the range and null checks in the setters do not apply
		// here. Out-of-range angles and a null mode are kept as given.
		m_altitude = altitude;
		m_latitude = latitude;
		m_heading = heading;
		m_tilt = tilt;
		m_longitude = longitude;
		m_mode = altitudeMode;
	}

	/**
	 * 实例化一个 Camera 对象
	 *
	 * @param camera
	 *            要复制的相机对象
	 */
	public Camera(Camera camera)
	{
		// A null camera throws NullPointerException.
		this(camera.getLongitude(), camera.getLatitude(), camera.getAltitude(),
				camera.getAltitudeMode(), camera.getHeading(), camera.getTilt());
	}

	/**
	 * 实例化一个 Camera 对象
	 *
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param altitude
	 *            海拔高度
	 */
	public Camera(double longitude, double latitude, double altitude)
	{
		// Heading and tilt both start at 0.
		this(longitude, latitude, altitude, AltitudeMode.ABSOLUTE, 0.0D, 0.0D);
	}

	/**
	 * 获取相机的海拔高度，单位为米
	 *
	 * @return 如果 AltitudeMode 为 AltitudeMode.ABSOLUTE，则为观察点到地 球表面的海拔高度；
	 *         如果 AltitudeMode 为 AltitudeMode. RELATIVE_TO_GROUND，则为观察点到地面的高度
	 */
	public double getAltitude()
	{
		return m_altitude;
	}

	/**
	 * 设置相机的海拔高度，单位为米
	 *
	 * @param altitude
	 *            如果 AltitudeMode 为 AltitudeMode.ABSOLUTE，则为观察点到地 球表面的海拔高度；
	 *            如果 AltitudeMode 为 AltitudeMode. RELATIVE_TO_GROUND，则为观察点到地面的高度
	 */
	public void setAltitude(double altitude)
	{
		m_altitude = altitude;
	}

	/**
	 * 获取场景的航向角，单位为度
	 *
	 * @return 航向角是观察者指向的方向与北方向的角度，航向角的值为正值， 取值范围为0-360。其中0度方向为北方向，90度方向为东方向，180度方向为南方向，270
	 *         度方向为西方向。当相机原始方向的时候， 相机的航向角将为0度。
	 */
	public double getHeading()
	{
		return m_heading;
	}

	/**
	 * 设置场景的航向角，单位为度
	 *
	 * @param heading
	 *            航向角是观察者指向的方向与北方向的角度，航向角的值为正值， 取值范围为0-360。其中0度方向为北方向，90度方向为东方向，180度方向为南方向，270
	 *            度方向为西方向。
	 */
	public void setHeading(double heading)
	{
		// Both ends are inclusive, so 360 is stored as is and not wrapped to 0. Out-of-range input
		// throws IllegalStateException.
		if ((heading < 0.0D) || (heading > 360.0D))
		{
			String message = InternalResource.loadString("value",
					"Camera_HeadingOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		m_heading = heading;
	}

	/**
	 * 获取场景的纬度
	 *
	 * @return 纬度是观察点所在的经纬线网中的纬线的度数。取值范围为：-90度到90度。当相机原始方向的时候，相机
	 *         的纬度将为0度。
	 */
	public double getLatitude()
	{
		return m_latitude;
	}

	/**
	 * 设置场景的纬度
	 *
	 * @param latitude
	 *            纬度是观察点所在的经纬线网中的纬线的度数。取值范围为：-90 度到90度。
	 */
	public void setLatitude(double latitude)
	{
		// Inclusive range: -90 and 90 are both accepted.
		if ((latitude < -90.0D) || (latitude > 90.0D))
		{
			String message = InternalResource.loadString("value",
					"Camera_LatitudeOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		m_latitude = latitude;
	}

	/**
	 * 获取场景的经度
	 *
	 * @return 经度是观察点所在的经纬线网中的经线的度数。取值范围为：-180 度到180度。当相机原始方向的时候，相机 的经度将为0度
	 */
	public double getLongitude()
	{
		return m_longitude;
	}

	/**
	 * 设置场景的经度
	 *
	 * @param longitude
	 *            经度是观察点所在的经纬线网中的经线的度数。取值范围为： -180度到180度。
	 */
	public void setLongitude(double longitude)
	{
		// Inclusive range: -180 and 180 are both accepted.
		if ((longitude < -180.0D) || (longitude > 180.0D))
		{
			String message = InternalResource
					.loadString("value", "Camera_LongitudeOutOfRange",
							"realspace_resources");
			throw new IllegalStateException(message);
		}
		m_longitude = longitude;
	}

	/**
	 * 获取场景的俯仰角，单位为度
	 *
	 * @return 俯仰角为观测点指向方向与水平线的夹角。取值范围为：-180度到180度。当相机原始方向的时候， 相机的俯仰角将为0度。
	 */
	public double getTilt()
	{
		return m_tilt;
	}

	/**
	 * 设置场景的俯仰角，单位为度
	 *
	 * @param tilt
	 *            俯仰角为观测点指向方向与水平线的夹角。取值范围为：-180 度到180度
	 */
	public void setTilt(double tilt)
	{
		// Inclusive range: -180 and 180 are both accepted.
		if ((tilt < -180.0D) || (tilt > 180.0D))
		{
			String message = InternalResource.loadString("value",
					"Camera_TiltOutOfRange",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		m_tilt = tilt;
	}

	/**
	 * 获取场景中 Camera 的高度模式
	 *
	 * @return 获取模式，用于 Camera 对象。 如果值为 RELATIVE_TO_GROUND，指定Camera 高于地面的高度 如果值为 ABSOLUTE，指定Camera的高 度值是指距离地球球面的高度
	 */
	public AltitudeMode getAltitudeMode()
	{
		return m_mode;
	}

	/**
	 * 设置当前场景 Camera 的高度模式，用来描述场景中的视角位置和海拔的关系
	 *
	 * @param altitudeMode
	 *            模式，用于 Camera 对象。 如果值为 RELATIVE_TO_GROUND，指定Camera 高于地面的高度 如果值为 ABSOLUTE，指定Camera的高
	 *            度值是指距离地球球面的高度
	 */
	public void setAltitudeMode(AltitudeMode altitudeMode)
	{
		if (altitudeMode == null)
		{
			String message = InternalResource.loadString("value",
					"Global_ArgumentNull",
					"realspace_resources");
			throw new IllegalStateException(message);
		}
		m_mode = altitudeMode;
	}

	/**
	 * 获取描述当前对象的字符串。
	 *
	 * @return 描述当前对象的字符串。
	 */
	@Override
	public String toString()
	{
		// The altitude mode is not part of this text.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("Altitude=");

		sb.append(getAltitude());
		sb.append(",Heading=");

		sb.append(getHeading());
		sb.append(",Latitude=");

		sb.append(getLatitude());
		sb.append(",Longitude=");

		sb.append(getLongitude());
		sb.append(",Tilt=");

		sb.append(getTilt());
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Tilt is in degrees, and cosdtilt equals -cos(tilt). The result is -R·cos(tilt) +
	 * sqrt((R+altitude)² - R²·sin²(tilt)). At tilt 0 it returns the altitude itself. At tilt 90
	 * and altitude 1000 it gives sqrt(2R·1000 + 1000²), about 112948 m. It is NaN when
	 * (R+altitude)² < R²·sin²(tilt), which needs a negative altitude.
	 */
	static double computeDistance(double altitude, double tilt)
	{
		double cosdtilt = Math.cos(Math.PI - tilt * DTOR); // convert
																		// to
																		// radians
		double alt = altitude + GLOBAL_RADIUS;
		return (cosdtilt + 1.0D) * GLOBAL_RADIUS
				+ Math.sqrt((cosdtilt * cosdtilt - 1.0D) * (GLOBAL_RADIUS * GLOBAL_RADIUS) + alt * alt)
				- GLOBAL_RADIUS;
	}

	/**
	 * This is the inverse of computeDistance for the same tilt. At tilt 0 it returns the distance
	 * itself, and 112948 m at tilt 90 gives back about 1000 m.
	 */
	static double computeAltitude(double distance, double tilt)
	{
		double cosdtilt = Math.cos(Math.PI - tilt * DTOR); // convert
																		// to
																		// radians
		double alt = distance + GLOBAL_RADIUS - (cosdtilt + 1.0D) * GLOBAL_RADIUS;
		return Math.sqrt(alt * alt - (cosdtilt * cosdtilt - 1.0D)
				* (GLOBAL_RADIUS * GLOBAL_RADIUS))
				- GLOBAL_RADIUS;
	}
}
