/*
 * Holds the short command codes that tag customer-service packets; CusPacketFactory and
 * CusUnPacketFactory switch on these values.
 */
package com.cyroza.im.protobuf.customer;

public class CusCommand {
    public final static short CMD_CUS_CUSTOMERMSG = 1282;//客服上行消息
    public final static short CMD_CUS_SENDREDSEQ = 1293;//客服上报seqid和读取seqid
    public final static short CMD_CUS_RECVREDSEQ = 1294;//客服回复上报，读取成功
    public final static short CMD_CUS_NOTICE_MSG = 1297;//客服推送功能性消息
    public final static short CMD_SUMMIT_RECEIVE_SEQ_ID = 1298;  //客服上报收到的seq
}
