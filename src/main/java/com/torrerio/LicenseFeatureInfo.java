/*
 * Holds one license feature's properties as public fields with getters: identity, connect mode,
 * trial and VM flags, login limits, validity dates and key details. Values arrive through one of
 * the constructors or by writing the public fields directly, and nothing validates or converts
 * them.
 */
package com.torrerio;

import java.util.Date;

public class LicenseFeatureInfo
{
    public long m_id ;
    public String m_name;
    public String m_connectmode;
    public boolean m_isTrial;
    public boolean m_vmenable;
    public int m_maxlogins;
    public Date m_startTime;
    public Date m_expiredTime;
    public long m_keyid;
    public String m_keyType;
    public String m_version;
    /**
     * No constructor sets m_Logins or m_licData, so they stay 0 and null unless code assigns the
     * public field.
     */
    public int  m_Logins;
    public String m_licData;

    public long getID()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getConnectMode()
    {
        return m_connectmode;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isTrial()
    {
        return m_isTrial;
    }

    public Boolean isVMEnable()
    {
        return m_vmenable;
    }

    public int getMaxLogins()
    {
        return m_maxlogins;
    }

    public int getLogins() {
        return m_Logins;
    }

    /**
     * The Date getters return the stored object itself, so a caller that mutates it changes this
     * record.
     */
    public Date getStartTime()
    {
        return m_startTime;
    }
    /** 
     * 获得过期时间 
     * 
     */
    public Date getExpiredTime()
    {
        return m_expiredTime;
    }
    /** 
     * 获得加密锁的ID 
     * 
     */
    public long getKeyID()
    {
        return m_keyid;
    }

    public String getKeyType()
    {
        return m_keyType;
    }
    
    public String getVersion()
    {
        return m_version;
    }

    /**
     * Leaves m_version null; the overload below differs only by also setting it.
     */
    public LicenseFeatureInfo(long _id,String _name,String _connectmode,boolean _isTrial,boolean _vmenable,int _maxlogins,Date _startTime, Date _expiredTime,long _keyid,String _keyType)
    {
        m_id = _id;
        m_name = _name;
        m_connectmode = _connectmode;
        m_isTrial = _isTrial;
        m_vmenable = _vmenable ;
        m_maxlogins = _maxlogins;
        m_startTime = _startTime;
        m_expiredTime = _expiredTime;
        m_keyid = _keyid;
        m_keyType = _keyType;
    }

    public LicenseFeatureInfo(long _id,String _name,String _connectmode,boolean _isTrial,boolean _vmenable,int _maxlogins,Date _startTime, Date _expiredTime,long _keyid,String _keyType,String _version)
    {
        m_id = _id;
        m_name = _name;
        m_connectmode = _connectmode;
        m_isTrial = _isTrial;
        m_vmenable = _vmenable ;
        m_maxlogins = _maxlogins;
        m_startTime = _startTime;
        m_expiredTime = _expiredTime;
        m_keyid = _keyid;
        m_keyType = _keyType;
        m_version = _version;
    }

    /**
     * Every field keeps its Java default of 0, false or null.
     */
    public LicenseFeatureInfo()
    {
    }
}
