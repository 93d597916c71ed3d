/*
 * Represents one chat message both as an ORMLite row of x_message, where each @DatabaseField field
 * is a column, and as an in-memory object with a few unstored extras: whetherNonCount and the
 * parsed pushData, redEnvelopesMsg and redEnvelNoticeMsg. Attachment data comes in flattened,
 * either field by field or through setAttach, which copies an XAttach into the attach* columns.
 * Identity rests on msgId alone, which createSendMessage fills with a fresh uuid alongside type,
 * sender, status and send time taken from IMManager. Most accessors just get or set, but
 * getAltStatus reports 0 while msgStatus is 1, and receiveUids takes two different formats
 * depending on which setter writes it.
 */
package com.cyroza.im.model.entity;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.DateBaseField.XMessageField;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.inner.IDColumn;
import com.cyroza.im.utils.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Message model and row of the x_message table. Every String field starts as "", so its getter
 * returns non-null unless a setter was handed null.
 */
@DatabaseTable(tableName = "x_message")
public class XMessage extends IDColumn {

    /**
     * The only field equals and hashCode read, so it must stay unchanged while the message is a
     * key in a HashMap or an element of a HashSet, or lookups will miss it.
     */
    @DatabaseField(columnName = XMessageField.MSGID)
    private String msgId = "";
    /**
     * Set by createSendMessage from its argument; no range check is made anywhere in this class.
     */
    @DatabaseField(columnName = XMessageField.MSGTYPE)
    private int msgType;
    @DatabaseField(columnName = XMessageField.MSGBODY)
    private String msgBody = "";
    /**
     * The field isSelf compares against; createSendMessage fills it from IMManager.getIMUid.
     */
    @DatabaseField(columnName = XMessageField.SENDERID)
    private long senderId;
    @DatabaseField(columnName = XMessageField.SENDERNAME)
    private String senderName = "";
    @DatabaseField(columnName = XMessageField.SENDERREMARK)
    private String senderRemark = "";
    @DatabaseField(columnName = XMessageField.GROUPID)
    private String groupId = "";
    @DatabaseField(columnName = XMessageField.GROUPNAME)
    private String groupName = "";
    @DatabaseField(columnName = XMessageField.GROUPTYPE)
    private int groupType;
    @DatabaseField(columnName = XMessageField.SENDTIME)
    private long sendTime;  //消息发送时间
    @DatabaseField(columnName = XMessageField.MSGSEQID)
    private long msgSeqId;
    /**
     * Starts at -1, so an unset status differs from an explicit 0.
     */
    @DatabaseField(columnName = XMessageField.STATUS)
    private int status = -1;
    @DatabaseField(columnName = XMessageField.MSGURL)
    private String msgUrl = "";
    /**
     * Stored under the ISDELETE column; its accessors are isDelete and setDelete, and toString
     * prints it as isDelete.
     */
    @DatabaseField(columnName = XMessageField.ISDELETE)
    private boolean delete = false;
    /**
     * Besides its own getter, this value gates getAltStatus; it defaults to 0, so a fresh message
     * reports whatever altStatus holds.
     */
    @DatabaseField(columnName = XMessageField.MSGSTATUS)
    private int msgStatus = 0;


    /**
     * The attach columns start as "" or 0 and are filled either one by one through their setters
     * or all at once by setAttach.
     */
    @DatabaseField(columnName = XMessageField.ATTACHID)
    private String attachId = "";
    @DatabaseField(columnName = XMessageField.ATTACHNAME)
    private String attachName = "";
    @DatabaseField(columnName = XMessageField.ATTACHURL)
    private String attachUrl = "";
    /**
     * Copied straight from XAttach.attachSize, which is also an int.
     */
    @DatabaseField(columnName = XMessageField.ATTACHSIZE)
    private int attachSize;
    @DatabaseField(columnName = XMessageField.ATTACHPLAYTIME)
    private int attachPlayTime;
    @DatabaseField(columnName = XMessageField.ATTACHTYPE)
    private int attachType;
    @DatabaseField(columnName = XMessageField.ATTACHUPLOADTIME)
    private long attachUploadTime;
    @DatabaseField(columnName = XMessageField.ATTACHSTATUS)
    private int attachStatus;
    @DatabaseField(columnName = XMessageField.ATTACHISREAD)
    private boolean attachIsRead = false;
    @DatabaseField(columnName = XMessageField.ATTACHCONTENT)
    private String attachContent = "";
    /**
     * Like attachIsRead, this flag has two getters, getAttachOrigiImg and isAttachOrigiImg, over
     * the one field.
     */
    @DatabaseField(columnName = XMessageField.ATTACHORIGIIMG)
    private boolean attachOrigiImg = false;
    @DatabaseField(columnName = XMessageField.ATTACHWIDTH)
    private int attachWidth;
    @DatabaseField(columnName = XMessageField.ATTACHHEIGHT)
    private int attachHeight;
    /**
     * Unlike whetherNonCount just below, this one is a stored column.
     */
    @DatabaseField(columnName = XMessageField.WHETHERHIDE)
    private int whetherHide;
    private int whetherNonCount;
    @DatabaseField(columnName = XMessageField.ATTACHEXTRA)
    private String attachExtra = "";
    @DatabaseField(columnName = XMessageField.ATTACHDESCRIBE)
    private String attachDescribe = "";
    /**
     * Not set by setAttach; only setOriginalPath writes it.
     */
    @DatabaseField(columnName = XMessageField.ORIGINALPATH)
    private String originalPath = ""; // 原图Uri
    @DatabaseField(columnName = XMessageField.ORIGINALVIDEO)
    private String originalvideo = "";

