/*
 * Stores and updates sub-conversation rows through ORMLite, looking each one up by its groupId
 * column. A single lazily created instance fetches a Dao from DatabaseHelper on each call, and
 * errors are logged and returned as null, an empty list or -1 rather than thrown.
 * Read-modify-write methods first call queryConversation, then insert or update the row. The
 * sequence-id methods instead run conditional UPDATE statements that only move stored values
 * upward.
 */
package com.cyroza.im.db.dao.conversation;

import android.text.TextUtils;

import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.db.DatabaseHelper;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.entity.SubConversation;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     子会话--> 工具类
 */
public class SubConversationDaoImpl implements ConversationDaoWrapper<SubConversation> {

  private static final String TAG = "SubConversationDaoImpl";
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile SubConversationDaoImpl mInstance;

  private SubConversationDaoImpl() {

  }

  public static SubConversationDaoImpl getInstance() {
    // The unsynchronized check skips the lock once the instance exists, and the second check
    // inside the lock stops two threads that both saw null from each creating one.
    if (mInstance == null) {
      synchronized (SubConversationDaoImpl.class) {
        if (mInstance == null) {
          mInstance = new SubConversationDaoImpl();
        }
      }
    }
    return mInstance;
  }

  private Dao<SubConversation, Long> getDao() {
    // Stays null when the helper or Dao lookup throws, so callers then fail with a
    // NullPointerException, which their own catch blocks log.
    Dao<SubConversation, Long> dao = null;
    try {
      DatabaseHelper helper = DatabaseHelper.getHelper();
      dao = helper.getDao(SubConversation.class);
    } catch (Exception e) {
      Logger.d(TAG, e);
      e.printStackTrace();
    }
    return dao;
  }

