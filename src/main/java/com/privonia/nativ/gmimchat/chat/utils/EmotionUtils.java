/*
 * Holds the fixed table that turns bracketed text tokens such as "[微笑]" into drawable resource ids
 * for chat emoticons. The table is filled once in a static initializer when the class is first
 * used. getEmotionContent in ImUtils looks up each bracketed token it finds in message text here,
 * replacing a match with a scaled image and leaving a miss as plain text.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import java.util.LinkedHashMap;

import module.gmimchat.R;

/**
 * Has only static members, so nothing here needs an instance.
 */
public class EmotionUtils {

    /**
     * Maps each token, brackets included, to a drawable id. A LinkedHashMap keeps insertion order,
     * so iterating it yields the entries face_01 to face_101 in the order they are put below. A
     * put on an existing key replaces the id but keeps that key's first position. The field is
     * public and not final, so any code can add entries, and getEmotionContent renders new ones as
     * long as their keys match its pattern.
     */
    public static LinkedHashMap<String, Integer> EMOTION_STATIC_MAP;

    static {

        // Runs once, during class initialization, so the map is complete before any code reads the
        // field. Lookups are exact, with no trimming.
        EMOTION_STATIC_MAP = new LinkedHashMap<>();
        // Every key must be an opening bracket, then one or more characters from the CJK range
        // U+4E00 to U+9FA5 or word characters, then a closing bracket, because getEmotionContent
        // only looks up substrings matching that pattern. A key with a space or other punctuation
        // inside would never be found. For "abc[微笑]", the match starts at index 3 and the key is 4
        // characters long, so the image span runs from index 3 up to 7, exclusive.
        EMOTION_STATIC_MAP.put("[微笑]", R.drawable.face_01);
        EMOTION_STATIC_MAP.put("[色]", R.drawable.face_02);
        EMOTION_STATIC_MAP.put("[亲亲]", R.drawable.face_03);
        EMOTION_STATIC_MAP.put("[得意]", R.drawable.face_04);
        EMOTION_STATIC_MAP.put("[流泪]", R.drawable.face_05);
        EMOTION_STATIC_MAP.put("[害羞]", R.drawable.face_06);
        EMOTION_STATIC_MAP.put("[闭嘴]", R.drawable.face_07);
        EMOTION_STATIC_MAP.put("[鼓掌]", R.drawable.face_08);
        EMOTION_STATIC_MAP.put("[大哭]", R.drawable.face_09);
        EMOTION_STATIC_MAP.put("[尴尬]", R.drawable.face_10);
        EMOTION_STATIC_MAP.put("[生气]", R.drawable.face_11);
        EMOTION_STATIC_MAP.put("[调皮]", R.drawable.face_12);
        EMOTION_STATIC_MAP.put("[呲牙]", R.drawable.face_13);
        EMOTION_STATIC_MAP.put("[惊讶]", R.drawable.face_14);
        EMOTION_STATIC_MAP.put("[委屈]", R.drawable.face_15);
        EMOTION_STATIC_MAP.put("[吐血]", R.drawable.face_16);
        EMOTION_STATIC_MAP.put("[冷汗]", R.drawable.face_17);
        EMOTION_STATIC_MAP.put("[抓狂]", R.drawable.face_18);
        EMOTION_STATIC_MAP.put("[难过]", R.drawable.face_19);
        EMOTION_STATIC_MAP.put("[偷笑]", R.drawable.face_20);
        EMOTION_STATIC_MAP.put("[白眼]", R.drawable.face_21);
        EMOTION_STATIC_MAP.put("[不屑]", R.drawable.face_22);
        // Keys vary in length, and the span always covers exactly the key's characters, so this
        // three-character token is replaced by one image.
        EMOTION_STATIC_MAP.put("[快哭了]", R.drawable.face_23);
        EMOTION_STATIC_MAP.put("[困]", R.drawable.face_24);
        EMOTION_STATIC_MAP.put("[装酷]", R.drawable.face_25);
        EMOTION_STATIC_MAP.put("[大笑]", R.drawable.face_26);
        EMOTION_STATIC_MAP.put("[偷瞄]", R.drawable.face_27);
        EMOTION_STATIC_MAP.put("[奋斗]", R.drawable.face_28);
        EMOTION_STATIC_MAP.put("[咒骂]", R.drawable.face_29);
        EMOTION_STATIC_MAP.put("[疑问]", R.drawable.face_30);
        EMOTION_STATIC_MAP.put("[晕]", R.drawable.face_31);
        EMOTION_STATIC_MAP.put("[捶打]", R.drawable.face_32);
        EMOTION_STATIC_MAP.put("[再见]", R.drawable.face_33);
        EMOTION_STATIC_MAP.put("[抠鼻]", R.drawable.face_34);
        EMOTION_STATIC_MAP.put("[发呆]", R.drawable.face_35);
        EMOTION_STATIC_MAP.put("[坏笑]", R.drawable.face_36);
        EMOTION_STATIC_MAP.put("[哈欠]", R.drawable.face_37);
        EMOTION_STATIC_MAP.put("[鄙视]", R.drawable.face_38);
        EMOTION_STATIC_MAP.put("[睡觉]", R.drawable.face_39);
        EMOTION_STATIC_MAP.put("[饿]", R.drawable.face_40);
        EMOTION_STATIC_MAP.put("[阴险]", R.drawable.face_41);
        EMOTION_STATIC_MAP.put("[难受]", R.drawable.face_42);
        EMOTION_STATIC_MAP.put("[可怜]", R.drawable.face_43);
        EMOTION_STATIC_MAP.put("[撇嘴]", R.drawable.face_44);
        EMOTION_STATIC_MAP.put("[石化]", R.drawable.face_45);
        EMOTION_STATIC_MAP.put("[泪眼]", R.drawable.face_46);
        EMOTION_STATIC_MAP.put("[嘘]", R.drawable.face_47);
        EMOTION_STATIC_MAP.put("[哼哼]", R.drawable.face_48);
        EMOTION_STATIC_MAP.put("[爱慕]", R.drawable.face_49);
        EMOTION_STATIC_MAP.put("[财迷]", R.drawable.face_50);
        EMOTION_STATIC_MAP.put("[耶]", R.drawable.face_51);
        EMOTION_STATIC_MAP.put("[思考]", R.drawable.face_52);
        EMOTION_STATIC_MAP.put("[骷髅]", R.drawable.face_53);
        EMOTION_STATIC_MAP.put("[痛哭]", R.drawable.face_54);
        EMOTION_STATIC_MAP.put("[恭喜]", R.drawable.face_55);
        EMOTION_STATIC_MAP.put("[捂脸]", R.drawable.face_56);
        EMOTION_STATIC_MAP.put("[嘿哈]", R.drawable.face_57);
        EMOTION_STATIC_MAP.put("[机智]", R.drawable.face_58);
        EMOTION_STATIC_MAP.put("[皱眉]", R.drawable.face_59);
        EMOTION_STATIC_MAP.put("[安慰]", R.drawable.face_60);
        EMOTION_STATIC_MAP.put("[飞吻]", R.drawable.face_61);
        EMOTION_STATIC_MAP.put("[奸笑]", R.drawable.face_62);
        EMOTION_STATIC_MAP.put("[猪头]", R.drawable.face_63);
        EMOTION_STATIC_MAP.put("[玫瑰]", R.drawable.face_64);
        EMOTION_STATIC_MAP.put("[凋谢]", R.drawable.face_65);
        EMOTION_STATIC_MAP.put("[爱心]", R.drawable.face_66);
        EMOTION_STATIC_MAP.put("[心碎]", R.drawable.face_67);
        EMOTION_STATIC_MAP.put("[蛋糕]", R.drawable.face_68);
        EMOTION_STATIC_MAP.put("[喝水]", R.drawable.face_69);
        EMOTION_STATIC_MAP.put("[西瓜]", R.drawable.face_70);
        EMOTION_STATIC_MAP.put("[咖啡]", R.drawable.face_71);
        EMOTION_STATIC_MAP.put("[啤酒]", R.drawable.face_72);
        EMOTION_STATIC_MAP.put("[包包]", R.drawable.face_73);
        EMOTION_STATIC_MAP.put("[高跟鞋]", R.drawable.face_74);
        EMOTION_STATIC_MAP.put("[帽子]", R.drawable.face_75);
        EMOTION_STATIC_MAP.put("[口红]", R.drawable.face_76);
        EMOTION_STATIC_MAP.put("[裙子]", R.drawable.face_77);
        // Mixing ASCII with CJK characters still matches, since \w covers ASCII letters and
        // digits.
        EMOTION_STATIC_MAP.put("[T恤]", R.drawable.face_78);
        EMOTION_STATIC_MAP.put("[裤子]", R.drawable.face_79);
        EMOTION_STATIC_MAP.put("[眼镜]", R.drawable.face_80);
        EMOTION_STATIC_MAP.put("[太阳镜]", R.drawable.face_81);
        EMOTION_STATIC_MAP.put("[蜡烛]", R.drawable.face_82);
        EMOTION_STATIC_MAP.put("[礼物]", R.drawable.face_83);
        EMOTION_STATIC_MAP.put("[红包]", R.drawable.face_84);
        EMOTION_STATIC_MAP.put("[拥抱]", R.drawable.face_85);
        EMOTION_STATIC_MAP.put("[太阳]", R.drawable.face_86);
        EMOTION_STATIC_MAP.put("[月亮]", R.drawable.face_87);
        EMOTION_STATIC_MAP.put("[便便]", R.drawable.face_88);
        EMOTION_STATIC_MAP.put("[炸弹]", R.drawable.face_89);
        EMOTION_STATIC_MAP.put("[菜刀]", R.drawable.face_90);
        EMOTION_STATIC_MAP.put("[握手]", R.drawable.face_91);
        EMOTION_STATIC_MAP.put("[胜利]", R.drawable.face_92);
        EMOTION_STATIC_MAP.put("[赞]", R.drawable.face_93);
        // Matching is case-sensitive: "[ok]" in a message stays text, and only "[OK]" becomes this
        // image.
        EMOTION_STATIC_MAP.put("[OK]", R.drawable.face_94);
        EMOTION_STATIC_MAP.put("[勾引]", R.drawable.face_95);
        EMOTION_STATIC_MAP.put("[NO]", R.drawable.face_96);
        EMOTION_STATIC_MAP.put("[打脸]", R.drawable.face_97);
        EMOTION_STATIC_MAP.put("[抱拳]", R.drawable.face_98);
        EMOTION_STATIC_MAP.put("[乒乓球]", R.drawable.face_99);
        // Resource numbering passes two digits here, so the names run face_99, face_100, face_101
        // instead of keeping two-digit padding.
        EMOTION_STATIC_MAP.put("[足球]", R.drawable.face_100);
        EMOTION_STATIC_MAP.put("[篮球]", R.drawable.face_101);

    }
}
