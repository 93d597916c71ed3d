/*
 * Formats a chat timestamp by how recent it is: time only for today, a yesterday prefix, month and
 * day within this year, and the full date otherwise.
 */
package com.galrodor.app.c.utils;

import com.privonia.nativ.gmimchat.chat.utils.DateGapUtils;
import com.privonia.nativ.gmimchat.chat.utils.DateTransformUtils;

import java.util.Date;

public class ChattingUtils {

      /**
       * 两条消息最小消息间隔，毫秒
       */
      public static final int SHOW_TIME_TIME_GAP = 60 * 1000;

      /**
       * 聊天时间显示逻辑
       * 当天显示 时:分，昨天显示 昨天 时:分，今年显示 月日 时:分，其余显示 年月日 时:分
       *
       * @param TimeMillis 传入时间戳
       */
      public static String getChattingDateStrFromTimeMillis(long TimeMillis) {
            Date date = DateTransformUtils.getDateByTimeMillis(TimeMillis);
            // The checks run in order and the first match wins, so a time that is both yesterday
            // and this year gets the yesterday form.
            if (DateGapUtils.isToday(TimeMillis)) {
                  return DateTransformUtils.getDateString(date, "HH:mm");
            } else if (DateGapUtils.isYesterday(TimeMillis)) {
                  return "昨天 " + DateTransformUtils.getDateString(date, "HH:mm");
            } else if (DateGapUtils.isThisYear(TimeMillis)) {
                  return DateTransformUtils.getDateString(date, "M月d日 HH:mm");
            } else {
                  return DateTransformUtils.getDateString(date, "yyyy年M月d日 HH:mm");
            }
      }
}
