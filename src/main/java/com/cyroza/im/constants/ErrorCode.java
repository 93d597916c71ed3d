/*
 * Holds two unrelated code sets. Call results run from OK (0) down through negative failure codes
 * to FILE_ERROR (-9), and the log error categories count up from 0.
 */
package com.cyroza.im.constants;

public interface ErrorCode {
	
	public static final int OK = 0;
	
	public static final int ERROR = -1;
	
	public static final int TOKEN_ERR = -2;
	
	public static final int USER_NOT_EXIT = -3;
	
	public static final int TOKEN_TIMEOUT = -4;
	//上传内容过长
	public static final int UPLOAD_CONTENG_TOO_LARGE = -5;	
	//上传文件为空
	public static final int UPLOAD_CONTENT_NULL = -6;
	//文件不存在
	public static final int FILE_NOT_EXIST = -7;
	//文件上传超时
	public static final int FILE_TIME_OUT = -8;
	//文件上传失败
	public static final int FILE_ERROR = -9;
	//通用错误码
	
	public static final int GMIMDefaultLogError = 0;
	
	/**
	 * The log categories reuse 0 (GMIMDefaultLogError) and 1..4, so GMIMDefaultLogError and OK
	 * share the value 0. A bare int cannot tell which set it came from.
	 */
	public static final int GMIMTcpConnectLogError = 1;
	
	public static final int GMIMLoginLogError = 2;
	
	public static final int GMIMParamterLogError = 3;
	
	public static final int GMIMSENDLOGINParamterLogError = 4;

}
