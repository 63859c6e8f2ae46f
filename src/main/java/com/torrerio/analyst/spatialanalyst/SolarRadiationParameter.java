/*
 * Holds the settings for an area solar radiation run in a native object whose handle is managed
 * through InternalHandleDisposable. The constructor allocates that object, and each getter and
 * setter forwards to SolarRadiationParameterNative with the current handle. dispose frees the
 * object and sets the handle to 0, after which every accessor throws IllegalStateException.
 * Setters with a range check reject values outside it before writing. Start and end hours are not
 * compared here; SolarRadiation.areaSolarRadiation checks that the start does not exceed the end.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalHandleDisposable;

/**
 * <p>
 * 地区太阳辐射参数设置类
 * </p>
 * 
 * 
 */
public class SolarRadiationParameter extends InternalHandleDisposable {

	/**
	 * The handle returned by jni_New is stored with the second argument true, and every accessor
	 * uses it until dispose.
	 */
	public SolarRadiationParameter() {
		super.setHandle(SolarRadiationParameterNative.jni_New(), true);
	}
	
	@Override
	public void dispose() {
		// The handle is checked first so that a second dispose does nothing; setting it to 0 is
		// what makes later accessor calls throw.
		if (super.getHandle() != 0) {
			SolarRadiationParameterNative.jni_Dispose(super.getHandle());
			super.setHandle(0);
		}
	}
	
