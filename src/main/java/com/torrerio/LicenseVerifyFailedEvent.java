/*
 * An event that carries the error code and message of a failed license verification along with its
 * source object.
 */
package com.torrerio;

import java.util.EventObject;

public class LicenseVerifyFailedEvent extends EventObject
{

	private int m_errorCode;

	private String m_errorMessage;

	public LicenseVerifyFailedEvent(Object obj, int errorcode, String errormessage)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(obj);
		m_errorCode = errorcode;
		m_errorMessage = errormessage;
	}

	public int getErrorCode()
	{
		return m_errorCode;
	}

	public String getErrorMessage()
	{
		return m_errorMessage;
	}

}
