/*
 * Takes offline messages pulled from the server and feeds them into the local database, the memory
 * cache and the registered listeners. handleOffLineMsg covers one batch of messages for a single
 * conversation: it updates the mention flag and the last message, then saves and fires the
 * conversation. The three PuLLOffLineMsg entry points keep only conversations marked for automatic
 * pulling, split them into chunks, run each chunk on a background executor and block on a
 * CountDownLatch until the chunks finish. The three handleOffLine...Conversation methods first
 * fire a cache-only list update, then write messages and groups to the database, fire the list
 * again and finally pass each group's newly stored messages to the offline message listeners. The
 * class is a lazily created singleton with no mutable state beyond its instance.
 */
package com.cyroza.im.utils.im;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.dao.DataBaseDao;
import com.cyroza.im.manager.ConversationManager;
import com.cyroza.im.manager.CusBusiness;
import com.cyroza.im.manager.IMListenerManager;
import com.cyroza.im.manager.MsgBusiness;
import com.cyroza.im.manager.SubBusiness;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.CusConversation;
import com.cyroza.im.model.entity.SubConversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.thread.XExecutorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * we can handle pull offline message and it's conversation
 */
public class OffLineHandler {
    /**
     * Always zero; it serves both as the threshold in the emptiness checks and as the index of the
     * first message in a batch.
     */
    private final int defaultSize = 0;
    /**
     * Created on first use by getInstance and shared by every caller afterwards.
     */
    private static OffLineHandler instance;
    private OffLineHandler() {
    }

    /**
     * The second null check inside the lock means two threads that both saw null before locking
     * still end up sharing one instance.
     */
    public static OffLineHandler getInstance() {
        if (instance == null) {
            synchronized (OffLineHandler.class) {
                if (instance == null) {
                    instance = new OffLineHandler();
                }
            }
        }
        return instance;
    }

    /**
     * we can handle pull offline single conversation message
     *
     * @param messages offline message
     */

    public void handleOffLineMsg(List<XMessage> messages) {
        // Only a non-empty batch is processed, and the first message alone decides the
        // conversation, so the batch is expected to belong to one group and chat type; a null or
        // empty list falls through to the debug log at the end.
        if (messages != null && messages.size() > defaultSize) {
            Logger.d("handleOffLineMsg  messages size is:" + messages.size());
            String groupId = messages.get(defaultSize).getGroupId();
            int groupChatType = messages.get(defaultSize).getGroupChatType();
            // Looks in the memory cache first; only on a miss is a conversation built from the
            // first message through DataBeanUtils.
            Conversation conversation = MemoryCacheManager.getInstance().getConversation(groupId, groupChatType);
            if (conversation == null) {
                conversation = DataBeanUtils.getConversationInfo(messages.get(defaultSize));
            }
            if (conversation == null) {
                Logger.e("handleOffLineMsg  xMessages conversation is null.");
                return;
            }
            // isNoti, hasAlY and altStatus carry the mention state from the scan below to the flag
            // update and to the boolean passed when saving.
            boolean isNoti = false;
            boolean hasAlY = false;
            int altStatus = 0;
            // Scans only undeleted unread messages and stops at the first with a positive alt
            // status; for unread messages with alt status 0, 2 and 3, the loop breaks at 2,
            // leaving isNoti true and altStatus 2. If none is positive, altStatus holds the last
            // unread value and isNoti stays false.
            for (XMessage m : messages) {
                if (!m.isDelete() && m.getStatus() == IMConstants.Message.Status.STATUS_UNREAD) {
                    altStatus = m.getAltStatus();
                    isNoti = altStatus > 0;
                    if (isNoti) {
                        break;
                    }
                }
            }
            // The unread count is refreshed before the listener fires and on every non-empty
            // batch, even when the method later returns without touching the conversation.
            MemoryCacheManager.getInstance().refreshUnReadNum(groupId, groupChatType);
            // The mention is copied only when the conversation has no positive altYou yet; an
            // existing mention is kept as is, and hasAlY then stays false.
            if (isNoti && (conversation.getAltYou() <= 0)) {
                hasAlY = true;
                conversation.setAltYou(altStatus);
            }
            Logger.e("LOGIN_PULL_OFFLINE_MESSAGE fireOffLineMsgListener groupId: " + groupId);
            // Listeners receive the whole batch, deleted and read messages included, before the
            // last-message comparison, so they are notified even when the conversation itself is
            // not saved.
            IMListenerManager.getInstance().fireOffLineMsgListener(messages);
            // The new last message comes from the database, not from the batch, so it reflects
            // whatever the database holds as the latest usable message for this group and chat
            // type.
            XMessage m = DataBaseDao.get().getLastUsefulMessage(conversation.getGroupId(), conversation.getGroupChatType() ); // 从数据库获取最新的可用消息
            // On this return and on the matching-id return below, a mention copied into the
            // conversation above is not passed to saveAndFireConversation.
            if (m == null) {
                return;
            }
            // 如果cache里会话的lastMessage跟数据库的一致,就不刷新列表
            XMessage lastMessage = conversation.getLastMessage();
            // Comparison is by message id only; a null cached last message always leads to an
            // update.
            if (lastMessage != null) {
                if (TextUtils.equals(m.getMsgId(), lastMessage.getMsgId())) {
                    return;
                }
            }
            // The conversation object is changed in place, so when it came from the memory cache
            // the cache sees the new last message before the save.
            conversation.setLastMessage(m);
            Logger.d("conversation update LOGIN_PULL_OFFLINE_MESSAGE groupId :" + conversation.getGroupId() + " last message :" + (conversation.getLastMessage() == null ? "" : conversation.getLastMessage()));
            // The boolean is true only when this call copied a new mention into the conversation.
            if (hasAlY) {
                ConversationManager.saveAndFireConversation(conversation, true);
            } else {
                ConversationManager.saveAndFireConversation(conversation, false);
            }
            return;
        }
        Logger.d("handleOffLineMsg  messages  is null");
    }


