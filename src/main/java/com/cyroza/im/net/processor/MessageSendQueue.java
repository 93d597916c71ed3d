/*
 * Worker that turns queued RemoteData requests into Protocol packets and writes them to the
 * channel on its own thread. setChannel supplies the channel, add enqueues only while one is set,
 * and stopQueue ends the loop.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.PacketFactory;
import com.cyroza.im.protobuf.customer.CusPacketFactory;
import com.cyroza.im.protobuf.sub.SubPacketFactory;

import io.netty.channel.Channel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendQueue implements Runnable {
    private Channel channel;
    private boolean run = true;
    private BlockingQueue<RemoteData> list = new LinkedBlockingQueue<RemoteData>();

    @Override
    public void run() {
        run = true;
        while (run) {
            if (!run)
                continue;
            try {
                RemoteData msgWrapper = list.take();
                Protocol p = null;
                // The type picks the packet factory: 2000 to 2999 uses SubPacketFactory, 3000 to
                // 3999 CusPacketFactory, and anything else PacketFactory. For example, type 2500
                // goes to SubPacketFactory.
                if(msgWrapper.getType() >= 2000 && msgWrapper.getType() < 3000){
                    p = SubPacketFactory.getProtocolPack(msgWrapper);
                }else if(msgWrapper.getType() >= 3000 && msgWrapper.getType() < 4000){
                    p = CusPacketFactory.getProtocolPack(msgWrapper);
                }else {
                    p = PacketFactory.getProtocolPack(msgWrapper);
                }
                // After stopQueue the sentinel still passes through a factory but is not written.
                // A null packet or channel is skipped without logging.
                if (run) {
                    if (channel != null && p != null) {
                        Logger.e("MessageSendQueue " + " write protocol.ack : " + p.ack + " protocol command :" + p.command + "  :" + p.result + " traceId: " + p.traceId);
                        channel.writeAndFlush(p);// 发送消息
                    }
                }
            } catch (Exception e) {
                // A failing factory or write call is logged, and the loop continues with the next
                // request.
                e.printStackTrace();
                Logger.e(" exception e: ", e);
            }
        }
        run = false;
    }
    
    public void setChannel(Channel ch) {
		this.channel = ch;
		if(ch != null){
			Logger.d("send message uses Channel channelid:" + ch.id());
        }
	}

    public void add(RemoteData send) {
        try {
			// Requests added while no channel is set are dropped, not kept for later.
			if(channel == null)return;
            list.add(send);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(" exception e: ", e);
        }
    }

    public void stopQueue() {
        run = false;
        // The empty RemoteData wakes the blocked take so the loop can see that run is false.
        list.add(new RemoteData());
    }

}
