/*
 * Defines connection modes as constants on the project's Enum base, each passing the same number
 * as value and ordinal, with 2 not used. newInstance creates extra modes at runtime, appends them
 * to m_values and registers that list in Enum.m_hashMap under this class.
 */
package com.torrerio;

import java.util.ArrayList;

import com.torrerio.data.Enum;

/**
 * @ hidden
* <p>
* <strong>概要说明：</strong><br>
* <p>
* - 此类设置连接或释放特定模块时所使用的连接模式。
* </p>
*
*/
public final class LicenseConnectMode extends Enum {

    /**
     * Holds only the instances made by newInstance; the predefined constants are never added to
     * it.
     */
    private static ArrayList<Enum> m_values = new ArrayList<>();

    /** 默认模式。 */
    public static final LicenseConnectMode DEFAULT = new LicenseConnectMode(0, 0);
    /** 只连接 HL 加密锁模式。 */
    public static final LicenseConnectMode HL_ONLY = new LicenseConnectMode(1, 1);
    /** 只从本地获取授权。 */
    public static final LicenseConnectMode LOCAL_ONLY = new LicenseConnectMode(3, 3);
    /** 只从远程获取授权。 */
    public static final LicenseConnectMode REMOTE_ONLY = new LicenseConnectMode(4, 4);
    /** 指定主机名模式。*/
    public static final LicenseConnectMode SPECIFIED_HOSTNAME = new LicenseConnectMode(5, 5);
    /** 指定 IP 模式。*/
    public static final LicenseConnectMode SPECIFIED_IP = new LicenseConnectMode(6, 6);
    /** 指定 KEY Id 模式。*/
    public static final LicenseConnectMode SPECIFIED_KEYID = new LicenseConnectMode(7, 7);

    LicenseConnectMode(int value, int ordinal) {
        super(value, ordinal);
        // Every instance is marked custom, including the predefined constants.
        super.setCustom(true);
    }
    static LicenseConnectMode newInstance(int value) {
        LicenseConnectMode customEnum = new LicenseConnectMode(value,value);
        m_values.add(customEnum);
        // The same list object is put again on every call, so the map entry always refers to the
        // growing list.
        Enum.m_hashMap.put(LicenseConnectMode.class, m_values);
		return customEnum;
	}
}
