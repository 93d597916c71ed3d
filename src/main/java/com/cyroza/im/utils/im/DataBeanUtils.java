/*
 * Static helpers for IM messages and conversations, with no state of their own; callers' lists and
 * conversation objects are changed in place. Message lists are cleaned by dropping duplicate
 * msgIds, dropping deleted or hidden entries, and sorting by sendTime then sequence id. The sorted
 * lists are then used to find gaps in sequence ids and to pick the newest visible message. An
 * incoming message is merged into a conversation's last message and its per-type maximum sequence
 * fields. Those same fields later feed the init, read and receive XReportSeq objects.
 */
package com.cyroza.im.utils.im;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.IMCommonUtils;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XReportSeq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: BEAN对象操作工具类
 */
public class DataBeanUtils {

    /**
     * 深度复制可序列化对象
     */
    public static <T> T cloneSerializableObject(T source) throws Exception {

        // 将对象写到流里
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // writeObject needs source and every object it reaches to be Serializable, otherwise the
        // NotSerializableException reaches the caller through the throws clause.
        ObjectOutputStream oo = new ObjectOutputStream(byteOut);
        oo.writeObject(source);
        // 从流里读回来
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(byteIn);
        // The result is a fresh object graph rebuilt from the bytes, so its fields do not share
        // references with source; transient fields come back with their default values.
        return ((T) oi.readObject());
    }

    /**
     * 切割list集合，返回size大小的list集合
     *
     * @param numList
     * @param size  切割成多少份
     */
    public static <T> List<List<T>> divideList(List<T> numList, int size) {
        // Splits into at most size chunks, in order, with lengths differing by no more than one. A
        // null or empty list gives an empty result, and size <= 0 gives a single chunk that is the
        // input list itself rather than a copy.
        List<List<T>> resultList = new ArrayList<List<T>>();
        if (numList != null && numList.size() > 0) {
            if (size <= 0) {
                resultList.add(numList);
            } else {
                int listSize = numList.size();
                // Clamping stops count from becoming 0, which would produce empty chunks: for 2
                // elements and size 5, size becomes 2 and each chunk holds one element.
                if (size > listSize) {
                    size = listSize;
                }
                // Example: 10 elements and size 3 give count 3 and mod 1, so the loop cuts [0,4),
                // [4,7) and [7,10).
                int count = listSize / size;
                int mod = listSize % size;
                int index = 0;
                int fromIndex = 0;
                int divideIndex = 0;
                while (index < size) {
                    // 前 mod 份各多分一个元素
                    if (mod > index) {
                        divideIndex = count + 1 + fromIndex;
                    } else {
                        divideIndex = count + fromIndex;
                    }
                    List<T> childList = subList(numList, fromIndex, divideIndex);
                    if (childList != null) {
                        resultList.add(childList);
                    }
                    index++;
                    fromIndex = divideIndex;
                }
            }
        }
        return resultList;
    }

    /**
     * 切割指定list集合范围
     *
     * @param numList
     * @param fromIndex
     * @param toIndex
     * @return
     */
    public static <T> List<T> subList(List<T> numList, int fromIndex, int toIndex) {
        // Copies the half-open range [fromIndex, toIndex) into a new ArrayList. It returns null
        // for a null or empty list, when fromIndex > toIndex, or when toIndex is past the end.
        // fromIndex == toIndex gives an empty list, and fromIndex must not be negative because get
        // would throw.
        List<T> childList = null;
        if (numList != null && numList.size() > 0) {
            if (fromIndex > toIndex) {
                return null;
            }
            if (toIndex > numList.size()) {
                return null;
            }
            childList = new ArrayList<T>();
            for (int i = 0; i < toIndex - fromIndex; i++) {
                childList.add(numList.get(i + fromIndex));
            }
        }
        return childList;
    }

    /**
     * 处理list集合，删除对方删除的和隐藏的，并且排序输出。。。
     *
     * @param originList
     */
    public static void handleMessage(List<XMessage> originList) {
        // The order matters: removeRepeatMessage leaves the list in HashMap order, so the sort has
        // to run last to restore sendTime order.
        removeRepeatMessage(originList);
        removeDeleteOrHideMessage(originList);
        sortMessageList(originList);
    }

