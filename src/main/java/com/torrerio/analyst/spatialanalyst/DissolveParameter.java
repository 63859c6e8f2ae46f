/*
 * Holds the options for a dissolve operation in Java fields and writes all of them into a native
 * object every time getHandle is called. The native side is therefore current only at the moment a
 * caller reads the handle. The setters change fields only; the list setters validate each element
 * and then copy the array into a fresh ArrayList, and the getters return new arrays. The copy
 * constructor duplicates another instance through these getters and setters, and dispose frees the
 * native object with jni_Delete, after which getHandle returns 0 without syncing.
 */
package com.torrerio.analyst.spatialanalyst;

import java.util.ArrayList;

/**
 * <p>
 * 合并参数类。
 * </p>
 * <p>
 * 该类主要用于设置矢量数据的合并操作参数，包括是否预处理数据、合并方式、是否保持空值以及源数据的查询过滤条件等。
 * </p>
 */
public class DissolveParameter extends AnalystDisposableHandle {

	// 内部成员
	private boolean preProcess;

	/**
	 * Defaults to SINGLE. tolerance and filterString have no explicit default, so they start at
	 * 0.0 and null.
	 */
	private DissolveType dissolveType;

	private boolean nullValue;

	private double tolerance;

	private String filterString;

	/**
	 * Stays null until setFieldNames is called. While it is null, getHandle sends nothing, so the
	 * native side keeps whatever reset left.
	 */
	private ArrayList fieldNames;// 单值合并时同时指定字段名数组

	/**
	 * Null means no statistics fields, and getHandle then sends an empty array.
	 */
	private ArrayList statisticsFieldNames;

	/**
	 * A raw list holding StatisticsType elements, which are cast back when read.
	 */
	private ArrayList statisticsTypes;

	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 */
	public DissolveParameter() {
		//初始化内部成员
		preProcess = true;
		dissolveType = DissolveType.SINGLE;
		nullValue = false;
		super.setHandle(DissolveParameterNative.jni_New(), true);
		// Returns the fresh native object to its defaults before any options are pushed.
		reset();
	}

