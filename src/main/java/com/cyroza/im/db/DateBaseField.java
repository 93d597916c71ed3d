/*
 * Holds the column-name strings for the database tables, grouped in nested classes by table or
 * entity. DatabaseHelper's onUpgrade concatenates these values into ALTER TABLE and UPDATE
 * statements, so the string value, not the constant's name, is what reaches SQL. Several groups
 * share values, such as "groupChatType", "pId", "msgProperty" and "readSeq". Changing a value
 * changes which column a migration writes to, and an existing database would no longer line up
 * with it.
 */
package com.cyroza.im.db;

/**
 * Final and holding only constants; the nested classes are static, so callers reach them as
 * DateBaseField.XMessageField.MSGID without any instance.
 */
public final class DateBaseField {

    public static final String PRIMARY_ID = "_id";

    /**
     * onUpgrade uses these names against the x_message table in the steps for versions 2, 3, 5, 6,
     * 8 and 9.
     */
    public static class XMessageField {

        public static final String MSGID = "msgId";
        public static final String MSGSEQID = "msgSeqId";
        public static final String IMTOUID = "imtouid";
        public static final String MSGTYPE = "msgType";
        public static final String MSGBODY = "msgBody";
        public static final String ATTACHCONTENT = "attachContent";
        public static final String MSGSTATUS = "msgStatus";
        public static final String SENDERID = "senderId";
        public static final String SENDERNAME = "senderName";
        public static final String SENDERREMARK = "senderRemark";
        public static final String GROUPID = "groupId";
        public static final String GROUPNAME = "groupName";
        public static final String GROUPTYPE = "groupType";
        public static final String STATUS = "status";
        public static final String MSGURL = "msgUrl";
        public static final String SENDTIME = "sendTime";
        public static final String WHETHERHIDE = "whetherHide";
        public static final String ISDELETE = "isDelete";
        public static final String ATTACHEXTRA = "attachExtra";
        public static final String EXTRA  = "extra";
        public static final String ATTACHTYPE = "attachType";
        public static final String ATTACHID  = "attachId";
        public static final String ATTACHNAME  = "attachName";
        public static final String ATTACHSIZE  = "attachSize";
        public static final String ATTACHSTATUS   = "attachStatus";
        public static final String ATTACHURL  = "attachUrl";
        public static final String ATTACHPLAYTIME  = "attachPlayTime";
        public static final String ATTACHORIGIIMG  = "attachOrigiImg";
        public static final String ORIGINALPATH  = "originalPath";
        public static final String ATTACHUPLOADTIME  = "attachUploadTime";
        public static final String ATTACHLONGITUDE  = "attachLongitude";
        public static final String ATTACHLATITUDE  = "attachLatitude";
        public static final String ATTACHHEIGHT  = "attachHeight";
        public static final String ATTACHWIDTH  = "attachWidth";
        public static final String ATTACHISREAD  = "attachIsRead";
        public static final String ORIGINALVIDEO  = "originalvideo";
        public static final String ALTUIDSTR  = "altUidStr";
        /**
         * Added to x_message in version 2 as an integer column defaulting to 0.
         */
        public static final String MSGFUNCTAG  = "msgFuncTag";
        /**
         * The column name is the lower-case string, as written here, not the constant's name.
         */
        public static final String PUSHSTATUS  = "pushstatus";
        public static final String PUSHDATASTR = "pushDataStr";
        /**
         * The steps from this constant through ALTSTATUS are added in version 3: ALTSTATUS as an
         * integer defaulting to 0, the others as TEXT defaulting to ''.
         */
        public static final String REDENVELOPESMSG = "redEnvelopesMsgStr";
        public static final String REDENVELNOTICEMSG = "redEnvelNoticeMsgStr";
        public static final String MSGPROPERTY  = "msgProperty";
        public static final String MSGTEMPLETTYPE  = "msgTempletType";
        public static final String ERRORMSGCODE  = "errorMsgCode";
        public static final String ALTSTATUS  = "altStatus";
        /**
         * Added in version 5 as TEXT defaulting to ''.
         */
        public static final String ATTACHDESCRIBE = "attachDescribe";
        public static final String _CUSTOMEREXTRA= "_customerExtra";
        public static final String _CLASSIFY = "_classify";
        public static final String GROUPCHATTYPE = "groupChatType";
        /**
         * onUpgrade also uses this constant for the x_conversation column in version 8; its value
         * equals SubConversationField.P_ID.
         */
        public static final String P_ID = "pId";
        public static final String SOURCE_TYPE = "sourceType";
        /**
         * The steps from this constant through SHOPID are added in version 9 as TEXT columns
         * defaulting to ''.
         */
        public static final String RECEIVEUIDS = "receiveUids";
        public static final String CHANNELID = "channelid";
        public static final String PLATFORMID = "platformid";
        public static final String SHOPID = "shopid";

    }


    /**
     * Deprecated, yet onUpgrade's steps for versions 2 and 4 still use its MSGFUNCTAG,
     * MSGPROPERTY, MSGTEMPLETTYPE and ERRORMSGCODE on x_conversation, so their values stay tied to
     * those migrations.
     */
    @Deprecated
    public static class HasMessageConversationField {