    /**
     * Longitude and latitude are doubles starting at 0.0, and XAttach has no such fields, so
     * setAttach leaves them as they are.
     */
    @DatabaseField(columnName = XMessageField.ATTACHLONGITUDE)
    private double attachLongitude;
    @DatabaseField(columnName = XMessageField.ATTACHLATITUDE)
    private double attachLatitude;
    //@和通知消息
    @DatabaseField(columnName = XMessageField.ALTSTATUS)
    private int altStatus = 0;
    /**
     * Comma-terminated text that setAltUidStr stores as given and setAltAll replaces wholesale;
     * nothing here parses it or appends single uids.
     */
    @DatabaseField(columnName = XMessageField.ALTUIDSTR)
    private String altUidStr ="";

    /**
     * Message-level extra, separate from attachExtra; setAttach never writes it.
     */
    @DatabaseField(columnName = XMessageField.EXTRA)
    private String extra = "";
    /**
     * Reached through getImToUid and setImToUid, spelled differently from the field.
     */
    @DatabaseField(columnName = XMessageField.IMTOUID)
    private long imtouid = 0; // 消息接收者id
    /**
     * Reached through getClassify and setClassify without the underscore; _customerExtra likewise
     * maps to getCustomerExtra and setCustomerExtra.
     */
    @DatabaseField(columnName = XMessageField._CLASSIFY)
    private int _classify = 0;    /*消息分类*/
    @DatabaseField(columnName = XMessageField._CUSTOMEREXTRA)
    private String _customerExtra = "";


    @DatabaseField(columnName = XMessageField.MSGFUNCTAG)
    private int msgFuncTag = 0; //消息功能标识
    /**
     * Plain int with no range check; XEditGroupNotice carries a similarly named but differently
     * spelled groupChatTyp.
     */
    @DatabaseField(columnName = XMessageField.GROUPCHATTYPE)
    private int groupChatType; //群消息扩展
    @DatabaseField(columnName = XMessageField.SOURCE_TYPE)
    private int sourceType = 0; //消息来源
    /**
     * long defaulting to 0; its accessors getpId and setpId keep the lowercase p.
     */
    @DatabaseField(columnName = XMessageField.P_ID)
    private long pId = 0;//父消息Id
    @DatabaseField(columnName = XMessageField.PUSHSTATUS)
    private int pushStatus = 0;
    @DatabaseField(columnName = XMessageField.MSGPROPERTY)
    private String msgProperty = "";
    @DatabaseField(columnName = XMessageField.MSGTEMPLETTYPE)
    private String msgTempletType = "";
    @DatabaseField(columnName = XMessageField.ERRORMSGCODE)
    private String errorMsgCode = "";
    /**
     * Can hold two formats: setReceiveUidList writes text such as "1,2," and setReceiveUids(List)
     * writes a JSON array such as "[1,2]". getReceiveUids returns whichever was written last, so a
     * reader must know which setter was used.
     */
    @DatabaseField(columnName = XMessageField.RECEIVEUIDS)
    private String receiveUids = "";
    @DatabaseField(columnName = XMessageField.CHANNELID)
    private String channelId = "";
    @DatabaseField(columnName = XMessageField.PLATFORMID)
    private String platformId = "";
    @DatabaseField(columnName = XMessageField.SHOPID)
    private String shopId = "";
    /**
     * Raw text kept in the database; pushData below is a separate in-memory field and no method
     * here converts one into the other. The same holds for the two red envelope strings and their
     * objects.
     */
    @DatabaseField(columnName = XMessageField.PUSHDATASTR)
    private String pushDataStr = "";
    @DatabaseField(columnName = XMessageField.REDENVELOPESMSG)
    private String redEnvelopesMsgStr = "";
    @DatabaseField(columnName = XMessageField.REDENVELNOTICEMSG)
    private String redEnvelNoticeMsgStr = "";
    private XPushData pushData;
    private XRedEnvelopesMsg redEnvelopesMsg;
    private XRedEnvelNoticeMsg redEnvelNoticeMsg;


