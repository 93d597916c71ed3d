package com.privonia.nativ.gmimchat.chat.widget;

import android.graphics.Color;

/**
 * Defaults of the chat bubbles (BubbleArrowView): the arrow's corner size and the bubble colour.
 */
public class BubbleDrawable {

    public static class Builder {
        public static final float DEFAULT_ANGLEJIAO = 20f;
        public static final int DEFAULT_BUBBLE_COLOR = Color.WHITE;
    }
}
