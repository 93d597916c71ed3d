/*
 * Drives the chat screen against the local IM server, with each test logged in as its own user
 * through a ChatSession. The tests send text and a picked image and check that they reach the
 * server's group and show in the adapter. They also take in messages the server delivers and use
 * the long-press menu on a message. Separate tests check that an unsent draft is kept across
 * reopening a chat, and that the image picker's camera entry returns its photo.
 */
package com.privonia.nativ.gmimchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.privonia.nativ.camera.cameraImpl.ImagePicker;
import com.privonia.nativ.camera.cameraImpl.ImagePickerActivity;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.activity.ChatActivity;
import com.privonia.nativ.gmimchat.chat.adapter.ChatAdapter;
import com.privonia.nativ.gmimchat.chat.dto.ChatInitParame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import localserver.ImBackend;
import module.gmimchat.R;

/** The chat screen between two users on the local IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class ChatScreenTest {

    /**
     * Chat type 2 with the group id is what the screen is opened with in every test here. The name
     * is fixed.
     */
    private static ChatInitParame groupChat(String groupId) {
        ChatInitParame parame = new ChatInitParame();
        parame.setChatType(2);
        parame.setGroupId(groupId);
        parame.setGroupName("群聊");
        return parame;
    }

    @Test
    public void textWithEmojiGoesToThePeerAndTheReplyShowsAndIsRead() throws Exception {
        // Each test uses its own pair of user ids and its own group id, so server state does not
        // mix between tests.
        long me = 2_000_101L, peer = 2_000_102L;
        ChatSession session = new ChatSession(me);
        ImBackend.Group group = session.server.group("chat-2000101-2000102", 1, 0, me, peer);
        ActivityController<ChatActivity> controller = session.open(groupChat(group.groupId));
        ChatActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();

        EditText input = activity.findViewById(R.id.et_content);
        input.setText("你好[微笑]");
        activity.findViewById(R.id.btn_send).performClick();

        // The server's group must get the body unchanged, emoji token included.
        assertTrue(ChatSession.await(() -> group.messages.stream().anyMatch(m -> m.getMsgBody().equals("你好[微笑]"))));
        assertEquals("", input.getText().toString());
        // The sent message is the only item, and the test waits for its status to reach 0.
        assertTrue(ChatSession.await(() -> adapter.getData().size() == 1 && adapter.getData().get(0).getStatus() == 0));

        session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("chat-reply-1").setMsgType(1).setMsgBody("收到")
                .setSenderId(peer).setGroupId(group.groupId).setGroupType(1).build());
        assertTrue(ChatSession.await(() -> adapter.getData().size() == 2));
        XMessage reply = adapter.getData().get(1);
        assertEquals("收到", reply.getMsgBody());

        // a rating request whose extra is missing is shown too
        session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("chat-rating-1").setMsgType(85)
                .setSenderId(peer).setGroupId(group.groupId).setGroupType(1).build());
        assertTrue(ChatSession.await(() -> adapter.getData().size() == 3));
        // The list is measured and laid out by hand, so a view holder for position 2 exists only
        // if that item could be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.findViewHolderForAdapterPosition(2) != null);

        controller.pause();
        // Pausing the screen must bring the group's unread count to 0.
        assertTrue(ChatSession.await(() -> IMManager.getManager().getUnReadMsgCount(group.groupId, 0) == 0));
    }

    @Test
    public void aPickedImageIsUploadedAndSentAndALongPressCopiesOrDeletesText() throws Exception {
        long me = 2_000_121L, peer = 2_000_122L;
        ChatSession session = new ChatSession(me);
        ImBackend.Group group = session.server.group("chat-2000121-2000122", 1, 0, me, peer);
        ChatActivity activity = session.open(groupChat(group.groupId)).get();
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) activity.findViewById(R.id.rv_chat_list)).getAdapter();

        File picture = new File(session.app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo button starts the picker for a result. The test answers it with the saved
        // file's path under "selectItems".
        activity.findViewById(R.id.rlPhoto).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        // Message type 3 is expected both on the server and, with status 0, in the adapter.
        assertTrue(ChatSession.await(() -> group.messages.stream().anyMatch(m -> m.getMsgType() == 3)));
        assertTrue(ChatSession.await(() -> adapter.getData().stream().anyMatch(m -> m.getMsgType() == 3 && m.getStatus() == 0)));

        EditText input = activity.findViewById(R.id.et_content);
        input.setText("复制我");
        activity.findViewById(R.id.btn_send).performClick();
        assertTrue(ChatSession.await(() -> adapter.getData().stream().anyMatch(m -> "复制我".equals(m.getMsgBody()) && m.getStatus() == 0)));
        RecyclerView list = activity.findViewById(R.id.rv_chat_list);
        // The image message and the text message make two children, so the text is child 1. The
        // result is not checked.
        ChatSession.await(() -> list.getChildCount() == 2);
        View text = list.getChildAt(1).findViewById(R.id.chat_item_layout_content);

        // A long press opens a popup whose first item copies and whose second deletes. The menu is
        // read from the latest popup each time.
        text.performLongClick();
        ViewGroup menu = (ViewGroup) shadowOf(session.app).getLatestPopupWindow().getContentView();
        assertEquals("复制", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) session.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        text.performLongClick();
        menu = (ViewGroup) shadowOf(session.app).getLatestPopupWindow().getContentView();
        assertEquals("删除", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        // Deleting removes the message from the adapter's data.
        assertTrue(ChatSession.await(() -> adapter.getData().stream().noneMatch(m -> "复制我".equals(m.getMsgBody()))));
    }

    @Test
    public void aDraftLeftInTheInputIsBackOnReturn() throws Exception {
        long me = 2_000_111L, peer = 2_000_112L;
        ChatSession session = new ChatSession(me);
        ImBackend.Group group = session.server.group("chat-2000111-2000112", 1, 0, me, peer);
        ActivityController<ChatActivity> first = session.open(groupChat(group.groupId));
        ((EditText) first.get().findViewById(R.id.et_content)).setText("还没写完");
        // The first screen is fully destroyed, so the draft can only come back from what was saved
        // when it closed.
        first.pause().stop().destroy();

        ChatActivity again = session.open(groupChat(group.groupId)).get();
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aPhotoTakenThroughThePickersCameraEntryIsReturned() throws Exception {
        // The picker is a shared instance, set here to offer the camera and allow one pick.
        ImagePicker.getInstance().showCamera(true).setMaxCount(1);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera one. Its EXTRA_OUTPUT URI is where the
        // photo is expected.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Writing three bytes stands in for the camera filling that URI.
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result has no data, so the picker has to use the output URI it chose itself.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, null);
        ArrayList<String> items = shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePicker.EXTRA_SELECT_ITEMS);
        assertEquals(1, items.size());
        // A length of 3 shows that the returned path is the file the camera wrote.
        assertEquals(3, new File(items.get(0)).length());
    }
}