        /**
         * These values equal the matching XMessageField ones, so x_message and x_conversation use
         * the same column names for them.
         */
        public static final String ERRORMSGCODE = "errorMsgCode";
        public static final String MSGPROPERTY = "msgProperty";
        public static final String STATUS = "status";
        public static final String LASTMESSAGE = "lastMessage";
        public static final String LASTMESSAGEID = "lastMessageid";
        public static final String SENDTIME = "sendTime";
        public static final String MSGSTATUS = "msgStatus";
        public static final String SENDERID = "senderId";
        public static final String SENDERNAME = "senderName";
        public static final String SENDERREMARK = "senderRemark";
        public static final String MSGTYPE = "msgType";
        public static final String MSGFUNCTAG = "msgFuncTag";
        public static final String MSGTEMPLETTYPE  = "msgTempletType";

    }

    //会话字段名
    public static class XConversationField {

        public static final String GROUPID = "groupId";
        public static final String GROUPNAME = "groupName";
        public static final String GROUPNAMEPINYIN = "groupNamePinYin";
        public static final String GROUPTYPE = "groupType";
        public static final String EXTRA = "extra";
        public static final String EXTRA2 = "extra2";
        public static final String AVATAR = "avatar";
        public static final String SENDTIME = "sendTime";
        /**
         * The version 2 step uses this column and DRAFTTIME to reset draftTime to 0 on rows whose
         * draft is empty.
         */
        public static final String MSGDRAFT = "msgDraft";
        public static final String DRAFTTIME = "draftTime";
        public static final String SORTORDER = "sortOrder";
        public static final String ISQUIT = "isQuit";
        public static final String ALTYOU = "altYou";
        public static final String ISSHIELD = "isShield";
        public static final String ISDEL = "isDel";
        /**
         * PULLTYPE and GROUPCHATTYPE are added to x_conversation in version 6 as integers
         * defaulting to 0.
         */
        public static final String PULLTYPE = "pullType";
        public static final String GROUPCHATTYPE = "groupChatType";

    }

    //公共会话字段名
    public static class CommonConversationField {

        public static final String MAXSEQ = "maxSeq";
        public static final String INITSEQ = "initSeq";
        public static final String READSEQ = "readSeq";
        /**
         * Added to x_conversation in version 6, which shows that these common fields live on that
         * table.
         */
        public static final String RECEIVEDSEQID = "receivedSeqId";

    }

    public static class XDataField {

        /**
         * Key, value and type column names.
         */
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String TYPE = "type";

    }

    /**
     * Used against the x_read_seq table; GROUPCHATTYPE and FIRSTEXTRASEQID are added there in
     * version 7 as integers defaulting to 0.
     */
    public static class XReadSeqField {

        public static final String GROUPID = "groupId";
        public static final String GROUPTYPE = "groupType";
        public static final String TYPE = "type";
        /**
         * The constant is named COMMONSEQID but its column is "readSeq", the same string as
         * CommonConversationField.READSEQ.
         */
        public static final String COMMONSEQID = "readSeq";
        public static final String EXTRA = "extra";
        public static final String GROUPCHATTYPE = "groupChatType";
        public static final String FIRSTEXTRASEQID = "firstExtraSeqId";

    }

    public static class XDownLoadInfoField {

        public static final String THREADID = "threadId";
        public static final String STARTPOS = "startPos";
        public static final String ENDPOS = "endPos";
        public static final String COMPELETESIZE = "compeleteSize";
        public static final String URL = "url";

    }

    /**
     * The whole table is created in onCreate and in the version 9 step, so none of these columns
     * has its own ALTER statement.
     */
    public static class CusConversationFiled{
        public static final String CUID = "cuid";
        public static final String CCHANNELID = "cchannelid";
        public static final String CINITSEQID = "cinitseqid";
        public static final String CREADSEQID = "creadseqid";
        public static final String CRECEIVESEQID = "creceiveseqid";
        public static final String CTYPE = "ctype";
        public static final String CASKSEQ = "caskseq";
        public static final String CMSGSEQ = "cmsgseq";
    }

    /**
     * This table is created in onCreate and in the version 8 step; its message and "Art" sequence
     * ids come in pairs of max, init, received and read.
     */
    public static class SubConversationField{
        public static final String MAX_MSG_SEQID = "maxMsgSeqId";
        public static final String INIT_MSG_SEQID = "initMsgSeqId";
        public static final String MAX_ART_SEQID = "maxArtSeqId";
        public static final String INIT_ART_SEQID = "initArtSeqId";
        public static final String RECEIVED_MSG_SEQID = "receivedMsgSeqId";
        public static final String RECEIVED_ART_SEQID = "receivedArtSeqId";
        public static final String READ_MSG_SEQID = "readMsgSeqId";
        public static final String READ_ART_SEQID = "readArtSeqId";
        public static final String P_ID = "pId";
        public static final String MH_ID = "mhId";
    }

}
