/*
 * Turns inbound bytes into Protocol objects, one frame at a time: a start tag, 96 header bytes
 * beginning with a 16-bit total length, the body and an end tag. Netty calls decode again as bytes
 * accumulate, and a call that returns without adding to out leaves the unread bytes for the next
 * call. A bad tag or a too-small length closes the connection. Any other exception is logged and
 * swallowed.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.protobuf.Protocol;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * MessageDecoder 解码器
 * 
 *         pb协议格式: | START_TAG | length | command | uid | clientId | version | clientType | result | time | receiveId | ip | port |
 *         traceId | ack | app | receive type | sender type | supply | body | END_TAG |
 * 
 *         START_TAG: 消息开头的常量标记 END_TAG: 消息结尾的常量标记 length: 整个包的长度 command: 协议指令 uid: 账号id
 *         time： 时间戳 traceId： 日志traceId ack： 应答位 app: 应用id sender type: 发送者类型 receive type: 接收者类型 body： 协议内容
 */
public class MessageDecoder extends ByteToMessageDecoder {
	@Override 
	protected void decode(ChannelHandlerContext ctx, ByteBuf bytes, List<Object> out) throws Exception {
		try {
			int readable = bytes.readableBytes();
			// 98 is the smallest frame: 1 start byte, 96 header bytes and 1 end byte around an
			// empty body. Returning here consumes nothing, so decoding is retried once more bytes
			// have arrived.
			if (readable < 98) {
				Logger.e("MessageDecoder decode pb length:"+readable);
				return;
			}
			// The mark lets a frame that has only partly arrived be rewound, so the start tag and
			// length are read again on the next call.
			bytes.markReaderIndex();
			byte start = bytes.readByte();
			if (start != Protocol.START_TAG) {
				// 丢弃这个异常信息
				Logger.e("MessageDecoder decode pb start tag:"+start);
				ctx.close();
				return;
			}
			short length = bytes.readShort();
			// The length field counts the whole frame, tags included, so a value below the 98-byte
			// minimum cannot describe a valid frame.
			if (length < 98) {
				// 丢弃这个异常信息
				Logger.e("MessageDecoder decode pb length field:"+length);
				ctx.close();
				return;
			}
			// The frame is not complete yet, so rewind to the mark and wait. For example, a
			// 108-byte frame (10-byte body) with only 100 bytes buffered returns here.
			if (length > readable) {
				bytes.resetReaderIndex();
				return;
			}
			short command = bytes.readShort();
			long uid = bytes.readLong();
			byte clientid = bytes.readByte();
			byte version = bytes.readByte();
			byte clienttype = bytes.readByte();
			byte result = bytes.readByte();
			long time = bytes.readLong();
			// Stored as receiveId in the Protocol built below.
			long msgid = bytes.readLong();
			long ip = bytes.readLong();
			int port = bytes.readInt();
			int traceid = bytes.readInt();
			byte ack = bytes.readByte();
			byte[] app = new byte[32];
			bytes.readBytes(app);
			byte receiveType = bytes.readByte();
			byte senderType = bytes.readByte();
			byte[] supply = new byte[13];
			bytes.readBytes(supply);
			// body.length
			int bodyLength = length - 96 - 2;
			byte[] body = new byte[bodyLength];
			bytes.readBytes(body);
			byte end = bytes.readByte();
			// A wrong end tag means the length field did not match the real frame boundary, so the
			// stream cannot be realigned and the connection is closed.
			if (end != Protocol.END_TAG) {
				ctx.close();
				// 丢弃这个异常信息
				Logger.e("MessageDecoder decode pb end tag:"+end);
				return;
			}
			Protocol protocol = new Protocol();
			protocol.start = start;
			protocol.length = length;
			protocol.command = command;
			protocol.uid = uid;
			protocol.clientId = clientid;
			protocol.version = version;
			protocol.clientType = clienttype;
			protocol.result = result;
			protocol.time = time;
			protocol.receiveId = msgid;
			protocol.ip = ip;
			protocol.port = port;
			protocol.traceId = traceid;
			protocol.ack = ack;
			protocol.app = app;
			protocol.receiveType = receiveType;
			protocol.senderType = senderType;
			protocol.supply = supply;
			protocol.body = body;
			protocol.bodyLength = bodyLength;
			protocol.end = end;
			out.add(protocol);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(" exception e: ", e);
		}
	}
}