	/**
	 * <p>
	 * 构造函数。
	 * </p>
	 * <p>
	 * 复制表达合并的参数并创建一个新对象。
	 * </p>
	 *
	 * @param dissolveParameter
	 *            被复制的参数对象。
	 */
	public DissolveParameter(DissolveParameter dissolveParameter) {
		// A null source throws NullPointerException with a message loaded from the resources.
		if (dissolveParameter == null) {
			String message = ResourceMessages.loadMessage("DissolveParameter",
					"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		//初始化内部成员
		preProcess = true;
		dissolveType = DissolveType.SINGLE;
		nullValue = false;
		super.setHandle(DissolveParameterNative.jni_New(), true);
		reset();
		setPreProcess(dissolveParameter.isPreProcess());
		setDissolveType(dissolveParameter.getDissolveType());
		setNullValue(dissolveParameter.isNullValue());
		setTolerance(dissolveParameter.getTolerance());
		setFilterString(dissolveParameter.getFilterString());
		// The field is read directly because getFieldNames turns null into an empty array, and
		// copying that array would change the copy from unset to empty, which getHandle would then
		// push.
		if (dissolveParameter.fieldNames != null) {
			setFieldNames(dissolveParameter.getFieldNames());
		}
		// A null statistics list in the source comes back as an empty array, so the copy holds an
		// empty list. getHandle sends an empty array in both cases.
		setStatisticsFieldNames(dissolveParameter.getStatisticsFieldNames());
		setStatisticsTypes(dissolveParameter.getStatisticsTypes());
	}

	/**
	 * Does nothing once the object is disposed.
	 */
	void reset() {
		long handle = super.getHandle();
		if (handle != 0) {
			DissolveParameterNative.jni_Reset(handle);
		}
	}

	/**
	 * Every call rewrites all options into the native object, so options set after a caller has
	 * taken the handle are not seen until getHandle is called again.
	 */
	@Override
	public long getHandle() {
		long handle = super.getHandle();
		if (handle != 0) {
			DissolveParameterNative.jni_SetPreProcess(handle, this.preProcess);
			DissolveParameterNative.jni_SetDissolveType(handle, EnumValueHelper
					.getUGCValue(this.dissolveType));
			DissolveParameterNative.jni_SetNullValue(handle, this.nullValue);
			DissolveParameterNative.jni_SetTolerance(handle, this.tolerance);
			DissolveParameterNative.jni_SetFilterString(handle,
					this.filterString);
			// Unlike the two statistics lists, which send an empty array when null, a null
			// fieldNames sends nothing.
			if (this.fieldNames != null) {
				String[] pFieldNames = new String[this.fieldNames.size()];
				for (int i = 0; i < pFieldNames.length; i++) {
					pFieldNames[i] = this.fieldNames.get(i).toString();
				}
				DissolveParameterNative.jni_SetFieldNames(handle, pFieldNames);
			}
			if (this.statisticsFieldNames != null) {
				String[] pStatisticsFieldNames = new String[this.statisticsFieldNames
						.size()];
				for (int i = 0; i < pStatisticsFieldNames.length; i++) {
					pStatisticsFieldNames[i] = this.statisticsFieldNames.get(i)
							.toString();
				}
				DissolveParameterNative.jni_SetStatisticsFieldNames(handle,
						pStatisticsFieldNames);
			}
			else {
				DissolveParameterNative.jni_SetStatisticsFieldNames(handle, new String[0]);
			}

			if (this.statisticsTypes != null) {
				int[] pStatisticsTypes = new int[this.statisticsTypes.size()];
				for (int i = 0; i < pStatisticsTypes.length; i++) {
					// The cast holds because setStatisticsTypes only ever adds StatisticsType
					// elements.
					pStatisticsTypes[i] = EnumValueHelper
							.getUGCValue((StatisticsType) this.statisticsTypes
									.get(i));
				}
				DissolveParameterNative.jni_SetStatisticsTypes(handle,
						pStatisticsTypes);
			}
			else {
				DissolveParameterNative.jni_SetStatisticsTypes(handle, new int[0]);
			}
		}
		return handle;
	}

	/**
	 * <p>
	 * 释放此对象并回收相关资源。
	 * </p>
	 * <p>
	 * 该方法调用后,此对象不再可用,若想继续使用,我们建议调用无参数构造函数创建一个新对象。此外,在使用完该对象后,为了提高内存的利用
	 * 率,我们建议调用该方法去释放其占用的内存空间。
	 * </p>
	 */
	@Override
	public void dispose() {
		// Repeated calls are harmless. Afterwards getHandle returns 0 and skips the sync.
		long handle = super.getHandle();
		if (handle != 0) {
			DissolveParameterNative.jni_Delete(super.getHandle());
			super.setHandle(0);
		}
	}

	/**
	 * <p>
	 * 返回是否预处理。
	 * </p>
	 * <p>
	 * 默认情况下,合并前会预处理数据,该处理会去除空隙和重叠。
	 * </p>
	 *
	 * @return 预处理返回 <code>true</code>; 否则返回 <code>false</code> 。
	 */
	public boolean isPreProcess() {
		return this.preProcess;
	}

	/**
	 * <p>
	 * 设置是否预处理。
	 * </p>
	 * <p>
	 * 默认情况下,合并前会预处理数据,该处理会去除空隙和重叠。
	 * </p>
	 *
	 * @param value
	 *            如果合并前预处理数据,则设置为 <code>true</code>; 否则设置为 <code>false</code> 。
	 */
	public void setPreProcess(boolean value) {
		this.preProcess = value;
	}

	/**
	 * <p>
	 * 返回是否保留空值。
	 * </p>
	 * <p>
	 * 默认情况下,合并时不保留空值。合并过程中,空值用于标识断开区域,当测量值为空时,区域合并会断开,而多值合并不适用该空
	 * 值的含义。
	 * </p>
	 *
	 * @return 需要保留空值返回 <code>true</code>; 否则返回 <code>false</code> 。
	 */
	public boolean isNullValue() {
		return this.nullValue;
	}

	/**
	 * <p>
	 * 设置是否保留空值。
	 * </p>
	 * <p>
	 * 默认情况下,合并时不保留空值。合并过程中,空值用于标识断开区域,当测量值为空时,区域合并会断开,而多值合并不适用该空
	 * 值的含义。
	 * </p>
	 *
	 * @param value
	 *            是否保留空值,如果需要保留则设置为 <code>true</code>; 否则设置为 <code>false</code> 。
	 */
	public void setNullValue(boolean value) {
		this.nullValue = value;
	}

	/**
	 * <p>
	 * 返回合并类型。
	 * </p>
	 * <p>
	 * 量值合并是合并方式的一种,具体是指根据一组要素共同具有的至少一个相同的字段值进行合并。通过这种合并方式,可统计符合特定属性
	 * 字段条件的对象数量,为生成专题图及统计分析做准备。
	 * </p>
	 *
	 * @return 指定单值合并则返回为 <code>DissolveType.SINGLE</code> ; 组值合并则返回为
	 *         <code>DissolveType.MULTI</code> 。
	 */
	public DissolveType getDissolveType() {
		return this.dissolveType;
	}

	/**
	 * <p>
	 * 设置合并类型。
	 * </p>
	 * <p>
	 * 量值合并是合并方式的一种,具体是指根据一组要素共同具有的至少一个相同的字段值进行合并。通过这种合并方式,可统计符合特定属性
	 * 字段条件的对象数量,为生成专题图及统计分析做准备。
	 * </p>
	 *
	 * @param value
	 *            合并类型。
	 */
	public void setDissolveType(DissolveType value) {
		this.dissolveType = value;
	}

	/**
	 * <p>
	 * 返回合并容限值。
	 * </p>
	 *
	 * @return 合并容限值。该值主要用于移除相邻要素之间的微小缝隙或重叠区域。
	 */
	public double getTolerance() {
		return this.tolerance;
	}

	/**
	 * <p>
	 * 设置合并容限值。
	 * </p>
	 *
	 * @param value
	 *            合并容限值。该值主要用于移除相邻要素之间的微小缝隙或重叠区域。
	 */
	public void setTolerance(double value) {
		this.tolerance = value;
	}

	/**
	 * <p>
	 * 返回过滤条件。
	 * </p>
	 * <p>
	 * 用来决定哪一部分对象将参与合并操作,其语法是标准 SQL 语法。
	 * </p>
	 *
	 * @return 根据指定的属性表达式来过滤要进行合并操作的矢量数据。
	 */
	public String getFilterString() {
		return this.filterString;
	}

	/**
	 * <p>
	 * 设置过滤条件。
	 * </p>
	 * <p>
	 * 用来决定哪一部分对象将参与合并操作,其语法是标准 SQL 语法。
	 * </p>
	 *
	 * @param value
	 *            标准 SQL 语法的属性表达式。
	 */
	public void setFilterString(String value) {
		this.filterString = value;
	}

	/**
	 * <p>
	 * 返回字段名数组。
	 * </p>
	 * <p>
	 * 通过指定的字段名数组来执行合并操作,此属性在单值合并时使用。
	 * </p>
	 *
	 * @return 合并时参考的字段名数组。
	 */
	public String[] getFieldNames() {
		// Returns a new array each time, so changing it does not change this object. An unset list
		// gives an empty array.
		if (this.fieldNames == null) {
			return new String[0];
		}
		String[] fieldNames = new String[this.fieldNames.size()];
		for(int i = 0; i < fieldNames.length; i++){
			fieldNames[i] = this.fieldNames.get(i).toString();
		}
		return fieldNames;		
	}

	/**
	 * <p>
	 * 设置字段名数组。
	 * </p>
	 * <p>
	 * 通过指定的字段名数组来执行合并操作,此属性在单值合并时使用。
	 * </p>
	 *
	 * @param fieldNames
	 *            合并时需要参考的字段名数组。
	 */
	public void setFieldNames(String[] fieldNames) {
		// Null is rejected here, whereas the two statistics setters accept null to clear their
		// list.
		if (fieldNames == null) {
			String message = ResourceMessages.loadMessage("value",
			"Global_ArgumentNull", "spatialanalyst_resources");
			throw new NullPointerException(message);
		}
		for(int i = 0 ; i < fieldNames.length; i++){
			// Elements are trimmed before comparison, so a name like "  " is rejected and the
			// index appears in the message. Validation finishes before anything changes, so a bad
			// element leaves the old list in place.
			if(fieldNames[i] == null || fieldNames[i].trim().equalsIgnoreCase("")){
				String message = ResourceMessages.loadMessage("value" + "[" + i + "]",
				"Global_StringIsNullOrEmpty", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		if(this.fieldNames != null){
			this.fieldNames.clear();
		}
		this.fieldNames = new ArrayList();
		for (int i = 0; i < fieldNames.length; i++) {
			this.fieldNames.add(fieldNames[i]);
		}
	}

	/**
	 * <p>
	 * 返回统计字段名数组。
	 * </p>
	 *
	 * @return 统计字段名数组。
	 */
	public String[] getStatisticsFieldNames() {
		if (this.statisticsFieldNames == null) {
			return new String[0];
		}
		String[] statisticsFieldNames = new String[this.statisticsFieldNames
		                                           .size()];
		for (int i = 0; i < statisticsFieldNames.length; i++) {
			statisticsFieldNames[i] = this.statisticsFieldNames.get(i)
			.toString();
		}
		return statisticsFieldNames;		
	}

	/**
	 * <p>
	 * 设置统计字段名数组。
	 * </p>
	 *
	 * @param value
	 *            统计字段名数组。
	 */
	public void setStatisticsFieldNames(String[] value) {
		// Null clears the list, and getHandle then sends an empty array. Duplicate names are kept.
		if (value == null) {
			this.statisticsFieldNames = null;
			return;
		}
		for(int i = 0 ; i < value.length; i++){
			if(value[i] == null || value[i].trim().equalsIgnoreCase("")){
				String message = ResourceMessages.loadMessage("value" + "[" + i + "]",
				"Global_StringIsNullOrEmpty", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		if(this.statisticsFieldNames != null){
			this.statisticsFieldNames.clear();
		}
		this.statisticsFieldNames = new ArrayList();
		for (int i = 0; i < value.length; i++) {
			this.statisticsFieldNames.add(value[i]);
		}
	}

	/**
	 * <p>
	 * 返回统计类型数组。
	 * </p>
	 *
	 * @return 统计类型数组。
	 */
	public StatisticsType[] getStatisticsTypes() {
		if (this.statisticsTypes == null) {
			return new StatisticsType[0];
		}
		StatisticsType[] statisticsTypes = new StatisticsType[this.statisticsTypes
		                                                      .size()];
		for (int i = 0; i < statisticsTypes.length; i++) {
			statisticsTypes[i] = (StatisticsType) this.statisticsTypes.get(i);
		}
		return statisticsTypes;		
	}

	/**
	 * <p>
	 * 设置统计类型数组。
	 * </p>
	 *
	 * @param value
	 *            统计类型数组。
	 */
	public void setStatisticsTypes(StatisticsType[] value) {
		if (value == null) {
			this.statisticsTypes = null;
			return;
		}
		for(int i = 0 ; i < value.length; i++){
			// Only null elements are rejected, and the reported message uses the string key.
			if(value[i] == null ){
				String message = ResourceMessages.loadMessage("value" + "[" + i + "]",
				"Global_StringIsNullOrEmpty", "spatialanalyst_resources");
				throw new IllegalArgumentException(message);
			}
		}
		if(this.statisticsTypes != null){
			this.statisticsTypes.clear();
		}
		this.statisticsTypes = new ArrayList();
		for (int i = 0; i < value.length; i++) {
			this.statisticsTypes.add(value[i]);
		}
	}

}
