/*
 * Collects overlay settings: field names to keep from the source side, field names to keep from
 * the operation side, and a coordinate tolerance. Each setter validates the whole input before
 * changing anything, so a rejected call leaves the previous state intact. Each getter builds a new
 * String array from the internal list, so callers never hold a live reference to it. The copy
 * constructor goes through those getters and setters, which gives the copy its own lists.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;

import java.util.ArrayList;

/**
 * <p>叠加分析参数类表示叠加分析过程中的各项参数设置,包括是否保留字段等参数设置,有关叠加的信息参见{@link com.torrerio.analyst.spatialanalyst.OverlayAnalyst}。</p>
 */
public class OverlayAnalystParameter {
    /**
     * Raw lists, but only the setters add to them, and they add only non-blank Strings, which is
     * why the getters can call toString on each element.
     */
    private ArrayList sourceRetainedFields;
    private ArrayList operationRetainedFields;
    /**
     * Kept at zero or above by setTolerance. The copy constructor assigns it directly, which is
     * consistent because the source object's value already passed that check.
     */
    private double tolerance;

    /**
     * 创建一个 叠加分析参数类 OverlayAnalystParameter 的新实例。
     */
    public OverlayAnalystParameter() {
        this.sourceRetainedFields = new ArrayList();
        this.operationRetainedFields = new ArrayList();
        this.tolerance = 0;
    }

    /**
     * <p>通过一个已知的 OverlayAnalystParameter 对象创建此 OverlayAnalystParameter 的另一个对象,即拷贝一个 OverlayAnalystParameter 对象。
     *
     * @param overlayAnalystParameter 包含有关在进行叠加分析时各项参数的信息。
     */
    public OverlayAnalystParameter(OverlayAnalystParameter overlayAnalystParameter) {
        // A null source is reported as NullPointerException with a localized message, not left to
        // fail on the first getter call.
        if (overlayAnalystParameter == null) {
            String message = InternalResource.loadString("overlayAnalystParameter", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        this.sourceRetainedFields = new ArrayList();
        this.operationRetainedFields = new ArrayList();
        // The getter returns a fresh array and the setter copies its entries into this object's
        // new list, so the two objects share no list.
        this.setSourceRetainedFields(overlayAnalystParameter.getSourceRetainedFields());
        this.setOperationRetainedFields(overlayAnalystParameter.getOperationRetainedFields());
        this.tolerance = overlayAnalystParameter.getTolerance();
    }

    /**
     * <p>获取要保留的参与叠加操作的源数据集字段名列表。</p>
     *
     * @return 源数据集的叠加操作中保留字段的字段名列表。
     */
    public String[] getSourceRetainedFields() {
        // Builds a new array on every call. An empty list gives an empty array, never null.
        int count = sourceRetainedFields.size();
        String[] sourceRetainedFields = new String[count];
        for (int i = 0; i < count; i++) {
            sourceRetainedFields[i] = this.sourceRetainedFields.get(i).toString();
        }
        return sourceRetainedFields;
    }

    /**
     * <p>设置要保留的参与叠加操作的源数据集字段名列表。</p>
     *
     * @param value 源数据集的叠加操作中保留字段的字段名列表。
     */
    public void setSourceRetainedFields(String[] value) {
        // Null is refused, but an empty array is accepted and clears the list.
        if (value == null) {
            String message = InternalResource.loadString("value", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        int count = value.length;
        for (int i = 0; i < count; i++) {
            // Whitespace-only names count as empty. For example, {"NAME", " "} throws for index 1
            // with "value[1]" in the message, and the list keeps its old contents.
            if (value[i] == null || value[i].trim().equalsIgnoreCase("")) {
                String message = InternalResource.loadString("value[" + i + "]", "Global_StringIsNullOrEmpty", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        // The clear happens only after every entry has passed, which keeps the update all or
        // nothing. Duplicate names are kept as given.
        this.sourceRetainedFields.clear();
        for (int i = 0; i < count; i++) {
            this.sourceRetainedFields.add(value[i]);
        }
    }

    /**
     * <p>获取要保留的参与叠加操作的操作数据集字段名列表。</p>
     *
     * @return 操作数据集的叠加操作中保留字段的字段名列表。
     */
    public String[] getOperationRetainedFields() {
        // Same copy-out behaviour as getSourceRetainedFields, so changing the returned array does
        // not affect this object.
        int count = this.operationRetainedFields.size();
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            array[i] = this.operationRetainedFields.get(i).toString();
        }
        return array;
    }

    /**
     * <p>设置要保留的参与叠加操作的操作数据集字段名列表。</p>
     *
     * @param value 操作数据集的叠加操作中保留字段的字段名列表。
     */
    public void setOperationRetainedFields(String[] value) {
        if (value == null) {
            String message = InternalResource.loadString("value", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        int count = value.length;

        for (int i = 0; i < count; i++) {
            // Same all-or-nothing check as the source list: one blank name rejects the whole array
            // before anything is cleared.
            if (value[i] == null || value[i].trim().equalsIgnoreCase("")) {
                String message = InternalResource.loadString("value[" + i + "]", "Global_StringIsNullOrEmpty", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        this.operationRetainedFields.clear();
        for (int i = 0; i < count; i++) {
            this.operationRetainedFields.add(value[i]);
        }
    }

    /**
     * <p>获取参与叠加分析的两个对象容差值。</p>
     *
     * @return 参与叠加分析的两个对象的坐标数据相互比较时的容差值，在该容差范围内的坐标点将认为相等。
     */
    public double getTolerance() {
        return tolerance;
    }

    /**
     * <p>设置参与叠加分析的两个对象容差值，默认值是 0。</p>
     *
     * @param dTol 参与叠加分析的两个对象坐标数据相互比较时的容差值，应该大于或等于 0。
     */
    public void setTolerance(double dTol) {
        // Zero is allowed and is the default. NaN is not less than 0, so it passes this check.
        if (dTol < 0) {
            String message = InternalResource.loadString("value", "OverlayAnalystParameter_ToleranceShouldEqualsOrGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        tolerance = dTol;
    }
}