    /**
     * handle all offline message and conversation
     *
     * @param conversationList conversation list
     */
    public void handleSubConversationPuLLOffLineMsg(List<SubConversation> conversationList) {
        // A null or empty input list is logged and ignored.
        if (conversationList == null || conversationList.size() <= defaultSize) {
            Logger.e(" data list  is null");
            return;
        }

        List<SubConversation> listSubConversations = new ArrayList<>();
        // Only conversations whose pull type is AUTO are pulled here; all others are dropped
        // before chunking.
        for (SubConversation temp : conversationList) {
            if (temp.getPullType() != IMConstants.Conversation.PullType.AUTO) {
                continue;
            }
            listSubConversations.add(temp);
        }
        // If filtering removes everything, nothing is submitted and no latch is created.
        if (listSubConversations.size() <= defaultSize) {
            Logger.e(" real conversationList size is zero ");
            return;
        }
        Logger.e(" real start size " + listSubConversations.size());
        long startPullTime = System.currentTimeMillis();
        try {
            // The requested chunk count is the processor count, with a floor of four: 8 processors
            // give 8, and 2 processors give 4. How the items are spread over the chunks is up to
            // DataBeanUtils.divideList.
            List<List<SubConversation>> listGroup = DataBeanUtils.divideList(listSubConversations, Runtime.getRuntime().availableProcessors() > 4 ? Runtime.getRuntime().availableProcessors() : 4);
            if (listGroup != null && listGroup.size() >= defaultSize) {
                // The latch starts at the number of chunks, and each submitted chunk counts down
                // once when its Runnable ends.
                CountDownLatch countDownLatch = new CountDownLatch(listGroup.size());
                for (List<SubConversation> tem : listGroup) {
                    executeSubOffLineMsgByCountDownLatch(countDownLatch, tem);
                }
                // Blocks the calling thread until every submitted chunk has counted down, so on
                // normal return each chunk's pulls have finished or failed.
                countDownLatch.await();
            }
            Logger.e(" start sdk hand time : " + (System.currentTimeMillis() - startPullTime));
        } catch (InterruptedException e) {
            Logger.e("  CountDownLatch occur exception");
        }
    }


