/*
 * Built with with(activity) and wired by chained bind calls that store views and attach listeners;
 * the listeners then read each other's views, so the bottom layout, both panels, the input, the
 * emoji button and the audio button must all be bound before the user taps add, emoji or audio.
 * Opening a panel hides the keyboard and leaves voice mode, and closing it can reopen the
 * keyboard. Without a bound PermissionsUtils the voice button appears with no microphone check.
 */
package com.privonia.nativ.gmimchat.chat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privonia.nativ.core.utils.PermissionsUtils;
import com.privonia.nativ.gmimchat.chat.emoji.EmojiAdapter;
import com.privonia.nativ.gmimchat.chat.emoji.EmojiVpAdapter;
import com.privonia.nativ.gmimchat.chat.utils.EmotionUtils;
import com.privonia.nativ.gmimchat.chat.utils.ImUtils;

import java.util.ArrayList;
import java.util.List;

import module.gmimchat.R;

/**
 * The chat screen's input bar: the emoji and "more" panels under it (one at a time, in the
 * bottom layout, instead of the keyboard), the send button that takes the "more" button's place
 * while there is text, the switch between typing and the hold-to-talk button (which asks for the
 * microphone), and the emoji pages (a grid of faces with a delete key on each page).
 */
public class ChatUiHelper {

    private static final int EMOJI_COLUMNS = 7;
    private static final int EMOJI_ROWS = 3;
    /**
     * Sentinel stored as the last item of every emoji page; onEmojiClick compares against it to
     * turn that cell into a delete key.
     */
    private static final String EMOJI_DELETE = "删除";

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private LinearLayout mContentLayout;
    private StateButton mSendButton;
    private EditText mEditText;
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private ImageView mAddButton;
    private ImageView mEmojiButton;
    private RecordButton mAudioButton;
    private ImageView mAudioIv;
    private PermissionsUtils mPermissionsUtils;

    private ChatUiHelper(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        mContentLayout = contentLayout;
        return this;
    }

    /** The send button shows while the input holds text, in the place of the "more" button. */
    public ChatUiHelper bindttToSendButton(StateButton sendButton) {
        mSendButton = sendButton;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        // Touching the input closes any open panel and brings the keyboard back; returning false
        // lets the EditText still handle the touch itself, for focus and cursor.
        editText.setOnTouchListener((v, event) -> {
            hideBottomLayout(true);
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone keep the add button showing instead of the send button;
                // the null checks let either button be bound later or not at all.
                boolean hasText = !TextUtils.isEmpty(s.toString().trim());
                if (mSendButton != null) {
                    mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                }
                if (mAddButton != null) {
                    mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
                }
            }
        });
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        mEmojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        // The lambda reads mAddLayout and mEmojiLayout at click time, so those panels may be bound
        // after this call.
        addButton.setOnClickListener(v -> togglePanel(mAddLayout, mEmojiLayout));
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        mEmojiButton = emojiButton;
        emojiButton.setOnClickListener(v -> togglePanel(mEmojiLayout, mAddLayout));
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton audioButton) {
        mAudioButton = audioButton;
        return this;
    }

    /** Switches between the input and the hold-to-talk button (after the microphone is granted). */
    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        mAudioIv = audioIv;
        audioIv.setOnClickListener(v -> {
            // Already in voice mode: go back to typing and open the keyboard, with no permission
            // check needed.
            if (mAudioButton.getVisibility() == View.VISIBLE) {
                mAudioButton.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                showSoftInput();
            } else if (mPermissionsUtils == null) {
                showAudioButton();
            } else {
                // If the microphone is refused, forbidPermissions does nothing and the bar stays
                // in text mode.
                mPermissionsUtils.checkPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                showAudioButton();
                            }

                            @Override
                            public void forbidPermissions() {
                            }
                        });
            }
        });
        return this;
    }

    public ChatUiHelper bindPermissionsUtils(PermissionsUtils permissionsUtils) {
        mPermissionsUtils = permissionsUtils;
        return this;
    }

    /** Fills the emoji pager (R.id.vp_emoji, indicator R.id.ind_emoji) with pages of faces. */
    public ChatUiHelper bindEmojiData() {
        ViewPager pager = mActivity.findViewById(R.id.vp_emoji);
        IndicatorView indicator = mActivity.findViewById(R.id.ind_emoji);
        List<String> faces = new ArrayList<>(EmotionUtils.EMOTION_STATIC_MAP.keySet());
        // One cell of the 7 by 3 grid is kept for the delete key, so each page takes 20 faces; 45
        // faces give pages of 20, 20 and 5, each with the delete key appended.
        int perPage = EMOJI_COLUMNS * EMOJI_ROWS - 1;
        List<View> pages = new ArrayList<>();
        for (int start = 0; start < faces.size(); start += perPage) {
            // Copied into a new list so that appending the delete key leaves faces untouched; the
            // click lambda below captures this page, and the adapter position indexes into it.
            List<String> page = new ArrayList<>(faces.subList(start, Math.min(faces.size(), start + perPage)));
            page.add(EMOJI_DELETE);
            RecyclerView grid = new RecyclerView(mActivity);
            grid.setLayoutManager(new GridLayoutManager(mActivity, EMOJI_COLUMNS));
            EmojiAdapter adapter = new EmojiAdapter(page, EMOJI_COLUMNS, EMOJI_ROWS);
            adapter.setOnItemClickListener((a, view, position) -> onEmojiClick(page.get(position)));
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        pager.setAdapter(new EmojiVpAdapter(pages));
        // One dot per page; with no faces in the map no pages are made and the indicator draws
        // nothing.
        indicator.setIndicatorCount(pages.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentIndicator(position);
            }
        });
        return this;
    }

    /** Inserts the face's token at the cursor (shown as its picture), or deletes like the delete key. */
    private void onEmojiClick(String face) {
        if (EMOJI_DELETE.equals(face)) {
            // A down and an up key event, so the EditText handles it as a real press of the delete
            // key.
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        // getSelectionStart returns -1 when the input has no selection, so the insert is clamped
        // to position 0.
        int cursor = Math.max(0, mEditText.getSelectionStart());
        mEditText.getText().insert(cursor, ImUtils.getEmotionContent(mActivity, mEditText, face));
    }

    private void togglePanel(LinearLayout show, LinearLayout other) {
        // Tapping the button of the panel already open closes it and returns to the keyboard.
        if (mBottomLayout.getVisibility() == View.VISIBLE && show.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        hideSoftInput();
        // Opening a panel always leaves voice mode, so the input is visible again above it.
        mAudioButton.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        other.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        if (show == mEmojiLayout) {
            mEmojiButton.setImageResource(R.mipmap.ic_chat_emoji);
        }
    }

    private void showAudioButton() {
        // false: the panel closes without bringing up the keyboard, which is then hidden as well.
        hideBottomLayout(false);
        hideSoftInput();
        mEditText.setVisibility(View.GONE);
        mAudioButton.setVisibility(View.VISIBLE);
    }

    /** Closes the emoji and "more" panels, and opens the keyboard if asked. */
    public void hideBottomLayout(boolean showSoftInput) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // requestFocus comes first, since showSoftInput acts on the view that has focus.
        mInputManager.showSoftInput(mEditText, 0);
    }

    public void hideSoftInput() {
        // Uses the input's window token, so the input must be bound before this is called.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
