package com.torrerio.interfaces.mapping;

import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;

/**
 * 当前地图（React Native 地图视图的地图控件和用户）
 */
public class SMap {

    private static SMap sMap;
    public final SMMapWC smMapWC = new SMMapWC();

    public static SMap getInstance() {
        if (sMap == null) {
            sMap = new SMap();
        }
        return sMap;
    }

    // 数据集还没有该字段时才加入
    public void addFieldInfo(DatasetVector dataset, String name, FieldType type, boolean required,
                             String defaultValue, int maxLength, boolean zeroLengthAllowed) {
        if (dataset.getFieldInfos().indexOf(name) != -1) {
            return;
        }
        FieldInfo fieldInfo = new FieldInfo(name, type);
        fieldInfo.setRequired(required);
        fieldInfo.setDefaultValue(defaultValue);
        fieldInfo.setMaxLength(maxLength);
        fieldInfo.setZeroLengthAllowed(zeroLengthAllowed);
        dataset.getFieldInfos().add(fieldInfo);
    }
}
