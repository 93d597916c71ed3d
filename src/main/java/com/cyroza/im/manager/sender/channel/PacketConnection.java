package com.cyroza.im.manager.sender.channel;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Registry of live collectors; the concurrent queue lets replies be dispatched while collectors
 * are added or removed.
 */
public class PacketConnection {

    public static synchronized PacketConnection getInstance(){
        // Lazy creation under the class lock, so concurrent first calls share a single
        // instance.
        if(instance == null){
            instance = new PacketConnection();
        }
        return instance;
    }

    private  static PacketConnection instance ;

    private PacketConnection(){
        collectors = new ConcurrentLinkedQueue<PacketCollector>();
    }
    //封装返回结果的 collectors 列表
	private Collection<PacketCollector> collectors = null;


    // 对外提供创建 返回监听列表 供返回结果时检索
	public PacketCollector CreateAddPacketCollector(int traceId) {
		PacketCollector pc = new PacketCollector(this , traceId);
		collectors.add(pc);
		return pc;
	}

    //对外移除监听列表
	public void removePacketCollector(PacketCollector packetCollector) {
		collectors.remove(packetCollector);
	}

	/**
	 * Returns the live collection rather than a copy; iterating it is weakly consistent.
	 */
	public Collection<PacketCollector> getPacketCollectors() {
		return collectors;
	}
}