    /**
     * Equality depends only on msgId, so two instances with the same msgId are equal even if every
     * other field differs.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a subclass instance with the same msgId compares
        // equal to a plain XMessage.
        if (o == null || !(o instanceof XMessage))
            return false;
        else
            return ((XMessage) o).getMsgId().equals(this.getMsgId());
    }

    @Override
    public int hashCode() {
        // Tolerates null and stays in step with equals, since both look at msgId alone; a null
        // msgId hashes to 0.
        return msgId == null ? 0 : msgId.hashCode();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderRemark() {
        return senderRemark;
    }

    public void setSenderRemark(String senderRemark) {
        this.senderRemark = senderRemark;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getMsgSeqId() {
        return msgSeqId;
    }

    public void setMsgSeqId(long msgSeqId) {
        this.msgSeqId = msgSeqId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getAttachId() {
        return attachId;
    }


    public String getAttachName() {
        return attachName;
    }


    public String getAttachUrl() {
        return attachUrl;
    }


    public int getAttachSize() {
        return attachSize;
    }


    public int getAttachType() {
        return attachType;
    }


    public int getAttachStatus() {
        return attachStatus;
    }


    public long getAttachUploadTime() {
        return attachUploadTime;
    }


    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }


    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }


    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }


    public void setAttachSize(int attachSize) {
        this.attachSize = attachSize;
    }


    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }


    public void setAttachStatus(int attachStatus) {
        this.attachStatus = attachStatus;
    }


    public void setAttachUploadTime(long attachUploadTime) {
        this.attachUploadTime = attachUploadTime;
    }


    /**
     * Copies the attachment fields from xAttach by direct field access. Null input leaves all
     * current values as they are. attachStatus, attachIsRead, attachContent, attachOrigiImg and
     * the XAttach messageId are not copied. Null fields in xAttach overwrite the "" defaults with
     * null.
     */
    public void setAttach(XAttach xAttach) {
        if (xAttach != null) {
            attachId = xAttach.attachId;
            attachType = xAttach.attachType;
            attachName = xAttach.attachName;
            attachUrl = xAttach.attachUrl;
            attachSize = xAttach.attachSize;
            attachPlayTime = xAttach.attachPlayTime;
            // XAttach names these width and height without the attach prefix, so they are mapped
            // by hand rather than by matching names.
            attachWidth = xAttach.width;
            attachHeight = xAttach.height;
            attachUploadTime = xAttach.attachUploadTime;
            // The attachment's extra and describe land in attachExtra and attachDescribe; the
            // message-level extra field is left alone.
            attachExtra = xAttach.extra;
            attachDescribe = xAttach.describe;
        }
    }

    /**
     * Returns the same field as getAttachIsRead below.
     */
    public boolean isAttachIsRead() {
        return attachIsRead;
    }

    public void setAttachIsRead(boolean attachIsRead) {
        this.attachIsRead = attachIsRead;
    }

    public String getAttachContent() {
        return attachContent;
    }

    public void setAttachContent(String attachContent) {
        this.attachContent = attachContent;
    }

    public boolean getAttachIsRead() {
        return attachIsRead;
    }

    public boolean getAttachOrigiImg() {
        return attachOrigiImg;
    }

    public int getAttachWidth() {
        return attachWidth;
    }

    public int getAttachHeight() {
        return attachHeight;
    }

    public int getAttachPlayTime() {
        return attachPlayTime;
    }

    public void setAttachPlayTime(int playTime) {
        this.attachPlayTime = playTime;
    }

    public boolean isAttachOrigiImg() {
        return attachOrigiImg;
    }

    public void setAttachOrigiImg(boolean attachOrigiImg) {
        this.attachOrigiImg = attachOrigiImg;
    }

    public void setAttachWidth(int attachWidth) {
        this.attachWidth = attachWidth;
    }

    public void setAttachHeight(int attachHeight) {
        this.attachHeight = attachHeight;
    }