  /**
     * 子会话
     */
  @Override
    public SubConversation queryConversation(String sessionId) {

    SubConversation subConversation = null;
    try {
      Dao<SubConversation, Long> dao = getDao();
      // Returns the first row whose groupId matches, or null when none matches or the query fails.
      subConversation = dao.queryBuilder().where().eq("groupId", sessionId).queryForFirst();
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return subConversation;
  }

  @Override
  public List<SubConversation> queryAll() {
    // Starts as an empty list so a failed query returns an empty list, not null.
    List<SubConversation> datas = new ArrayList<>();
    try {
      Dao<SubConversation, Long> dao = getDao();
      datas = dao.queryForAll();
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return datas;
  }

  @Override
  public int insertConversation(SubConversation subConversation) {
    try {
      // ORMLite's create returns the number of rows inserted, so 1 on success, and -1 here signals
      // an exception.
      return getDao().create(subConversation);
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public int updateConversation(SubConversation subConversation) {
    try {
      // Updates the row chosen by the object's primary key and writes all of its columns.
      return getDao().update(subConversation);
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public void updateConversationQuit(SubConversation subConversation) {
    SubConversation conversation;
    try {
      // Writes nothing when the stored quit flag already equals the incoming one; an unknown group
      // is inserted as given.
      conversation = queryConversation(subConversation.getGroupId());
      if (conversation == null) {
        insertConversation(subConversation);
      } else {
        if (conversation.getIsQuit() == subConversation.getIsQuit()) {
          return;
        }
        conversation.setIsQuit(subConversation.getIsQuit());
        // Quitting also clears shielding and resets the sort order to 0, so the group is no longer
        // shielded or pinned.
        if (subConversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
          conversation.setIsShield(IMConstants.Conversation.Shield.NotShield);
          conversation.setSortOrder(0L);
        }
        updateConversation(conversation);
      }
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
  }

  @Override
  public void batchUpdateGroupChatTypes(List<String> groupIds, int groupChatType) {
    try {
      Dao<SubConversation, Long> dao = getDao();
      UpdateBuilder<SubConversation, Long> updateBuilder = dao.updateBuilder();
      // A single UPDATE sets groupChatType on each row whose groupId is in the list.
      updateBuilder.updateColumnValue("groupChatType", groupChatType);
      updateBuilder.where().in("groupId", groupIds);
      updateBuilder.update();
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
  }

  @Override
  public int updateGroupInitSeqId(SubConversation subConversation) {
    try {
      final Dao<SubConversation, Long> dao = getDao();
      final UpdateBuilder<SubConversation, Long> updateBuilder = dao.updateBuilder();

      updateBuilder.updateColumnValue("initArtSeqId", subConversation.getInitArtSeqId());
      // The lt condition keeps the value from going backwards: with 5 stored, an incoming 8 is
      // written, while an incoming 3 matches no row.
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("initArtSeqId", subConversation.getInitArtSeqId());
      // The result counts rows from both statements, so a single matching row gives 0, 1 or 2. If
      // the second statement throws, the method returns -1 even though the first write stays
      // applied.
      int rows = updateBuilder.update();

      // The same builder is reused after a reset, so this update writes only initMsgSeqId,
      // and only when the stored initMsgSeqId is lower.
      updateBuilder.reset();
      updateBuilder.updateColumnValue("initMsgSeqId", subConversation.getInitMsgSeqId());
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("initMsgSeqId", subConversation.getInitMsgSeqId());
      rows += updateBuilder.update();

      return rows;
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public int updateGroupReceiveSeqId(SubConversation subConversation) {
    int saveRows;
    try {
      Dao<SubConversation, Long> dao = getDao();
      UpdateBuilder<SubConversation, Long> updateBuilder = dao.updateBuilder();
      updateBuilder.updateColumnValue("receivedArtSeqId", subConversation.getReceivedArtSeqId());
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("receivedArtSeqId", subConversation.getReceivedArtSeqId());
      saveRows = updateBuilder.update();
      // The builder is reset after the first update, so this second statement writes only
      // receivedMsgSeqId when it is lower.
      updateBuilder.reset();
      updateBuilder.updateColumnValue("receivedMsgSeqId", subConversation.getReceivedMsgSeqId());
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("receivedMsgSeqId", subConversation.getReceivedMsgSeqId());
      saveRows += updateBuilder.update();
      return saveRows;
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public int updateGroupReadSeqId(SubConversation subConversation) {
    int saveRows;
    try {
      Dao<SubConversation, Long> dao = getDao();
      UpdateBuilder<SubConversation, Long> updateBuilder = dao.updateBuilder();

      // altYou is only written together with a higher readArtSeqId, so it is left unchanged when
      // neither read id advances.
      updateBuilder.updateColumnValue("altYou", subConversation.getAltYou());
      updateBuilder.updateColumnValue("readArtSeqId", subConversation.getReadArtSeqId());
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("readArtSeqId", subConversation.getReadArtSeqId());
      saveRows = updateBuilder.update();
      // The builder is reset, so this statement writes altYou and readMsgSeqId whenever
      // readMsgSeqId is lower.
      updateBuilder.reset();
      updateBuilder.updateColumnValue("altYou", subConversation.getAltYou());
      updateBuilder.updateColumnValue("readMsgSeqId", subConversation.getReadMsgSeqId());
      updateBuilder
              .where()
              .eq("groupId", subConversation.getGroupId())
              .and()
              .lt("readMsgSeqId", subConversation.getReadMsgSeqId());
      saveRows += updateBuilder.update();
      return saveRows;
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public void saveOrUpdateGroup(SubConversation subConversation) {
    SubConversation conversation = queryConversation(subConversation.getGroupId());
    if (conversation == null) {
      insertConversation(subConversation);
    } else {
      // Copying the stored primary key makes the later update replace that row instead of
      // targeting an unset key.
      subConversation.setPK(conversation.getPK());
      // An empty incoming name keeps the stored one.
      if (TextUtils.isEmpty(subConversation.getGroupName())) {
        subConversation.setGroupName(conversation.getGroupName());
      }

      // Each of the four init and read ids keeps the larger of the stored and incoming values:
      // with 10 stored and 7 incoming, 10 is kept. Other fields, including the received ids, take
      // the incoming values.
      subConversation.setInitMsgSeqId(
              conversation.getInitMsgSeqId() >= subConversation.getInitMsgSeqId() ?
                      conversation.getInitMsgSeqId() : subConversation.getInitMsgSeqId()
      );

      subConversation.setInitArtSeqId(
              conversation.getInitArtSeqId() >= subConversation.getInitArtSeqId() ?
                      conversation.getInitArtSeqId() : subConversation.getInitArtSeqId()
      );
      subConversation.setReadMsgSeqId(
              conversation.getReadMsgSeqId() >= subConversation.getReadMsgSeqId() ?
                      conversation.getReadMsgSeqId() : subConversation.getReadMsgSeqId()
      );
      subConversation.setReadArtSeqId(
              conversation.getReadArtSeqId() >= subConversation.getReadArtSeqId() ?
                      conversation.getReadArtSeqId() : subConversation.getReadArtSeqId()
      );
      updateConversation(subConversation);
    }
  }

  @Override
  public int updateGroupSeqID(SubConversation subConversation) {
    SubConversation OrgConversation = queryConversation(subConversation.getGroupId());
    if (OrgConversation == null) {
      // Returns 0 for an unknown group and does not insert it.
      return 0;
    }
    // Unlike saveOrUpdateGroup, these ids are overwritten even when the incoming values are lower.
    OrgConversation.setInitArtSeqId(subConversation.getInitArtSeqId());
    OrgConversation.setInitMsgSeqId(subConversation.getInitMsgSeqId());
    OrgConversation.setReadArtSeqId(subConversation.getReadArtSeqId());
    OrgConversation.setReadMsgSeqId(subConversation.getReadMsgSeqId());
    OrgConversation.setSortOrder(subConversation.getSortOrder());
    OrgConversation.setIsShield(subConversation.getIsShield());

    return updateConversation(OrgConversation);
  }

  @Override
  public int clearGroupAltYou(String groupId) {
    try {
      Dao<SubConversation, Long> dao = getDao();
      UpdateBuilder<SubConversation, Long> updateBuilder = dao.updateBuilder();
      // Clears altYou on every row with this groupId and returns how many rows changed.
      updateBuilder.updateColumnValue("altYou", 0);
      updateBuilder.where().eq("groupId", groupId);
      return updateBuilder.update();
    } catch (Exception e) {
      Logger.d(TAG, e);
    }
    return -1;
  }

  @Override
  public SubConversation updateConversationShieldStatus(String groupId, int status) {
    SubConversation subConversation = queryConversation(groupId);
    if (subConversation == null) {
      return null;
    }
    // Writes only when the status changes, and returns the loaded row either way.
    if (subConversation.getIsShield() != status) {
      subConversation.setIsShield(status);
      updateConversation(subConversation);
    }
    return subConversation;
  }

  @Override
  public SubConversation updateConversationTop(String groupId, long status) {
    SubConversation conversation = queryConversation(groupId);
    if (conversation == null) {
      return null;
    }
    // Writes only when the sort order differs, and returns the loaded row either way.
    if (conversation.getSortOrder() != status) {
      conversation.setSortOrder(status);
      updateConversation(conversation);
    }
    return conversation;
  }

  @Override
  public int clearConversationOrIsDel(SubConversation conversation) {

    SubConversation temp = queryConversation(conversation.getGroupId());
    if (temp == null) {
      return 0;
    }
    // The caller's object gets the stored key and then replaces every column of that row, so any
    // field left unset on it overwrites the stored value.
    conversation.setPK(temp.getPK());
    return updateConversation(conversation);
  }
}
