/*
 * Buffers results for one trace id: processPacket ignores null data and packets with another trace
 * id and queues the rest, nextResult waits for the next queued one, and cancel unregisters the
 * collector from the FilePacketConnection that created it, once.
 */
package com.cyroza.im.filemanager.fileconnect.filechannel;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FilePacketCollector {
	private ArrayBlockingQueue<RemoteData> resultQueue;
	private FilePacketConnection conn;
	private int traceid = -1;
	private boolean cancelled = false; 
	public FilePacketCollector(FilePacketConnection conn, int traceid) {
		this.conn = conn;
		this.traceid = traceid;
		resultQueue = new ArrayBlockingQueue<RemoteData>(200);
	}

	public int getFilterid() {
		return traceid;
	}

	/**
	 * Waits at most timeout milliseconds and returns null if nothing arrived; an interrupt is
	 * logged and rethrown unchecked.
	 */
	public RemoteData nextResult(long timeout) {
		try {
			return resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Logger.e("nextResult ", e);
			throw new RuntimeException(e);
		}
	}

	public void processPacket(RemoteData data) {
		if(data == null) {
			return;
		}
		Logger.e("FilePacketCollector processPacket this.traceid:"+traceid +" recv traceid:"+data.getTraceid());
		if(traceid == data.getTraceid()){
			// The queue holds 200 items; when it is full the oldest entry is dropped until the
			// offer succeeds, so a slow reader loses early results and the caller never blocks.
			while (!resultQueue.offer(data)) {
				resultQueue.poll();
			}
		}
	}

	public void cancel() {
		if (!cancelled) {
			cancelled = true;
			conn.removePacketCollector(this);
		}
	}
}
