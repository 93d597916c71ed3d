/*
 * Defines the short command codes that tag subscription packets, shared by the packing and
 * unpacking factories.
 */
package com.cyroza.im.protobuf.sub;

public class SubCommand {
  public final static short CMD_SUB_MSG = 0x0400;
  public final static short CMD_SUB_INIT_SEQ_ID = 0x0401;
  public final static short CMD_SUB_RECEIVE_SEQ_ID = 0x0402;
  public final static short CMD_SUB_READ_SEQ_ID = 0x0403;
  public final static short CMD_SUB_ISSUE_READ_SEQ_ID = 0x0404;
}
