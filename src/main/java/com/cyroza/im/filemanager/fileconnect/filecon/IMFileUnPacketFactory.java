/*
 * Turns parsed FileUpload replies into RemoteData for callers. Each method sets a ReceiveType and
 * copies the frame's trace id, which is what lets a FilePacketCollector with that id accept the
 * result. It also fills an uploadInfo with the frame's result code and the reply's fields.
 */
package com.cyroza.im.filemanager.fileconnect.filecon;

import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.filemanager.fileconnect.model.uploadInfo;
import com.cyroza.im.filemanager.fileconnect.uploadfile.FileUpload;
import com.cyroza.im.protobuf.Protocol;

public class IMFileUnPacketFactory {

    /**
     * Carries the reply's uploaded value along with user id, hash and extra.
     */
    public static RemoteData uploadQueryResult(Protocol protocol, FileUpload.UploadQueryResult uploadQueryResult){
        RemoteData data = new RemoteData();
        data.setType(ReceiveType.UPLOADQUERY_RESULT);
        data.setTraceid(protocol.getTraceId());
        uploadInfo info = new uploadInfo();
        info.setResult(protocol.result);
        info.setUserid(uploadQueryResult.getUid());
        info.setHashVal(uploadQueryResult.getHashValue());
        info.setUploaded(uploadQueryResult.getUploaded());
        info.setExtra(uploadQueryResult.getExtra());
        data.setData(info);
        return data;
    }

    /**
     * Same fields as the query reply, but tagged as an upload-file result.
     */
    public static RemoteData uploadResult(Protocol protocol, FileUpload.UploadFileResult uploadFileResult){
        RemoteData data = new RemoteData();
        data.setType(ReceiveType.UPLOADFILE_RESULT);
        data.setTraceid(protocol.getTraceId());
        uploadInfo info = new uploadInfo();
        info.setResult(protocol.result);
        info.setUserid(uploadFileResult.getUid());
        info.setHashVal(uploadFileResult.getHashValue());
        info.setUploaded(uploadFileResult.getUploaded());
        info.setExtra(uploadFileResult.getExtra());
        data.setData(info);
        return data;
    }

    /**
     * Unlike the upload methods it copies file name and size and sets no uploaded value.
     */
    public static RemoteData downloadQueryResult(Protocol protocol, FileUpload.DownloadQueryResult downloadQueryResult){
        RemoteData data = new RemoteData();
        data.setType(ReceiveType.DOWNLOADQUERY_RESULT);
        data.setTraceid(protocol.getTraceId());
        uploadInfo info = new uploadInfo();
        info.setResult(protocol.result);
        info.setUserid(downloadQueryResult.getUid());
        info.setHashVal(downloadQueryResult.getHashValue());
        info.setFileName(downloadQueryResult.getFileName());
        info.setFileSize(downloadQueryResult.getFileSize());
        info.setExtra(downloadQueryResult.getExtra());
        data.setData(info);
        return data;
    }

    /**
     * The chunk bytes and their length go on RemoteData itself rather than on uploadInfo;
     * toByteArray gives a new array separate from the protobuf message.
     */
    public static RemoteData downloadResult(Protocol protocol, FileUpload.DownloadFileResult downloadFileResult){
        RemoteData data = new RemoteData();
        data.setType(ReceiveType.DOWNLOADFILE_RESULT);
        data.setTraceid(protocol.getTraceId());
        uploadInfo info = new uploadInfo();
        info.setResult(protocol.result);
        info.setUserid(downloadFileResult.getUid());
        info.setHashVal(downloadFileResult.getHashValue());
        data.setFileContent(downloadFileResult.getContent().toByteArray());
        // The length comes from the reply's contentLength field, set apart from the array, and is
        // not checked against the array's size.
        data.setFileLength(downloadFileResult.getContentLength());
        info.setExtra(downloadFileResult.getExtra());
        data.setData(info);
        return data;
    }

}
