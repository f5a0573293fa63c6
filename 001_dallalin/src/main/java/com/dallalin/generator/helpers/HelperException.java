/*
 * Tool exception for helper failures. It is identified by an error number whose code reads HELPER:
 * followed by that number, and its message text comes from the HelperMessages bundles.
 */
package com.dallalin.generator.helpers;

import com.dallalin.util.ToolsException;

import java.util.Locale;
import java.util.ResourceBundle;

public class HelperException extends ToolsException {
	public HelperException(int errNo) {
		// The error number alone delegates with a null parameter.
		this(errNo,null);
	}
	public HelperException(int errNo, Object param1) {
		super(errNo,param1);
	}
	public HelperException(int errNo, Object param1,Object param2) {
		super(errNo,param1,param2);
	}
	public HelperException(int errNo, Object[] params) {
		super(errNo,params);
	}

	public String toString() {
		// For example, error 2001 prints as the localized message followed by [HELPER:2001].
		return localMsg +" ["+getErrCode()+"]";
	}




	public   String getErrCode() {
		return "HELPER:"+getErrNo();
	}


	/**
	 * Both bundles load during class initialization, so a missing bundle surfaces as an
	 * ExceptionInInitializerError on first use.
	 */
	private static  ResourceBundle messages = ResourceBundle.getBundle("com.dallalin.msg.HelperMessages");
	private static  ResourceBundle localMessages = ResourceBundle.getBundle("com.dallalin.msg.HelperMessages",Locale.getDefault());
	protected ResourceBundle getMessageBundle() {
		return messages;
	}
	protected ResourceBundle getLocalMessageBundle() {
		return localMessages;
	}



}
