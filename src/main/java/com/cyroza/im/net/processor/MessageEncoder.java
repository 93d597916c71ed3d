/*
 * Writes each outgoing Protocol as one frame, in the same field order and sizes that
 * MessageDecoder reads, into a new heap buffer that is passed on down the pipeline.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.protobuf.Protocol;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class MessageEncoder extends MessageToMessageEncoder<Protocol> {

	@Override
	protected void encode(ChannelHandlerContext ctx, Protocol msg, List<Object> out) throws Exception {
		ByteBuf decryptBytes = Unpooled.buffer();
		// 标记
		decryptBytes.writeByte(Protocol.START_TAG);
		// 长度包括起始、结束、body长度 + 默认长度
		decryptBytes.writeShort(msg.body.length + 96 + 2);
		// 命令
		decryptBytes.writeShort(msg.command);
		decryptBytes.writeLong(msg.uid);
		decryptBytes.writeByte(msg.clientId);
		decryptBytes.writeByte(msg.version);
		decryptBytes.writeByte(msg.clientType);
		decryptBytes.writeByte(msg.result);

		decryptBytes.writeLong(msg.time);
		decryptBytes.writeLong(msg.receiveId);
		decryptBytes.writeLong(msg.ip);
		decryptBytes.writeInt(msg.port);
		decryptBytes.writeInt(msg.traceId);
		decryptBytes.writeByte(msg.ack);
		decryptBytes.writeBytes(msg.app);
		decryptBytes.writeByte(msg.receiveType);
		decryptBytes.writeByte(msg.senderType);
		// The 13 supply bytes are always written as zeros; msg.supply is not used.
		decryptBytes.writeBytes(new byte[13]);
		// body
		decryptBytes.writeBytes(msg.body);
		// 结束标志
		decryptBytes.writeByte(Protocol.END_TAG);
		out.add(decryptBytes);
	}
}