	/**
	 * 设置地区太阳辐射计算分析的纬度值
	 * <p>纬度值值范围应在-90~90之间。</p>
	 * @param latitude	纬度值
	 */
	public void setLatitude(double latitude) {
		// The disposed check comes before the range check, so a disposed object reports its state
		// even when the value is out of range.
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setLatitude", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Both ends are inclusive: -90.0 and 90.0 are accepted, and 90.1 throws.
		if (latitude < -90.0 || latitude > 90.0) {
			String info = ResourceMessages.loadMessage("Latitude", "IllegalLatitudeValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetLatitude(this.getHandle(), latitude);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的纬度值
	 * @return	纬度值
	 */
	public double getLatitude() {
		// Getters apply the same disposed check as setters and return the native value without any
		// range check.
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getLatitude", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetLatitude(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射模拟的时间模式
	 * @param timeMode		地区太阳辐射模拟的时间模式
	 */
	public void setTimeMode(SolarTimeMode timeMode) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setTimeMode", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// The enum is stored as its int value(), and getTimeMode maps the stored int back through
		// EnumValueHelper.parseUGCValue.
		SolarRadiationParameterNative.jni_SetTimeMode(this.getHandle(), timeMode.value());
	}
	
	/**
	 * 获取地区太阳辐射模拟的时间模式。
	 * @return				地区太阳辐射模拟的时间模式
	 */	
	public SolarTimeMode getTimeMode() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getTimeMode", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return (SolarTimeMode) EnumValueHelper.parseUGCValue(SolarTimeMode.class, SolarRadiationParameterNative.jni_GetTimeMode(this.getHandle()));
	}
	
	/**
	 * 设置地区太阳辐射计算分析的起始日期
	 * <p>日期范围应在1~365之间。</p>
	 * @param dayStart		地区太阳辐射计算分析的起始日期
	 */
	public void setDayStart(int dayStart) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setDayStart", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Accepts 1 to 365 inclusive, so 0 and 366 throw; the start and end days are not compared
		// with each other here.
		if (dayStart <= 0 || dayStart > 365) {
			String info = ResourceMessages.loadMessage("DayStart", "IllegalDayValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetDayStart(this.getHandle(), dayStart);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的起始日期
	 * <p>日期范围应在1~365之间。</p>
	 * @return				地区太阳辐射计算分析的起始日期
	 */
	public int getDayStart() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getDayStart", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetDayStart(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的结束日期
	 * <p>日期范围应在1~365之间。</p>
	 * @param dayEnd		地区太阳辐射计算分析的结束日期
	 */
	public void setDayEnd(int dayEnd) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setDayEnd", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Same inclusive 1 to 365 rule as setDayStart, with no comparison against the start day.
		if (dayEnd <= 0 || dayEnd > 365) {
			String info = ResourceMessages.loadMessage("DayEnd", "IllegalDayValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetDayEnd(this.getHandle(), dayEnd);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的结束日期
	 * <p>日期范围应在1~365之间。</p>
	 * @return				地区太阳辐射计算分析的结束日期
	 */
	public int getDayEnd() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getDayEnd", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetDayEnd(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的时间起始时刻
	 * <p>应在0~24小时之间。</p>
	 * @param hourStart		地区太阳辐射计算分析的时间起始时刻
	 */
	public void setHourStart(double hourStart) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setHourStart", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Inclusive at both ends, so 0.0 and 24.0 are accepted.
		if (hourStart < 0.0 || hourStart > 24.0) {
			String info = ResourceMessages.loadMessage("HourStart", "IllegalHourValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetHourStart(this.getHandle(), hourStart);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的时间起始时刻
	 * <p>应在0~24小时之间。</p>
	 * @return				地区太阳辐射计算分析的时间起始时刻
	 */
	public double getHourStart() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getHourStart", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetHourStart(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的时间结束时刻
	 * <p>应在0~24小时之间。</p>
	 * @param hourEnd		地区太阳辐射计算分析的时间结束时刻
	 */
	public void setHourEnd(double hourEnd) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setHourEnd", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Same inclusive 0 to 24 rule as setHourStart; an end earlier than the start is rejected
		// only when the analysis runs.
		if (hourEnd < 0.0 || hourEnd > 24.0) {
			String info = ResourceMessages.loadMessage("HourEnd", "IllegalHourValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetHourEnd(this.getHandle(), hourEnd);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的时间结束时刻。
	 * <p>应在0~24小时之间。</p>
	 * @return				地区太阳辐射计算分析的时间结束时刻
	 */
	public double getHourEnd() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getHourEnd", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetHourEnd(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的日间隔
	 * @param dayInterval		地区太阳辐射计算分析的日间隔
	 */
	public void setDayInterval(int dayInterval) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setDayInterval", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Must be at least 1, so 0 or a negative value throws.
		if (dayInterval <= 0) {
			String info = ResourceMessages.loadMessage("DayInterval", "Global_ShouldGreaterThanZero", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetDayInterval(this.getHandle(), dayInterval);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的日间隔
	 * @return					地区太阳辐射计算分析的日间隔
	 */
	public int getDayInterval() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getDayInterval", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetDayInterval(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的小时间隔。
	 * <p>应大于0且不超过24小时。</p>
	 * @param hourInterval		地区太阳辐射计算分析的小时间隔
	 */
	public void setHourInterval(double hourInterval) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setHourInterval", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// The lower bound is exclusive and the upper inclusive: 0.0 throws, while 0.5 and 24.0 are
		// accepted.
		if (hourInterval <= 0.0 || hourInterval > 24.0) {
			String info = ResourceMessages.loadMessage("HourInterval", "IllegalHourValue", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetHourInterval(this.getHandle(), hourInterval);
	}
	
	/**
	 * 获取地区太阳辐射计算分析的小时间隔。
	 * @return				地区太阳辐射计算分析的小时间隔
	 */
	public double getHourInterval() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getHourInterval", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetHourInterval(this.getHandle());
	}
	
	/**
	 * 设置地区太阳辐射计算分析的大气透射率
	 * <p>大气透射率的范围应在0~1之间。</p>
	 * @param transmittance	地区太阳辐射计算分析的大气透射率
	 */
	public void setTransmittance(double transmittance) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setTransmittance", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// 0 and 1 are both accepted, and 1.01 throws.
		if (transmittance < 0 || transmittance > 1) {
			String info = ResourceMessages.loadMessage("Transmittance", "ShouldBetweenZeroAndOne", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetTransmittance(this.getHandle(), transmittance);
	}
	
	/**
	 * 获取 地区太阳辐射计算分析的大气透射率
	 * <p>大气透射率的范围应在0~1之间。</p>
	 * @return				地区太阳辐射计算分析的大气透射率
	 */
	public double getTransmittance() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getTransmittance", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetTransmittance(this.getHandle());
	}
	
	/**
	 * 设置高程表面数据 Z 值的缩放因子
	 * <p>缩放因子应大于0。</p>
	 * @param zFactor	高程表面数据 Z值的缩放因子
	 */
	public void setZFactor(double zFactor) {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("setZFactor", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		// Only strictly positive factors pass, so 0.0 and negative values throw.
		if (zFactor <= 0.0) {
			String info = ResourceMessages.loadMessage("ZFactor", "Global_ShouldGreaterThanZero", "spatialanalyst_resources");
			throw new IllegalArgumentException(info);
		}
		
		SolarRadiationParameterNative.jni_SetZFactor(this.getHandle(), zFactor);
	}
	
	/**
	 * 获取高程表面数据 Z 值的缩放因子 
	 * @return			高程表面数据 Z值的缩放因子
	 */
	public double getZFactor() {
		if (this.getHandle() == 0) {
			String info = ResourceMessages.loadMessage("getZFactor", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
			throw new IllegalStateException(info);
		}
		
		return SolarRadiationParameterNative.jni_GetZFactor(this.getHandle());
	}
}