    /**
     * handle all offline message and conversation
     */
    private void executeSubOffLineMsgByCountDownLatch(final CountDownLatch countDownLatch, final List<SubConversation> listGroup) {
        // An empty chunk is logged and nothing is submitted for it.
        if (listGroup == null || listGroup.size() <= defaultSize) {
            Logger.e(" data list  is null");
            return;
        }

        // One Runnable handles one chunk, so conversations in the same chunk are pulled one after
        // another, while separate chunks can run in parallel.
        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (SubConversation offLineSubscriptionConversation : listGroup) {
                        Logger.e( "pull off line msg   pullMsgByGroupId : groupId " + offLineSubscriptionConversation.getGroupId() +
                                "msg max seq id : " + offLineSubscriptionConversation.getMaxMsgSeqId() + " art max seq id ："
                                + offLineSubscriptionConversation.getMaxArtSeqId() + "msg receive seq id ："
                                + offLineSubscriptionConversation.getReceivedMsgSeqId() + "art receive seq id ："
                                + offLineSubscriptionConversation.getReceivedArtSeqId());

                        // Article range first, then message range: each call passes read, max and
                        // received seq ids for the group. The fifth argument is 1 for the article
                        // pull and 0 for the message pull.
                        SubBusiness.pullOfflineSubMsgByGroupId(offLineSubscriptionConversation.getGroupId(),
                                offLineSubscriptionConversation.getReadArtSeqId(), offLineSubscriptionConversation.getMaxArtSeqId(), offLineSubscriptionConversation.getReceivedArtSeqId(), 1, 0);

                        SubBusiness.pullOfflineSubMsgByGroupId(offLineSubscriptionConversation.getGroupId(),
                                offLineSubscriptionConversation.getReadMsgSeqId(), offLineSubscriptionConversation.getMaxMsgSeqId(), offLineSubscriptionConversation.getReceivedMsgSeqId(),0,0);
                    }
                } catch (Exception e) {
                    Logger.e("executeOffLineMsgByCountDownLatch ", e);
                } finally {
                    // Counting down in finally releases the caller's await even when a pull
                    // throws.
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                }
            }
        });
    }


    /**
     * handle all offline message and conversation
     *
     * @param conversationList conversation list
     */
    public void handleCusConversationPuLLOffLineMsg(List<CusConversation> conversationList) {
        // Same filter, chunk and wait flow as the subscription version, applied to CusConversation
        // items.
        if (conversationList == null || conversationList.size() <= defaultSize) {
            Logger.e(" data list  is null");
            return;
        }

        List<CusConversation> listCusConversations = new ArrayList<>();
        for (CusConversation temp : conversationList) {
            // Only AUTO pull types are kept, as in the other pull entry points.
            if (temp.getPullType() != IMConstants.Conversation.PullType.AUTO) {
                continue;
            }
            listCusConversations.add(temp);
        }
        if (listCusConversations.size() <= defaultSize) {
            Logger.e(" real conversationList size is zero ");
            return;
        }
        Logger.e(" real start size " + listCusConversations.size());
        long startPullTime = System.currentTimeMillis();
        try {
            // Chunk count again is the larger of the processor count and four.
            List<List<CusConversation>> listGroup = DataBeanUtils.divideList(listCusConversations, Runtime.getRuntime().availableProcessors() > 4 ? Runtime.getRuntime().availableProcessors() : 4);
            if (listGroup != null && listGroup.size() >= defaultSize) {
                CountDownLatch countDownLatch = new CountDownLatch(listGroup.size());
                for (List<CusConversation> tem : listGroup) {
                    executeCusOffLineMsgByCountDownLatch(countDownLatch, tem);
                }
                // Returns only after every chunk has counted down, unless the thread is
                // interrupted.
                countDownLatch.await();
            }
            Logger.e(" start sdk hand time : " + (System.currentTimeMillis() - startPullTime));
        } catch (InterruptedException e) {
            Logger.e("  CountDownLatch occur exception");
        }
    }


    /**
     * handle all offline message and conversation
     */
    private void executeCusOffLineMsgByCountDownLatch(final CountDownLatch countDownLatch, final List<CusConversation> listGroup) {
        // An empty chunk is skipped without being submitted.
        if (listGroup == null || listGroup.size() <= defaultSize) {
            Logger.e(" data list  is null");
            return;
        }

        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (CusConversation cusConversation : listGroup) {
                        // Each conversation gets a single pull. It passes the group id and the
                        // channel id, then the read seq id, msgseq as the upper bound and the
                        // received seq id, followed by two zero arguments.
                        CusBusiness.pullOfflineCusMsgByGroupId(cusConversation.getGroupId(),
                                cusConversation.getChannelid(), cusConversation.getReadseqid(), cusConversation.getMsgseq(), cusConversation.getReceiveseqid(), 0, 0);
                    }
                } catch (Exception e) {
                    Logger.e("executeOffLineMsgByCountDownLatch ", e);
                } finally {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                }
            }
        });
    }

    /**
     * handle all offline message and conversation
     *
     * @param conversationList conversation list
     */
    public void handleCommonConversationPuLLOffLineMsg(List<CommonConversation> conversationList) {
        // Same filter, chunk and wait flow, for CommonConversation items.
        if (conversationList == null || conversationList.size() <= defaultSize) {
            Logger.e(" data list  is null");
            return;
        }

        List<CommonConversation> listCommonConversations = new ArrayList<>();
        for (CommonConversation temp : conversationList) {
            if (temp.getPullType() != IMConstants.Conversation.PullType.AUTO) {
                continue;
            }
            listCommonConversations.add(temp);
        }
        if (listCommonConversations.size() <= defaultSize) {
            Logger.e(" real conversationList size is zero ");
            return;
        }
        Logger.e(" real start size " + listCommonConversations.size());
        long startPullTime = System.currentTimeMillis();
        try {
            // Chunk count is the larger of the processor count and four.
            List<List<CommonConversation>> listGroup = DataBeanUtils.divideList(listCommonConversations, Runtime.getRuntime().availableProcessors() > 4 ? Runtime.getRuntime().availableProcessors() : 4);
            if (listGroup != null && listGroup.size() >= defaultSize) {
                CountDownLatch countDownLatch = new CountDownLatch(listGroup.size());
                for (List<CommonConversation> tem : listGroup) {
                    executeCommonOffLineMsgByCountDownLatch(countDownLatch, tem);
                }
                // The caller waits here until every common-conversation chunk has counted down.
                countDownLatch.await();
            }
            Logger.e(" start sdk hand time : " + (System.currentTimeMillis() - startPullTime));
        } catch (InterruptedException e) {
            Logger.e("  CountDownLatch occur exception");
        }
    }


    /**
     * handle all offline message and conversation
     */
    private void executeCommonOffLineMsgByCountDownLatch(final CountDownLatch countDownLatch, final List<CommonConversation> listGroup) {
        // An empty chunk is skipped without being submitted.
        if (listGroup == null || listGroup.size() <= defaultSize) {
            Logger.e(" data list is null");
            return;
        }

        XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (CommonConversation commonConversation : listGroup) {
                        Logger.e( "pull off line msg   pullMsgByGroupId : groupId " + commonConversation.getGroupId() +
                                        " max seq id : " + commonConversation.getMaxSeq() + " start seq id ："
                                        + commonConversation.getReadSeq());

                        // Pulls the range from the read seq up to the max seq, passing the
                        // received seq id and a trailing zero.
                        MsgBusiness.getInstance().pullOffLineMsgByGroupId(commonConversation.getGroupId(),
                                commonConversation.getReadSeq(),
                                commonConversation.getMaxSeq(),
                                commonConversation.getReceivedSeqId(),0);
                    }
                } catch (Exception e) {
                    Logger.e("executeOffLineMsgByCountDownLatch ", e);
                } finally {
                    if (countDownLatch != null) {
                        Logger.e("executeCommonOffLineMsg countDownLatch countDown ");
                        countDownLatch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Imports offline common conversations in two passes. The first pass builds a list from
     * in-memory data alone and fires it at once. The second pass writes messages and groups to the
     * database, reloads each last message from storage and fires the list again. At the end, newly
     * stored messages are sent per group to the offline message listeners.
     */
    public void handleOffLineCommonConversation( List<CommonConversation> offLineCommonConversations) {
        if (offLineCommonConversations != null && offLineCommonConversations.size() > 0) {
            Logger.e("  start conversation   size " + offLineCommonConversations.size());
            long startMemoryTime = System.currentTimeMillis();
            List<Conversation> listConversations = new ArrayList<>();
            for (CommonConversation commonConversation : offLineCommonConversations) {
                XMessage message = commonConversation.getLastMessage();
                // A missing or hidden (whetherHide 1) last message is replaced by the best usable
                // message from the offline list. If that list is null, the original value, hidden
                // or not, is kept.
                if (message == null || message.getWhetherHide() == 1) {
                    if (commonConversation.getMessagesOffLine() != null) {
                        message = DataBeanUtils.getMaxUsefulMessage(commonConversation.getMessagesOffLine());
                    }
                }
                // Only conversations that end up with some message go into the first, memory-only
                // list.
                if (message != null) {
                    commonConversation.setLastMessage(message);
                    listConversations.add(commonConversation);
                }
            }
            Logger.e("  sdk  hand memory time : " + (System.currentTimeMillis() - startMemoryTime));
            long starListenerTime = System.currentTimeMillis();
            // This first notification happens before any database write, so listeners see the
            // server-provided state first.
            MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
            Logger.e("  sdk  hand first conversation listener time : " + (System.currentTimeMillis() - starListenerTime));


            long startDBTime = System.currentTimeMillis();
            // Maps group id to the messages that saveOrUpdateMessage reported as stored; being a
            // HashMap, the order in which groups reach the listeners is not defined.
            HashMap<String, List<XMessage>> listHashMap = new HashMap<>();
            for (CommonConversation commonConversation : offLineCommonConversations) {
                Logger.d("getGroupConversationList grpId:" + commonConversation.getGroupId() + " maxSeq:" + commonConversation.getMaxSeq() + " initSeq:" + commonConversation.getInitSeq() + " readSeq:" + commonConversation.getReadSeq() + "offline size : " + (commonConversation.getMessagesOffLine() == null ? 0 : commonConversation.getMessagesOffLine().size()));
                List<XMessage> xMessageList = new ArrayList<>();
                boolean hasOffLineMsg = false;
                XMessage lastUsefulMessage = commonConversation.getLastMessage();
                if (lastUsefulMessage != null) {
                    // A return value of 0 is what counts as a new message here; any other value
                    // leaves the message out of the listener list and out of the unread refresh
                    // decision.
                    if (DataBaseDao.get().saveOrUpdateMessage(commonConversation.getLastMessage()) == 0) { //消息是最新的,更新成功
                        hasOffLineMsg = true;
                        xMessageList.add(commonConversation.getLastMessage());
                    }
                }
                List<XMessage> offLineMessages = commonConversation.getMessagesOffLine();
                // Offline messages go through the same save-and-check step one by one; the last
                // message, if present in this list too, is saved a second time.
                if (offLineMessages != null && offLineMessages.size() > 0) {
                    for (XMessage xMessage : offLineMessages) {
                        if (DataBaseDao.get().saveOrUpdateMessage(xMessage) == 0) { //消息是最新的,更新成功
                            xMessageList.add(xMessage);
                            hasOffLineMsg = true;
                        }
                    }
                }
                // Groups with nothing newly stored get no map entry and trigger no offline message
                // callback.
                if (xMessageList.size() > 0) {
                    listHashMap.put(commonConversation.getGroupId(), xMessageList);
                }
                // Unread counts are refreshed only for groups where at least one save returned 0.
                if (hasOffLineMsg) { // 更新未读数
                    MemoryCacheManager.getInstance().refreshUnReadNum(commonConversation.getGroupId(), commonConversation.getGroupChatType());
                }
                // After the writes, the database's last usable message overrides the in-memory
                // choice, and the conversation is appended to the list, which still contains the
                // first-pass entries.
                XMessage m = DataBaseDao.get().getLastUsefulMessage(commonConversation.getGroupId(), commonConversation.getGroupChatType()); // 取生效的最后一条消息
                if (m != null) {
                    commonConversation.setLastMessage(m);
                    listConversations.add(commonConversation);
                }
                // The group row is saved for every conversation, whether or not any of its
                // messages were new.
                DataBaseDao.get().saveOrUpdateGroup(commonConversation);
            }
            Logger.e("  sdk db hand time : " + (System.currentTimeMillis() - startDBTime));

            long startAppTime = System.currentTimeMillis();
            // The second notification carries the database-backed last messages.
            MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
            Logger.e("  app hand listener time : " + (System.currentTimeMillis() - startAppTime));

            long startHandMsgTime = System.currentTimeMillis();
            if (listHashMap.size() > 0) {
                // Each group's new messages are delivered in one listener call per group.
                for (List<XMessage> value : listHashMap.values()) {
                    IMListenerManager.getInstance().fireOffLineMsgListener(value);
                }
            }
            Logger.e(" app hand off line msg listener time : " + (System.currentTimeMillis() - startHandMsgTime));
        }
    }


    /**
     * handle all offline conversation
     *
     * @param offLineSubConversations conversation
     */
    public void handleOffLineSubConversation(List<SubConversation> offLineSubConversations) {
        // Same two-pass import as the common version, for subscription conversations.
        if (offLineSubConversations != null && offLineSubConversations.size() > 0) {
            Logger.e("  start conversation   size " + offLineSubConversations.size());
            long startMemoryTime = System.currentTimeMillis();
            List<Conversation> listConversations = new ArrayList<>();
            for (SubConversation subscribeConversation : offLineSubConversations) {
                XMessage message = subscribeConversation.getLastMessage();
                // A hidden or missing last message falls back to the best usable offline message,
                // when an offline list exists.
                if (message == null || message.getWhetherHide() == 1) {
                    if (subscribeConversation.getMessagesOffLine() != null) {
                        message = DataBeanUtils.getMaxUsefulMessage(subscribeConversation.getMessagesOffLine());
                    }
                }
                if (message != null) {
                    subscribeConversation.setLastMessage(message);
                    listConversations.add(subscribeConversation);
                }
            }
            Logger.e("  sdk  hand memory time : " + (System.currentTimeMillis() - startMemoryTime));
            long starListenerTime = System.currentTimeMillis();
            // First, memory-only notification, fired before anything is written.
            MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
            Logger.e("  sdk  hand first conversation listener time : " + (System.currentTimeMillis() - starListenerTime));


            long startDBTime = System.currentTimeMillis();
            HashMap<String, List<XMessage>> listHashMap = new HashMap<>();
            for (SubConversation subConversation : offLineSubConversations) {
                Logger.d( " group info : " + subConversation);
                List<XMessage> xMessageList = new ArrayList<>();
                boolean hasOffLineMsg = false;
                if (subConversation.getLastMessage() != null) {
                    // Only messages for which saveOrUpdateMessage returns 0 count as new for
                    // listeners and unread refresh.
                    if (DataBaseDao.get().saveOrUpdateMessage(subConversation.getLastMessage()) == 0) { //消息是最新的,更新成功
                        hasOffLineMsg = true;
                        xMessageList.add(subConversation.getLastMessage());
                    }
                }
                List<XMessage> offLineMessages = subConversation.getMessagesOffLine();
                if (offLineMessages != null && offLineMessages.size() > 0) {
                    for (XMessage xMessage : offLineMessages) {
                        // Each offline message is saved and checked on its own.
                        if (DataBaseDao.get().saveOrUpdateMessage(xMessage) == 0) { //消息是最新的,更新成功
                            xMessageList.add(xMessage);
                            hasOffLineMsg = true;
                        }
                    }
                }
                if (xMessageList.size() > 0) {
                    listHashMap.put(subConversation.getGroupId(), xMessageList);
                }
                // Unread numbers are refreshed only for groups that had a newly stored message.
                if (hasOffLineMsg) { // 更新未读数
                    MemoryCacheManager.getInstance().refreshUnReadNum(subConversation.getGroupId(), subConversation.getGroupChatType());
                }
                // The stored last usable message replaces the in-memory one before the group row
                // is saved.
                XMessage m = DataBaseDao.get().getLastUsefulMessage(subConversation.getGroupId(), subConversation.getGroupChatType()); // 取生效的最后一条消息
                if (m != null) {
                    subConversation.setLastMessage(m);
                    listConversations.add(subConversation);
                }
                DataBaseDao.get().saveOrUpdateGroup(subConversation);
            }
            Logger.e("  sdk db hand time : " + (System.currentTimeMillis() - startDBTime));

            long startAppTime = System.currentTimeMillis();
            // Since the size is never below zero, the second fire and the ConversationManager
            // create-or-update call run here even for an empty list, after the database writes of
            // the loop above.
            if (listConversations.size() >= defaultSize) {
                MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
                ConversationManager.createOrUpdateMeiHaoConversation();
            }
            Logger.e("  app hand listener time : " + (System.currentTimeMillis() - startAppTime));

            long startHandMsgTime = System.currentTimeMillis();
            // 下发离线消息
            if (listHashMap.size() > 0) {
                // New messages reach the listeners per group, after both list notifications.
                for (List<XMessage> value : listHashMap.values()) {
                    IMListenerManager.getInstance().fireOffLineMsgListener(value);
                }
            }
            Logger.e(" app hand off line msg listener time : " + (System.currentTimeMillis() - startHandMsgTime));
        }
    }

    /**
     * Same two-pass import for custom conversations, with a guard on the second notification.
     */
    public void handleOffLineCusConversation(List<CusConversation> offLineCusConversations) {
        if (offLineCusConversations != null && offLineCusConversations.size() > 0) {
            Logger.e("  start cus conversation   size " + offLineCusConversations.size());
            long startMemoryTime = System.currentTimeMillis();
            List<Conversation> listConversations = new ArrayList<>();
            for (CusConversation cusConversation : offLineCusConversations) {
                XMessage message = cusConversation.getLastMessage();
                // Falls back to the best usable offline message when the last message is missing
                // or hidden.
                if (message == null || message.getWhetherHide() == 1) {
                    if (cusConversation.getMessagesOffLine() != null) {
                        message = DataBeanUtils.getMaxUsefulMessage(cusConversation.getMessagesOffLine());
                    }
                }
                if (message != null) {
                    cusConversation.setLastMessage(message);
                    listConversations.add(cusConversation);
                }
            }
            Logger.e("  sdk cus hand memory time : " + (System.currentTimeMillis() - startMemoryTime));
            long starListenerTime = System.currentTimeMillis();
            // Memory-only notification, before any database write.
            MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
            Logger.e("  sdk cus hand first conversation listener time : " + (System.currentTimeMillis() - starListenerTime));


            long startDBTime = System.currentTimeMillis();
            HashMap<String, List<XMessage>> listHashMap = new HashMap<>();
            for (CusConversation cusConversation : offLineCusConversations) {
                Logger.e(  "cusconversation handleOffLineCusConversation cus group info : " + cusConversation + " readseqid:"+cusConversation.getReadseqid());
                List<XMessage> xMessageList = new ArrayList<>();
                boolean hasOffLineMsg = false;
                if (cusConversation.getLastMessage() != null) {
                    // A return of 0 marks the last message as new for this group.
                    if (DataBaseDao.get().saveOrUpdateMessage(cusConversation.getLastMessage()) == 0) { //消息是最新的,更新成功
                        hasOffLineMsg = true;
                        xMessageList.add(cusConversation.getLastMessage());
                    }
                }
                List<XMessage> offLineMessages = cusConversation.getMessagesOffLine();
                if (offLineMessages != null && offLineMessages.size() > 0) {
                    for (XMessage xMessage : offLineMessages) {
                        // Each offline message is saved separately; only those returning 0 are
                        // forwarded later.
                        if (DataBaseDao.get().saveOrUpdateMessage(xMessage) == 0) { //消息是最新的,更新成功
                            xMessageList.add(xMessage);
                            hasOffLineMsg = true;
                        }
                    }
                }
                if (xMessageList.size() > 0) {
                    listHashMap.put(cusConversation.getGroupId(), xMessageList);
                }
                // Unread refresh happens only when something new was stored for this group.
                if (hasOffLineMsg) { // 更新未读数
                    MemoryCacheManager.getInstance().refreshUnReadNum(cusConversation.getGroupId(), cusConversation.getGroupChatType());
                }
                // The last usable message is reloaded from the database after the writes, and the
                // conversation is appended again to the list.
                XMessage m = DataBaseDao.get().getLastUsefulMessage(cusConversation.getGroupId(), cusConversation.getGroupChatType()); // 取生效的最后一条消息
                if (m != null) {
                    cusConversation.setLastMessage(m);
                    listConversations.add(cusConversation);
                }
                DataBaseDao.get().saveOrUpdateGroup(cusConversation);
            }
            Logger.e("  cus sdk db hand time : " + (System.currentTimeMillis() - startDBTime));

            long startAppTime = System.currentTimeMillis();
            // Unlike the subscription version, the second fire and
            // createOrUpdateCustomConversation are skipped entirely when the list is empty.
            if (listConversations.size() > 0) {
                MemoryCacheManager.getInstance().fireConversationListChangeListener(listConversations);
                ConversationManager.createOrUpdateCustomConversation();
            }
            Logger.e(" cus app hand listener time : " + (System.currentTimeMillis() - startAppTime));

            long startHandMsgTime = System.currentTimeMillis();
            // 下发离线消息
            if (listHashMap.size() > 0) {
                // Offline message listeners are called once per group that had newly stored
                // messages.
                for (List<XMessage> value : listHashMap.values()) {
                    IMListenerManager.getInstance().fireOffLineMsgListener(value);
                }
            }
            Logger.e("cus app hand off line msg listener time : " + (System.currentTimeMillis() - startHandMsgTime));
        }
    }


}
