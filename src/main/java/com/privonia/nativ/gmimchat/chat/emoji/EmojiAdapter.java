/*
 * Binds a list of emoji keys to grid cells, setting each cell's background to the drawable that
 * EmotionUtils maps the key to, with one special key drawn as a delete icon.
 */
package com.privonia.nativ.gmimchat.chat.emoji;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privonia.nativ.gmimchat.chat.utils.EmotionUtils;

import java.util.List;

import module.gmimchat.R;

public class EmojiAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public EmojiAdapter(List<String> data, int colNum, int rowNum) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The literal key 删除 marks the delete cell and skips the map lookup; every other key is
        // looked up in EMOTION_STATIC_MAP for its drawable resource.
        if (item.equals("删除")){
            helper.setBackgroundRes(R.id.et_emoji,R.mipmap.rc_icon_emoji_delete);
        }else {
            helper.setBackgroundRes(R.id.et_emoji, EmotionUtils.EMOTION_STATIC_MAP.get(item));
        }
    }
}