    public static void removeDeleteOrHideMessage(List<XMessage> list) {
        if (list != null && list.size() > 0) {
            // Walking from the end means each remove only shifts elements that were already
            // checked, so no element is skipped; null elements would throw here.
            for (int i = list.size() - 1; i >= 0; i--) {
                XMessage msg = list.get(i);
                if (msg.isDelete()
                        || msg.getWhetherHide() == 1) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Same loop as removeDeleteOrHideMessage, but messages with whetherHide == 1 are kept.
     */
    public static void removeDeleteMessage(List<XMessage> list) {
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                XMessage msg = list.get(i);
                if (msg.isDelete()) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * 对消息集合进行排序，按照 sendTime sequenceId
     *
     * @param originList
     */
    public static void sortMessageList(List<XMessage> originList) {
        if (originList == null || originList.isEmpty()) {
            return;
        }
        Collections.sort(originList, new Comparator<XMessage>() {
            @Override
            public int compare(XMessage lhs, XMessage rhs) {
                return compareMessage(lhs, rhs);
            }
        });
    }

    /**
     * Orders ascending by sendTime, then by msgSeqId. A null lhs is treated as smaller and a null
     * rhs as larger.
     */
    public static int compareMessage(XMessage lhs, XMessage rhs) {
        if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        }
        // Example: lhs (sendTime 5, seq 9) and rhs (sendTime 5, seq 7) have equal times, and rhs's
        // seq is smaller, so 1 is returned and seq 7 sorts first.
        if (rhs.getSendTime() == lhs.getSendTime()) {
            if (rhs.getMsgSeqId() == lhs.getMsgSeqId()) {
                return 0;
            } else if (rhs.getMsgSeqId() > lhs.getMsgSeqId()) {
                return -1;
            } else {
                return 1;
            }
        } else if (rhs.getSendTime() > lhs.getSendTime()) {
            return -1;
        }
        return 1;
    }

    /**
     * 从originList中删除msgId重复的元素，保留列表中靠后的一条
     *
     * @param originList
     */
    public static void removeRepeatMessage(List<XMessage> originList) {
        if (originList == null || originList.isEmpty()) {
            return;
        }
        // Keyed by msgId, so a later duplicate overwrites an earlier one and the last occurrence
        // in the list survives; a null msgId is also kept as one key.
        Map<String, XMessage> messageMap = new HashMap<>();
        for (XMessage mMessage : originList) {
            messageMap.put(mMessage.getMsgId(), mMessage);
        }
        // After this the list holds the survivors in HashMap iteration order, not their original
        // order, so callers sort afterwards.
        originList.clear();
        originList.addAll(new ArrayList<>(messageMap.values()));
    }

    /**
     * 检测List<XMessage>是否是连续序列，
     * 如果首先根据seqid是否大于0，不合法的剔除，在根据msgid剔除重复元素
     *
     * @param originList
     * @param seqIdCompareTo 比较的对象seqid，大于该参数的id都有效
     * @return 返回0代表是连续的，否则返回值为不连续的个数
     */
    public static int checkIsSequence(List<XMessage> originList, long seqIdCompareTo) {
        // Works on a filtered copy and never changes originList.
        if (originList == null || originList.isEmpty()) {
            return 0;
        }
        List<XMessage> listSave = new ArrayList<>();
        for (XMessage mMessage : originList) {
            // Only messages that have a positive seq id, are not failed or sending, and are above
            // seqIdCompareTo take part.
            if (mMessage.getMsgSeqId() <= 0) {
                continue;
            }
            if (mMessage.getStatus() == IMConstants.Message.Status.STATUS_FAILURE
                    || mMessage.getStatus() == IMConstants.Message.Status.STATUS_SENDING) {
                continue;
            }
            if (mMessage.getMsgSeqId() > seqIdCompareTo) {
                listSave.add(mMessage);
            }
        }
        // After dedup and sort, the scan below picks the messages with the smallest and largest
        // seq id, whatever their sendTime order.
        removeRepeatMessage(listSave);
        sortMessageList(listSave);
        int listSize = listSave.size();
        // Zero or one usable message counts as continuous.
        if (listSize <= 1) {
            return 0;
        } else {
            XMessage minMessage = listSave.get(0);
            XMessage maxMessage = listSave.get(listSize - 1);
            for (XMessage mMessage : listSave) {
                if (mMessage.getMsgSeqId() < minMessage.getMsgSeqId()) {
                    minMessage = mMessage;
                }
                if (mMessage.getMsgSeqId() > maxMessage.getMsgSeqId()) {
                    maxMessage = mMessage;
                }
            }
            long minSeqId = minMessage.getMsgSeqId();// 最小的序列号
            long maxSeqId = maxMessage.getMsgSeqId();// 最大的序列号
            Logger.d("checkIsSequence begin seq id :" + maxSeqId + " minseqid " + minSeqId + " size " + listSize);
            // Expected count minus actual count. Example: seqs 3, 4 and 7 give (7 - 3 + 1) - 3 = 2
            // missing. Two distinct msgIds with the same seq both survive the dedup, so the result
            // can go negative: seqs 3, 3 give 1 - 2 = -1.
            return (int) ((maxSeqId - minSeqId + 1) - listSize);
        }
    }

    /**
     * 根据消息更新会话的最后一条消息和最大sequenceId
     *
     * @param conversation 会话
     * @param message      消息
     * @return 消息的sequenceId小于会话已保存的最大值时返回null
     */
    public static Conversation getSaveConversationInfo(Conversation conversation, XMessage message) {
        // Mutates and returns the given conversation. A null message, or one from another group,
        // leaves it untouched; TextUtils.equals treats two null group ids as equal.
        if (conversation == null) {
            return null;
        }
        if (message == null) {
            return conversation;
        }
        if (!TextUtils.equals(conversation.getGroupId(), message.getGroupId())) {
            return conversation;
        }
        if (!TextUtils.isEmpty(message.getGroupName())) {
            conversation.setGroupName(message.getGroupName());
        }
        int altStatus = 0;
        // Only visible messages affect lastMessage, the deleted flag and altYou. A message
        // replaces lastMessage when its sendTime is equal or later, so on a tie the newest call
        // wins.
        if (!message.isDelete() && (message.getWhetherHide() == 0)) {
            XMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                if (message.getSendTime() >= lastMessage.getSendTime()) {
                    conversation.setLastMessage(message);
                }
            }else {
                conversation.setLastMessage(message);
            }
            conversation.setIsDel(IMConstants.Conversation.Del.NotDel);
            altStatus = message.getAltStatus();
        }
        if (altStatus > 0) {
            conversation.setAltYou(altStatus);
        }

        // 按会话类型更新最大sequenceId
        if (conversation instanceof CommonConversation) {
            CommonConversation common = (CommonConversation) conversation;
            if (message.getMsgSeqId() < common.getMaxSeq()) {
                return null;
            }
            common.setMaxSeq(message.getMsgSeqId());
        } else if (conversation instanceof SubConversation) {
            SubConversation common = (SubConversation) conversation;
            // sourceType 0 tracks the message seq and 1 tracks the art seq. These are the same 0/1
            // values passed to getMaxSeqIdOfMessageTable in the report builders; any other
            // sourceType updates neither.
            switch (message.getSourceType()) {
                case 0:
                    if (message.getMsgSeqId() < common.getMaxMsgSeqId()) {
                        return null;
                    }
                    common.setMaxMsgSeqId(message.getMsgSeqId());
                    break;
                case 1:
                    if (message.getMsgSeqId() < common.getMaxArtSeqId()) {
                        return null;
                    }
                    common.setMaxArtSeqId(message.getMsgSeqId());
                    break;
            }
        } else if (conversation instanceof CusConversation) {
            CusConversation common = (CusConversation) conversation;
            if (message.getMsgSeqId() < common.getMsgseq()) {
                return null;
            }
            common.setMsgseq(message.getMsgSeqId());
        }

        return conversation;
    }

    /**
     * 根据消息实例化一个conversation
     *
     * @param message
     * @return
     */
    public static Conversation getConversationInfo(XMessage message) {
        if (message == null) {
            return null;
        }
        Conversation conversation = null;
        // Classify values 0 and 2 share the common type, 3 and 4 get their own subclasses, and any
        // other value leaves conversation null so the method returns null.
        int classify = IMCommonUtils.getProcessClassify(message.getGroupChatType());
        switch (classify) {
            case 0:
            case 2:
                conversation = new CommonConversation();
                conversation.setIsShield(IMConstants.Conversation.Shield.NotShield);
                break;
            case 3:
                CusConversation cusFriend = new CusConversation();
                cusFriend.setIsShield(IMConstants.Conversation.Shield.NotShield);
                cusFriend.setChannelid(message.getChannelId());
                conversation = cusFriend;
                break;
            case 4:
                SubConversation sub = new SubConversation();
                sub.setpId(message.getpId());
                // Unlike the other two branches, a new SubConversation starts shielded.
                sub.setIsShield(IMConstants.Conversation.Shield.HasShield);
                conversation = sub;
                break;
        }
        if (conversation == null) {
            return null;
        }
        conversation.setGroupId(message.getGroupId());
        conversation.setGroupType(message.getGroupType());
        conversation.setGroupChatType(message.getGroupChatType());
        conversation.setIsQuit(IMConstants.Conversation.Quit.NotQuit);
        conversation.setIsDel(IMConstants.Conversation.Del.NotDel);
        // A deleted or hidden message still creates the conversation, but without a last message
        // or an alt status.
        if (!message.isDelete() && (message.getWhetherHide() == 0)) {
            conversation.setLastMessage(message);
            int altStatus = message.getAltStatus();
            if (altStatus > 0) {
                conversation.setAltYou(altStatus);
            }
        }
        return conversation;
    }

    /**
     * 清空会话的{@link XMessage} 本地会话和草稿
     *
     * @param isRemoveDraft true 移除草稿， 否则只移除本地会话
     * @param conversation
     * @return 如果为非法对象，则返回null
     */
    public static <T extends Conversation> T clearConversation(T conversation, boolean isRemoveDraft) {
        // The draft fields and the deleted flag are reset only when isRemoveDraft is true; altYou,
        // lastMessage and the seq markers are reset in both cases.
        if (conversation == null) {
            return null;
        }
        if (isRemoveDraft) {
            conversation.setIsDel(IMConstants.Conversation.Del.HasDel);
            conversation.setDraftTime(0);
            conversation.setMsgDraft("");
        }
        conversation.setAltYou(0);
        // lastSendTime must be read from lastMessage before it is set to null on the next step;
        // with no last message, lastSendTime keeps its old value.
        XMessage message = conversation.getLastMessage();
        if (message != null) {
            conversation.setLastSendTime(message.getSendTime());
        }
        conversation.setLastMessage(null);
        // The init and read markers are moved up to the current maximum for that type; a
        // SubConversation does this for both its msg and art sequences.
        if (conversation instanceof CommonConversation) {
            CommonConversation common = (CommonConversation) conversation;
            common.setInitSeq(common.getMaxSeq());
            common.setReadSeq(common.getMaxSeq());
        } else if (conversation instanceof SubConversation) {
            SubConversation common = (SubConversation) conversation;
            common.setReadArtSeqId(common.getMaxArtSeqId());
            common.setReadMsgSeqId(common.getMaxMsgSeqId());
            common.setInitArtSeqId(common.getMaxArtSeqId());
            common.setInitMsgSeqId(common.getMaxMsgSeqId());
        } else if (conversation instanceof CusConversation) {
            CusConversation common = (CusConversation) conversation;
            common.setInitseqid(common.getMsgseq());
            common.setReadseqid(common.getMsgseq());
        }
        return conversation;
    }

    /**
     * 会话排序，置顶的排在前面
     *
     * @param originList
     */
    public static List<CommonConversation> sortConversatoin(List<CommonConversation> originList) {
        // Returns a new list and leaves the order of originList alone. sortSuccess first collects
        // the entries with sortOrder > 0 and then becomes the result, so those come first.
        List<CommonConversation> sortSuccess = new ArrayList<>();
        if (originList == null || originList.isEmpty()) {
            return sortSuccess;
        }
        List<CommonConversation> sortNotOnTop = new ArrayList<>();
        for (CommonConversation info : originList) {
            if (info.getSortOrder() > 0) {
                sortSuccess.add(info);
            } else {
                sortNotOnTop.add(info);
            }
        }

        sortConversationByTime(sortSuccess);
        // Each group is sorted on its own, so a newer conversation that is not on top never moves
        // ahead of one that is.
        sortConversationByTime(sortNotOnTop);

        for (int i = 0; i < sortNotOnTop.size(); i++) {
            sortSuccess.add(sortNotOnTop.get(i));
        }

        return sortSuccess;
    }

    /**
     * 会话列表按照消息的最新发送日期排序
     *
     * @param originList
     */
    public static void sortConversationByTime(List<? extends Conversation> originList) {
        if (originList == null || originList.isEmpty()) {
            return;
        }
        Collections.sort(originList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                // Descending by draftTime first; only on equal draft times does the last message's
                // sendTime decide, newest first, and conversations with no last message go to the
                // end. Example: draft times 50 and 0 put the 50 one first whatever its messages;
                // with both at 0, send times 200 and 100 put 200 first.
                if (lhs.getDraftTime() == rhs.getDraftTime()) {
                    XMessage left = lhs.getLastMessage();
                    XMessage right = rhs.getLastMessage();
                    if (left == null && right == null) {
                        return 0;
                    } else if (left == null) {
                        return 1;
                    } else if (right == null) {
                        return -1;
                    } else if (left.getSendTime() < right.getSendTime()) {
                        return 1;
                    } else if (left.getSendTime() > right.getSendTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (lhs.getDraftTime() < rhs.getDraftTime()) {
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * 获取最新的可用消息，都不可用时返回排序后的第一条
     *
     * @param originList
     */
    public static XMessage getMaxUsefulMessage(List<XMessage> originList) {
        XMessage message = null;
        if (originList != null) {
            // Sorts the caller's list in place, ascending, so the scan from the end reaches the
            // newest message first.
            sortMessageList(originList);
            for (int i = originList.size() - 1; i >= 0; i--) {
                message = originList.get(i);
                if (message.getWhetherHide() == 0 && !message.isDelete()) {
                    return message;
                }
            }
        }
        // A null or empty list gives null. If every message is hidden or deleted, the loop ends on
        // index 0, so the earliest message after sorting is returned.
        return message;
    }

    /**
     * 根据会话生成初始化上报
     *
     * @param conversation
     */
    public static XReportSeq getInitReportByConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (TextUtils.isEmpty(conversation.getGroupId())) {
            return null;
        }
        // All three report builders share these checks: no group id, or a classify of -1, gives no
        // report.
        if (IMCommonUtils.getProcessClassify(conversation.getGroupChatType()) == -1) {
            return null;
        }
        // The init, read and receive builders differ only in the int passed to XReportSeq (1, 0, 2
        // here) and in which seq fields they read.
        XReportSeq seq = new XReportSeq(1);
        seq.setGroupChatType(conversation.getGroupChatType());
        seq.setGroupId(conversation.getGroupId());
        seq.setGroupType(conversation.getGroupType());
        if (conversation instanceof CommonConversation) {
            CommonConversation common = (CommonConversation) conversation;
            if (common.getInitSeq() <= 0) {
                return null;
            }
            seq.setCommonSeqId(common.getInitSeq());
        } else if (conversation instanceof SubConversation) {
            SubConversation common = (SubConversation) conversation;
            // A SubConversation report is built if either sequence is positive, and both values
            // are copied even when one of them is 0 or negative.
            if (common.getInitArtSeqId() <= 0 && common.getInitMsgSeqId() <= 0) {
                return null;
            }
            seq.setCommonSeqId(common.getInitMsgSeqId());
            seq.setFirstExtraSeqId(common.getInitArtSeqId());
        } else if (conversation instanceof CusConversation) {
            CusConversation common = (CusConversation) conversation;
            if (common.getInitseqid() <= 0) {
                return null;
            }
            seq.setCommonSeqId(common.getInitseqid());
        } else {
            return null;
        }

        return seq;
    }

    /**
     * 根据会话生成已读上报
     *
     * @param conversation
     */
    public static XReportSeq getReadReportByConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (TextUtils.isEmpty(conversation.getGroupId())) {
            return null;
        }
        if (IMCommonUtils.getProcessClassify(conversation.getGroupChatType()) == -1) {
            return null;
        }
        XReportSeq seq = new XReportSeq(0);
        seq.setGroupChatType(conversation.getGroupChatType());
        seq.setGroupId(conversation.getGroupId());
        seq.setGroupType(conversation.getGroupType());
        if (conversation instanceof CommonConversation) {
            CommonConversation common = (CommonConversation) conversation;
            long seqId;
            // With PullType.AUTO the seq comes from DataBaseDao for this group, with the last
            // argument 0 for messages and 1 for art. Otherwise it comes from the max fields kept
            // by getSaveConversationInfo.
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                seqId = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
            } else {
                seqId = common.getMaxSeq();
            }
            if (seqId <= 0) {
                return null;
            }
            seq.setCommonSeqId(seqId);
        } else if (conversation instanceof SubConversation) {
            SubConversation common = (SubConversation) conversation;
            long artSeqId;
            long msgSeqId;
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                msgSeqId = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
                artSeqId = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 1);
            } else {
                artSeqId = common.getMaxArtSeqId();
                msgSeqId = common.getMaxMsgSeqId();
            }
            if (msgSeqId <= 0 && artSeqId <= 0) {
                return null;
            }
            seq.setCommonSeqId(msgSeqId);
            seq.setFirstExtraSeqId(artSeqId);
        } else if (conversation instanceof CusConversation) {
            CusConversation common = (CusConversation) conversation;
            long seqId;
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                seqId = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
            } else {
                seqId = common.getMsgseq();
            }
            if (seqId <= 0) {
                return null;
            }
            seq.setCommonSeqId(seqId);
        } else {
            return null;
        }
        return seq;
    }

    /**
     * 接收会话，根据会话最大保存的seqid
     *
     * @param conversation
     */
    public static XReportSeq getReceiveReportByConversation(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (TextUtils.isEmpty(conversation.getGroupId())) {
            return null;
        }
        if (IMCommonUtils.getProcessClassify(conversation.getGroupChatType()) == -1) {
            return null;
        }
        // Reads exactly the same seq sources as getReadReportByConversation; only the value passed
        // to XReportSeq differs.
        XReportSeq seq = new XReportSeq(2);
        seq.setGroupChatType(conversation.getGroupChatType());
        seq.setGroupId(conversation.getGroupId());
        seq.setGroupType(conversation.getGroupType());
        if (conversation instanceof CommonConversation) {
            CommonConversation common = (CommonConversation) conversation;
            long myMaxSeq;
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                myMaxSeq = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
            } else {
                myMaxSeq = common.getMaxSeq();
            }
            if (myMaxSeq <= 0) {
                return null;
            }
            seq.setCommonSeqId(myMaxSeq);
        } else if (conversation instanceof SubConversation) {
            SubConversation common = (SubConversation) conversation;
            long myMaxSeq;
            long artMaxSeq;
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                myMaxSeq = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
                artMaxSeq = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 1);
            } else {
                artMaxSeq = common.getMaxArtSeqId();
                myMaxSeq = common.getMaxMsgSeqId();
            }
            if (myMaxSeq <= 0 && artMaxSeq <= 0) {
                return null;
            }
            seq.setCommonSeqId(myMaxSeq);
            seq.setFirstExtraSeqId(artMaxSeq);
        } else if (conversation instanceof CusConversation) {
            CusConversation common = (CusConversation) conversation;
            long msgseq;
            if (conversation.getPullType() == IMConstants.Conversation.PullType.AUTO) {
                msgseq = DataBaseDao.get().getMaxSeqIdOfMessageTable(conversation.getGroupId(), conversation.getGroupChatType(), 0);
            } else {
                msgseq = common.getMsgseq();
            }
            if (msgseq <= 0) {
                return null;
            }
            seq.setCommonSeqId(msgseq);
        } else {
            return null;
        }
        return seq;
    }

}
