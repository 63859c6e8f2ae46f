/*
 * Holds the settings for reaching other license managers: whether to access remote ones, whether
 * to search by broadcast, whether to accept access from remote, and which server addresses to use,
 * each with a getter and setter.
 */
package com.torrerio;

import java.util.List;

public class LicenseRemoteManagersInfo
{
    /**
     * These fields are package-private, so code in the same package can bypass the setters.
     */
    boolean m_accesstoremote;
    boolean m_broadcastsearch;
    boolean m_accessfromremote;
    List<String> m_serveraddrs;

    /**
     * Turns on remote access and broadcast search, while access from remote stays false and the
     * address list stays null.
     */
    public LicenseRemoteManagersInfo()
    {
         m_accesstoremote = true;
         m_broadcastsearch = true;
    }

    public LicenseRemoteManagersInfo(boolean accesstoremote,boolean broadcastsearch,boolean accessfromremote,List<String> serveraddrs)
    {
        m_accesstoremote = accesstoremote;
        m_broadcastsearch = broadcastsearch;
        m_accessfromremote = accessfromremote;
        m_serveraddrs = serveraddrs;
    }

    public boolean getAccesstoRemote()
    {
        return m_accesstoremote;
    }

    public boolean getBroadcastSearch()
    {
        return m_broadcastsearch;    
    }

    public boolean getAccessfromRemote()
    {
        return m_accessfromremote;
    }

    /**
     * Returns the stored list itself, and setServeraddrs likewise keeps the caller's reference, so
     * changes on either side are shared.
     */
    public List<String> getServeraddrs()
    {
        return m_serveraddrs;
    }

    public void setAccesstoRemote(boolean accesstoremote)
    {
        m_accesstoremote = accesstoremote;
    }

    public void setBroadcastSearch(boolean broadcastsearch)
    {
        m_broadcastsearch = broadcastsearch;
    }

    public void setAccessfromRemote(boolean accessfromremote)
    {
       m_accessfromremote = accessfromremote;
    }

    public void setServeraddrs(List<String> serveraddrs)
    {
         m_serveraddrs = serveraddrs;
    }
}