    public String getAttachDescribe() {
        return attachDescribe;
    }

    public void setAttachDescribe(String attachDescribe) {
        this.attachDescribe = attachDescribe;
    }

    public String getAttachExtra() {
        return attachExtra;
    }

    public void setAttachExtra(String attachExtra) {
        this.attachExtra = attachExtra;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Compares against senderId only.
     */
    public boolean isSelf(long uid) {
        // For example, with senderId 42, isSelf(42) is true and isSelf(7) is false; imtouid and
        // groupId play no part.
        return senderId == uid;
    }

    /**
     * Lists only a subset of fields. msgBody and attachContent are included in full.
     */
    @Override
    public String toString() {
        // Prints the altStatus field directly, not getAltStatus, so with msgStatus 1 and altStatus
        // 2 it shows altStatus=2 while getAltStatus returns 0.
        return "XMessage{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", msgBody='" + msgBody + '\'' +
                ", senderId=" + senderId +
                ", groupId='" + groupId + '\'' +
                ", groupType=" + groupType +
                ", msgSeqId=" + msgSeqId +
                ", status=" + status +
                ", isDelete=" + delete +
                ", msgStatus=" + msgStatus +
                ", whetherHide=" + whetherHide +
                ", whetherNonCount=" + whetherNonCount +
                ", attachName='" + attachName + '\'' +
                ", attachUrl='" + attachUrl + '\'' +
                ", attachStatus=" + attachStatus +
                ", attachIsRead=" + attachIsRead +
                ", attachContent='" + attachContent + '\'' +
                ", attachOrigiImg=" + attachOrigiImg +
                ", attachWidth=" + attachWidth +
                ", attachHeight=" + attachHeight +
                ", altStatus=" + altStatus +
                ", msgFuncTag=" + msgFuncTag +
                ", groupChatType=" + groupChatType +
                ", sourceType=" + sourceType +
                ", pId=" + pId +
                ", extra=" + extra +
                '}';
    }

    /**
     * When msgStatus is 1 this always reports 0. The stored altStatus is kept and returned again
     * once msgStatus changes.
     */
    public int getAltStatus() {
        // msgStatus 1: no @ status is reported
        if (msgStatus == 1) {
            return 0;
        } else {
            return altStatus;
        }
    }

    public void setAltStatus(int altStatus) {
        this.altStatus = altStatus;
    }

    public String getAltUidStr() {
        return altUidStr;
    }

    public void setAltUidStr(String altUidStr) {
        this.altUidStr = altUidStr;
    }

    /**
     * true replaces altUidStr with the single comma-terminated entry "-100,". false clears
     * altUidStr entirely, including any individual uids set earlier.
     */
    public void setAltAll(boolean altAll) {
        if (altAll) altUidStr = "-100,";
        else altUidStr = "";
    }

    public int getWhetherHide() {
        return whetherHide;
    }

    public void setWhetherHide(int whetherHide) {
        this.whetherHide = whetherHide;
    }

    public int getWhetherNonCount() {
        return whetherNonCount;
    }


    public void setWhetherNonCount(int whetherNonCount) {
        this.whetherNonCount = whetherNonCount;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getImToUid() {
        return imtouid;
    }

    public void setImToUid(long imtouid) {
        this.imtouid = imtouid;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getClassify() {
        return _classify;
    }

    public void setClassify(int _classify) {
        this._classify = _classify;
    }

    public int getMsgFuncTag() {
        return msgFuncTag;
    }

    public void setMsgFuncTag(int msgFuncTag) {
        this.msgFuncTag = msgFuncTag;
    }

    public int getGroupChatType() {
        return groupChatType;
    }

    public void setGroupChatType(int groupChatType) {
        this.groupChatType = groupChatType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public String getMsgProperty() {
        return msgProperty;
    }

    public void setMsgProperty(String msgProperty) {
        this.msgProperty = msgProperty;
    }


    public String getMsgTempletType() {
        return msgTempletType;
    }

    public void setMsgTempletType(String msgTempletType) {
        this.msgTempletType = msgTempletType;
    }

    public String getCustomerExtra() {
        return _customerExtra;
    }

    public void setCustomerExtra(String _customerExtra) {
        this._customerExtra = _customerExtra;
    }

    public String getErrorMsgCode() {
        return errorMsgCode;
    }

    public void setErrorMsgCode(String errorMsgCode) {
        this.errorMsgCode = errorMsgCode;
    }

    public String getReceiveUids() {
        return receiveUids;
    }
    /**
     * Builds a comma-terminated list, for example uids 1, 2, 3 give "1,2,3,". An empty list gives
     * "". A null list throws NullPointerException in the for-each loop. A null element is written
     * as "null,".
     */
    public void setReceiveUidList(List<Long> uids){
        StringBuilder builder = new StringBuilder();
        for(Long id:uids){
            // Every id is followed by a comma, including the last, so [5] gives "5,", the same
            // trailing-comma form that setAltAll writes.
            builder.append(id+",");
        }
        // Overwrites receiveUids outright, replacing any JSON text an earlier setReceiveUids(List)
        // wrote.
        receiveUids = builder.toString();
    }

    /**
     * Stores the text as given with no format check; null replaces the "" default.
     */
    public void setReceiveUids(String receiveUids) {
        this.receiveUids = receiveUids;
    }
    /**
     * Stores a JSON array, for example "[1,2,3]", which is not the comma form written by
     * setReceiveUidList. A null list leaves the previous receiveUids unchanged.
     */
    public void setReceiveUids(List<Long> uids) {
        if(uids != null) {
            // With fastjson an empty list gives "[]", unlike the "" that setReceiveUidList
            // produces for the same input.
            receiveUids = JSON.toJSONString(uids);
        }
    }

    public String getOriginalvideo() {
        return originalvideo;
    }

    public void setOriginalvideo(String originalvideo) {
        this.originalvideo = originalvideo;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public double getAttachLongitude() {
        return attachLongitude;
    }

    public void setAttachLongitude(double attachLongitude) {
        this.attachLongitude = attachLongitude;
    }

    public double getAttachLatitude() {
        return attachLatitude;
    }

    public void setAttachLatitude(double attachLatitude) {
        this.attachLatitude = attachLatitude;
    }

    /**
     * A new outgoing message of the given type from the logged-in user: a fresh id, status -1
     * (sending) and the server's current time as send time.
     */
    public static XMessage createSendMessage(int msgType) {
        XMessage message = new XMessage();
        // Utils.uuid supplies the id that equals and hashCode then depend on.
        message.setMsgId(Utils.uuid());
        message.setMsgType(msgType);
        // The sender is read from IMManager at the moment of the call, so a message created before
        // a uid change keeps the old uid.
        message.setSenderId(IMManager.getManager().getIMUid());
        // The status is set explicitly from IMConstants rather than left to the field default.
        message.setStatus(IMConstants.Message.Status.STATUS_SENDING);
        // The time comes from IMManager.getIMServerCurTime; nothing here reads the device clock.
        message.setSendTime(IMManager.getManager().getIMServerCurTime());
        // Body, group, receiver and attachment fields keep their defaults ("" or 0) for the caller
        // to fill.
        return message;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public String getPushDataStr() {
        return pushDataStr;
    }

    public void setPushDataStr(String pushDataStr) {
        this.pushDataStr = pushDataStr;
    }

    /**
     * Can be null even when pushDataStr holds text, because nothing in this class parses that
     * string.
     */
    public XPushData getPushData() {
        return pushData;
    }

    public void setPushData(XPushData pushData) {
        this.pushData = pushData;
    }

    public String getRedEnvelopesMsgStr() {
        return redEnvelopesMsgStr;
    }

    public void setRedEnvelopesMsgStr(String redEnvelopesMsgStr) {
        this.redEnvelopesMsgStr = redEnvelopesMsgStr;
    }

    /**
     * As with pushData, this is null unless a caller sets it and is independent of
     * redEnvelopesMsgStr.
     */
    public XRedEnvelopesMsg getRedEnvelopesMsg() {
        return redEnvelopesMsg;
    }

    public void setRedEnvelopesMsg(XRedEnvelopesMsg redEnvelopesMsg) {
        this.redEnvelopesMsg = redEnvelopesMsg;
    }

    public String getRedEnvelNoticeMsgStr() {
        return redEnvelNoticeMsgStr;
    }

    public void setRedEnvelNoticeMsgStr(String redEnvelNoticeMsgStr) {
        this.redEnvelNoticeMsgStr = redEnvelNoticeMsgStr;
    }

    /**
     * Independent of redEnvelNoticeMsgStr, and null on a freshly loaded row.
     */
    public XRedEnvelNoticeMsg getRedEnvelNoticeMsg() {
        return redEnvelNoticeMsg;
    }

    public void setRedEnvelNoticeMsg(XRedEnvelNoticeMsg redEnvelNoticeMsg) {
        this.redEnvelNoticeMsg = redEnvelNoticeMsg;
    }
}
