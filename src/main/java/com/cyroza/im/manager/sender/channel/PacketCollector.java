/*
 * Collects replies for one request: a collector holds the trace id it waits for, processPacket
 * queues only replies carrying that id, and nextResult blocks until one arrives; cancel
 * unregisters it from its PacketConnection.
 */
package com.cyroza.im.manager.sender.channel;

import com.cyroza.im.data.RemoteData;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {

	private PacketConnection conn; // packet监听器 也是连接管理器

	 //判断是否取消了监听
	private boolean cancelled = false;
    // 需要监听返回的request的 唯一标识
	private int traceid = -1;

	private ArrayBlockingQueue<RemoteData> resultQueue;

	public PacketCollector(PacketConnection conn , int traceid) {
		this.conn = conn;
        this.traceid = traceid;
		this.resultQueue = new ArrayBlockingQueue<RemoteData>(200);
	}



	public int getFilterid() {
        return traceid ;
	}

	public RemoteData nextResult(long timeout) {
		RemoteData result = null;
		try {
			// Returns null if nothing arrives within timeout milliseconds; an interrupt becomes an
			// unchecked RuntimeException.
			result = resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return result;
	}


    public void processPacket(RemoteData result){
        if(result == null)
            return;
        int filterId = result.getTraceid();
        if (this.traceid == filterId) {
            // When the 200-slot queue is full, the oldest reply is dropped until the new one fits.
            while (!resultQueue.offer(result)) {
                resultQueue.poll();
            }
        }
    }


	public void cancel() {
        // The flag makes repeated cancel calls remove the collector only once.
        if(!cancelled){
            cancelled = true;
            conn.removePacketCollector(this); // 取消监听 从conn中移除
        }
	}
}
