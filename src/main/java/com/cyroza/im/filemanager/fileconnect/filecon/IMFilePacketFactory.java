/*
 * Turns an outgoing RemoteData into a Protocol frame for the file server. getProtocolPacket picks
 * a builder by the data's type. Each builder parses the JSON payload, fills a FileUpload message
 * with the user id and token from PreferenceCache plus JSON fields, and wraps the serialized bytes
 * in a Protocol with a command code, the app id and the caller's trace id. The request commands
 * 4096, 4098, 4100 and 4102 pair with the replies 4097 to 4103 that IMFileRecvProcessor parses.
 */
package com.cyroza.im.filemanager.fileconnect.filecon;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SenderType;
import com.cyroza.im.filemanager.fileconnect.uploadfile.FileUpload;
import com.cyroza.im.protobuf.Protocol;
import com.google.protobuf.ByteString;

public class IMFilePacketFactory {
    public static Protocol getProtocolPacket(RemoteData data){
        int type = data.getType();
        int traceid = data.getTraceid();
        String payload = data.getData();
        // A blank or whitespace-only payload returns null here, and a type outside the switch also
        // falls through to null.
        if (payload == null || "".equals(payload.trim())) {
        	return null;
        }
        Protocol protocol = null;
        switch (type) {
        case SenderType.SEND_FILE_UPLOAD_QUERY:
        	protocol = uploadQueryPacket(traceid, payload);
			break;
		case SenderType.SEND_BEGIN_UPLOAD:
			protocol = beginUploadPacket(traceid, data);
			break;
		case SenderType.SEND_DOWNLOAD_QUERY:
			protocol = downloadQueryPacket(traceid, payload);
			break;
		case SenderType.SEND_BEGIN_DOWNLOAD:
			protocol = beginDownloadPacket(traceid, payload);
			break;
		default:
			break;
		}
        return protocol;
    }
    
    /**
     * Reads hashValue, fileName, fileSize and extra from the JSON, e.g.
     * {"hashValue":"h","fileName":"a.txt","fileSize":10,"extra":""}.
     */
    private static Protocol uploadQueryPacket(int traceid, String germData){
    	JSONObject germJson = JSON.parseObject(germData);
		FileUpload.UploadQuery.Builder builder = FileUpload.UploadQuery.newBuilder();
		builder.setUid(PreferenceCache.getInstance().getImUid());
		builder.setToken(PreferenceCache.getInstance().getBsToken());
		builder.setHashValue(germJson.getString("hashValue"));
		builder.setFileName(germJson.getString("fileName"));
		builder.setFileSize(germJson.getLong("fileSize"));
		builder.setExtra(germJson.getString("extra"));
		Protocol protocol = new Protocol();
		protocol.uid = PreferenceCache.getInstance().getImUid();
		protocol.command = 4096;
		protocol.app = PreferenceCache.getInstance().getAppIdByte();
		protocol.traceId = traceid;
		protocol.body = builder.build().toByteArray();
    	return protocol;
    }
    
    /**
     * Takes the whole RemoteData because the chunk bytes come from getFileContent, while the JSON
     * carries only hashValue, contentLength and extra.
     */
    private static Protocol beginUploadPacket(int traceid, RemoteData data){
    	String germData = data.getData();
    	JSONObject germJson = JSON.parseObject(germData);
    	FileUpload.UploadFile.Builder builder = FileUpload.UploadFile.newBuilder();
		builder.setUid(PreferenceCache.getInstance().getImUid());
		builder.setToken(PreferenceCache.getInstance().getBsToken());
		builder.setHashValue(germJson.getString("hashValue"));
		long contentLength = germJson.getLong("contentLength");
		builder.setContentLength(contentLength);
		byte[] m_fileContent = data.getFileContent();
		// Sends exactly contentLength bytes from the start of the content, e.g. contentLength 4096
		// with an 8192-byte buffer sends only the first 4096. The buffer must hold at least
		// contentLength bytes, or arraycopy throws.
		byte[] tmp = new byte[(int) contentLength];
		System.arraycopy(m_fileContent, 0, tmp, 0, tmp.length);
		// copyFrom copies the bytes again, so the built message does not share tmp.
		builder.setContent(ByteString.copyFrom(tmp));
		builder.setExtra(germJson.getString("extra"));
		Protocol protocol = new Protocol();
		protocol.uid = PreferenceCache.getInstance().getImUid();
		protocol.command = 4098;
		protocol.app = PreferenceCache.getInstance().getAppIdByte();
		protocol.traceId = traceid;
		protocol.body = builder.build().toByteArray();
		return protocol;
    }
    
    /**
     * Only hashValue and extra are needed; the matching reply brings back the file name and size.
     */
    public static Protocol downloadQueryPacket(int traceid, String germData) {
    	JSONObject germJson = JSON.parseObject(germData);
    	FileUpload.DownloadQuery.Builder builder = FileUpload.DownloadQuery.newBuilder();
		builder.setUid(PreferenceCache.getInstance().getImUid());
		builder.setToken(PreferenceCache.getInstance().getBsToken());
		builder.setHashValue(germJson.getString("hashValue"));
		builder.setExtra(germJson.getString("extra"));
		Protocol protocol = new Protocol();
		protocol.uid = PreferenceCache.getInstance().getImUid();
		protocol.command = 4100;
		protocol.app = PreferenceCache.getInstance().getAppIdByte();
		protocol.traceId = traceid;
		protocol.body = builder.build().toByteArray();
		return protocol;
    }

	/**
	 * offset and limit are copied unchanged from the JSON into the request.
	 */
	public static Protocol beginDownloadPacket(int traceid, String germData) {
    	JSONObject germJson = JSON.parseObject(germData);
    	FileUpload.DownloadFile.Builder builder = FileUpload.DownloadFile.newBuilder();
		builder.setUid(PreferenceCache.getInstance().getImUid());
		builder.setToken(PreferenceCache.getInstance().getBsToken());
		builder.setHashValue(germJson.getString("hashValue"));
		builder.setOffset(germJson.getLong("offset"));
		builder.setLimit(germJson.getLong("limit"));
		builder.setExtra(germJson.getString("extra"));
		Protocol protocol = new Protocol();
		protocol.uid = PreferenceCache.getInstance().getImUid();
		protocol.command = 4102;
		protocol.app = PreferenceCache.getInstance().getAppIdByte();
		protocol.traceId = traceid;
		protocol.body = builder.build().toByteArray();
		return protocol;
    }
    
}
