/*
 * Holds one shared registry of FilePacketCollector objects. CreateAddPacketCollector builds a
 * collector bound to this connection and registers it, and the collector's cancel removes it
 * again. getPacketCollectors returns the live concurrent queue itself, so iteration can run while
 * collectors are added or removed.
 */
package com.cyroza.im.filemanager.fileconnect.filechannel;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FilePacketConnection {
    private static FilePacketConnection instance = null;
    private Collection<FilePacketCollector> collectors = new ConcurrentLinkedQueue<>();
    private FilePacketConnection(){}
    /**
     * The lazy init is synchronized, so threads racing on the first call share a single
     * instance.
     */
    public static synchronized FilePacketConnection getInstance(){
        if (instance == null){
            instance = new FilePacketConnection();
        }
        return instance;
    }

    /**
     * The filterid becomes the collector's trace id; each call registers a new collector, even for
     * a repeated id.
     */
    public FilePacketCollector CreateAddPacketCollector(int filterid){
        FilePacketCollector collector =  new FilePacketCollector(this, filterid);
        collectors.add(collector);
        return collector;
    }

    /**
     * FilePacketCollector does not override equals, so only that same instance is removed.
     */
    public void removePacketCollector(FilePacketCollector collector) {
        collectors.remove(collector);
    }

    public Collection<FilePacketCollector> getPacketCollectors(){
        return collectors;
    }
}
