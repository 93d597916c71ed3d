package com.cyroza.im.constants;

/**
 * Connection states for the IM link; CONNECT_FETCH means no connection is open yet and a new IM
 * address is being fetched.
 */
public enum ConnectState {
	CONNECT_NOT,			//没连接上
	CONNECT_INING,     //连接中
	CONNECT_SUCCESS,	//连接成功
	CONNECT_FAILED,		//连接失败
	CONNECT_FETCH,		//未连接，处理获取IM地址
}
