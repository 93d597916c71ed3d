/*
 * Carries one remote-service call across an Android Parcel: the type, result code, trace id, JSON
 * or string body, customer and shop ids, and a file chunk. writeToParcel and the Parcel
 * constructor handle the fields in the same fixed order, and CREATOR lets Android rebuild the
 * object on the receiving side. fileContent is a fixed buffer of 1024*30 = 30,720 bytes that is
 * filled by copying and never replaced.
 */
package com.cyroza.im.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 封装调用远程service的基础数据
 */
public class RemoteData implements Parcelable{
	
	/** 处理结果 */
	private int resultCode ;
	
	/**消息体内容*/
	private String data;
	
	/**类型*/
	private int type;
	
	/** 跟踪ID */
	private int traceid;
	
	/** 顾客ID */
	private long customerid = 0;
	
	/** 顾客ID扩展字段*/
	private String customerextra = "";
	
	/** 商户ID */
	private String shopid = "";
	
	/** 文件内容 */
	private byte[] fileContent = new byte[1024*30];
	
	/** 文件长度 */
	private long fileLength = 0;
	
	/**
	 * Android needs this static CREATOR to rebuild RemoteData objects and arrays from a Parcel. It
	 * delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<RemoteData> CREATOR = new Creator<RemoteData>() {

		@Override
		public RemoteData createFromParcel(Parcel source) {
			return new RemoteData(source);
		}

		@Override
		public RemoteData[] newArray(int size) {
			return new RemoteData[size];
		}
	};
	
	/**
	 * 初始化构造
	 * 
	 */
	public RemoteData(){}
	
	public RemoteData(int type) {
		this.type = type;
	}
	
	/**
	 * The body goes through setData, so a String is stored unchanged and any other object is
	 * stored as its fastjson string.
	 */
	public RemoteData(int type, Object data) {
		this.type = type;
		setData(data);
	}
	
	/**
	 * Reads resultCode, type, traceid, data, customerid, customerextra, shopid, fileLength and
	 * fileContent in exactly the order writeToParcel writes them. Swapping any two would put
	 * values into the wrong fields. readByteArray fills the existing 30,720-byte buffer, and the
	 * writer always sends that same buffer, so the lengths match.
	 */
	protected RemoteData(Parcel source) {
		resultCode = source.readInt();
		type = source.readInt();
		traceid = source.readInt();
		data = source.readString();
		customerid = source.readLong();
		customerextra = source.readString();
		shopid = source.readString();
		fileLength = source.readLong();
		source.readByteArray(fileContent);
	}
	
	/**
	 * Zero declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeInt(type);
		dest.writeInt(traceid);
		dest.writeString(data);
		dest.writeLong(customerid);
		dest.writeString(customerextra);
		dest.writeString(shopid);
		dest.writeLong(fileLength);
		dest.writeByteArray(fileContent);
	}
	
	/**
	 * 返回处理结果码
	 * 
	 * @return
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 设置处理结果码
	 * 
	 * @param resultCode
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
	/**
	 * 返回type
	 * 
	 * @return
	 */
	
	public int getType() {
		return type;
	}

	/**
	 * 设置type
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 返回跟踪ID
	 * 
	 * @return
	 */
	public int getTraceid() {
		return traceid;
	}

	/**
	 * 设置跟踪ID
	 * 
	 * @param traceid
	 */
	public void setTraceid(int traceid) {
		this.traceid = traceid;
	}

	/**
	 * 返回顾客ID
	 * 
	 * @return
	 */
	public long getCustomerID() {
		return customerid;
	}

	/**
	 * 设置顾客ID
	 * 
	 * @param customerid
	 */
	public void setCustomerID(long customerid) {
		this.customerid = customerid;
	}

	
	/**
	 * 返回顾客ID扩展字段
	 * 
	 * @return
	 */
	public String getCustomerExtra() {
		return customerextra;
	}
	
	/**
	 * 设置顾客ID扩展字段
	 * 
	 * @param customerextra
	 */
	public void setCustomerExtra(String customerextra) {
		this.customerextra = customerextra;
	}
	
	/**
	 * 返回商户ID
	 * 
	 * @return
	 */
	public String getShopId() {
		return shopid;
	}

	/**
	 * 设置商户ID
	 * 
	 * @param shopid
	 */
	public void setShopId(String shopid) {
		this.shopid = shopid;
	}

	/**
	 * 返回消息体内容
	 * 
	 * @return
	 */
	public String getData() {
		return data;
	}

	/**
	 * 设置消息体内容
	 * 
	 * @param t
	 */
	public <T> void setData(T t) {
		// Strings are stored as given, and any other value becomes fastjson's JSON text. For
		// example, a map with key a and value 1 becomes {"a":1}.
		if (t instanceof String) {
			this.data = (String) t;
		} else {
			this.data = JSON.toJSONString(t);
		}
	}
	
	/**
	 * 返回文件内容
	 * 
	 * @return
	 */
	public byte[] getFileContent() {
		return fileContent;
	}

	/**
	 * 设置文件内容
	 * 
	 * @param fileContent
	 */
	public void setFileContent(byte[] fileContent) {
		// Copies the input into the start of the fixed 30,720-byte buffer, so the input must be no
		// longer than that. fileLength is not changed here and has to be set on its own to say how
		// many bytes count.
		System.arraycopy(fileContent, 0, this.fileContent, 0, fileContent.length);
	}
	
	/**
	 * 返回文件长度
	 * 
	 * @return
	 */
	public long getFileLength() {
		return fileLength;
	}

	/**
	 * 设置文件长度
	 * 
	 * @param fileLength
	 */
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
}
