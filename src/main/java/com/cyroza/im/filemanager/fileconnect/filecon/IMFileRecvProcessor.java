/*
 * Worker loop that drains queued Protocol frames, parses each body by reply command into a
 * FileUpload result, converts it with IMFileUnPacketFactory and passes it to the owning handler.
 * add and stop are called from the channel side while run blocks on the queue in its own thread.
 * stop clears the volatile flag and then queues an empty frame to wake that thread.
 */
package com.cyroza.im.filemanager.fileconnect.filecon;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.filemanager.fileconnect.uploadfile.FileUpload;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.protobuf.Protocol;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class IMFileRecvProcessor implements Runnable {
	private BlockingQueue<Protocol> list = new LinkedBlockingQueue<Protocol>();
	private volatile boolean run = true;
	private IMFileRecvHandler handler;
	public IMFileRecvProcessor(IMFileRecvHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (true) {
			if (!run) {
				break;
			}
			if(!run) {
				continue;
			}
			try {
				// take blocks until a frame arrives; the flag is checked again afterwards, so the
				// wake-up frame from stop is never parsed.
				Protocol protocol = list.take();
				if(!run) {
					continue;
				}
                RemoteData data = null;
                short command = protocol.command;
                // A non-zero result is reported, but the frame is still converted and delivered,
                // so consumers see the failure in uploadInfo's result.
                if (protocol.getResult() != 0){
                	Logger.eToServer("command:"+command + " result:" + (int) protocol.getResult()+" traceid:"+protocol.getTraceId());
                }
                // Any other command leaves data null, so the frame is dropped.
                switch (command) {
				case 4097:
					FileUpload.UploadQueryResult uploadQueryResultPack = FileUpload.UploadQueryResult.parseFrom(protocol.body);
					data = IMFileUnPacketFactory.uploadQueryResult(protocol, uploadQueryResultPack);
					break;
				case 4099:
					FileUpload.UploadFileResult uploadFileResult = FileUpload.UploadFileResult.parseFrom(protocol.body);
					data = IMFileUnPacketFactory.uploadResult(protocol, uploadFileResult);
					break;
				case 4101:
					FileUpload.DownloadQueryResult downloadQueryResult = FileUpload.DownloadQueryResult.parseFrom(protocol.body);
					data = IMFileUnPacketFactory.downloadQueryResult(protocol, downloadQueryResult);
					break;
				case 4103:
					FileUpload.DownloadFileResult downloadFileResult = FileUpload.DownloadFileResult.parseFrom(protocol.body);
					data = IMFileUnPacketFactory.downloadResult(protocol, downloadFileResult);
					break;
				}
                if(data != null){
                	handler.recvProtoMsg(data);
                }
			} catch (Exception e) {
				Logger.e("IMFileRecvProcessor ", e);
				e.printStackTrace();
			}
		}
		run = false;
	}

	public void add(Protocol protocol){
		list.add(protocol);
	}
	
	public void stop() {
		run = false;
		Protocol protocol =  new Protocol();
		list.add(protocol);
	}
}
