/*
 * Checks that voice and image messages sent through IMManager reach the local server's file store
 * with their exact bytes, that attachments the server delivers from a peer end up in local files,
 * and that a failed download can be retried. Both tests log in through ImSession, drive IMManager,
 * and poll with ImSession.await, which runs the main looper until a condition holds. The server
 * side is read back through the ImBackend group's stored messages and its files map, keyed by
 * attachment URL.
 */
package com.cyroza.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IProgressCallBack;
import com.cyroza.im.protobuf.common.ProtoIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.ImBackend;
import localserver.LocalServer;

/** Voice and image messages: uploaded over HTTP, sent, and downloaded by the receiver. */
@RunWith(RobolectricTestRunner.class)
public class ImAttachmentTest {

    /** The uploaded content of the server's copy of the message, or null while there is none. */
    private static byte[] uploaded(ImBackend server, ImBackend.Group group, String msgId) {
        // Null until the server holds a copy of the message, so callers poll for it.
        ProtoIM.ImMsg message = group.message(msgId);
        if (message == null || message.getAttchCount() == 0) {
            return null;
        }
        // Only the first attachment is read, and its URL is the key into the server's files map,
        // so null also comes back while the message is stored but its file is not.
        return server.files.get(message.getAttch(0).getAttachUrl());
    }

    private static XMessage attachment(String groupId, int type, File file) {
        // Starts from an empty text message so the group and group type come from ImSession.text,
        // then overrides the type.
        XMessage message = ImSession.text(groupId, "");
        message.setMsgType(type);
        message.setOriginalPath(file.getAbsolutePath());
        // The attachment id is the file name without its extension, e.g. "v1000301.amr" gives
        // "v1000301"; a name with no dot would make lastIndexOf return -1 and substring throw.
        message.setAttachId(file.getName().substring(0, file.getName().lastIndexOf('.')));
        return message;
    }

    @Test
    public void voiceAndImageAreUploadedSentAndDownloaded() throws Exception {
        long me = 1_000_301L, peer = 1_000_302L;
        ImSession session = new ImSession().connect(me);
        // Creates the two-member group on the local server; its stored messages are what
        // uploaded() reads.
        ImBackend.Group group = session.server.group("g-1000301-1000302", 1, 0, me, peer);

        File voice = new File(session.app.getCacheDir(), "v1000301.amr");
        byte[] voiceBytes = "#!AMR voice of me".getBytes(StandardCharsets.US_ASCII);
        // The bytes are written before sending because the message carries only the file's path;
        // the check below compares the server's copy with these bytes.
        Files.write(voice.toPath(), voiceBytes);
        XMessage voiceMessage = attachment(group.groupId, 2, voice);
        voiceMessage.setAttachPlayTime(3);
        IMManager.getManager().sendMessage(voiceMessage);
        assertTrue(ImSession.await(() -> uploaded(session.server, group, voiceMessage.getMsgId()) != null));
        assertArrayEquals(voiceBytes, uploaded(session.server, group, voiceMessage.getMsgId()));

        File image = new File(session.app.getCacheDir(), "i1000301.png");
        // A 64x48 red bitmap saved as PNG gives a real image file; only its arrival on the server
        // is asserted, not its content.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        XMessage imageMessage = attachment(group.groupId, 3, image);
        IMManager.getManager().sendMessage(imageMessage);
        assertTrue(ImSession.await(() -> uploaded(session.server, group, imageMessage.getMsgId()) != null));

        byte[] peerVoice = "#!AMR voice of the peer".getBytes(StandardCharsets.US_ASCII);
        // The peer's files are put under the same URLs the delivered messages name, so the
        // client's downloads have something to fetch.
        session.server.files.put("pv1000302.amr", peerVoice);
        byte[] peerImage = Files.readAllBytes(image.toPath());
        session.server.files.put("pi1000302_Small.png", peerImage);
        // Ids start with "peer-" so these can be told apart from the user's own messages in
        // session.received.
        session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("peer-voice").setMsgType(2).setSenderId(peer)
                .setGroupId(group.groupId).setGroupType(1).addAttch(ProtoIM.ImMsgAttach.newBuilder()
                        .setAttachId("pv1000302").setAttachType(2).setAttachUrl("pv1000302.amr").setAttachPlaytime(2)).build());
        session.server.deliver(ProtoIM.ImMsg.newBuilder().setMsgId("peer-image").setMsgType(3).setSenderId(peer)
                .setGroupId(group.groupId).setGroupType(1).addAttch(ProtoIM.ImMsgAttach.newBuilder()
                        .setAttachId("pi1000302").setAttachType(3).setAttachUrl("pi1000302_Small.png")).build());

        assertTrue(ImSession.await(() -> session.received.stream().filter(m -> m.getMsgId().startsWith("peer-")).count() == 2));
        XMessage receivedVoice = IMManager.getManager().getXMessageInfo(group.groupId, "peer-voice", 0);
        // No download is started here; the test waits until the local voice file reaches the
        // peer's length, then compares contents.
        File voiceFile = new File(IMManager.getManager().getLocalVoicePath(receivedVoice));
        assertTrue(ImSession.await(() -> voiceFile.length() == peerVoice.length));
        assertArrayEquals(peerVoice, Files.readAllBytes(voiceFile.toPath()));

        XMessage receivedImage = IMManager.getManager().getXMessageInfo(group.groupId, "peer-image", 0);
        File imageFile = new File(session.app.getCacheDir(), "peer-image.png");
        boolean[] done = {false};
        // The image is fetched only on request: getServerImagePath, called with 3, gives the URL,
        // and the file is written to a chosen path in the cache directory.
        IMManager.getManager().saveAndDownLoadFile(IMManager.getManager().getServerImagePath(receivedImage, 3),
                imageFile.getAbsolutePath(), new IProgressCallBack() {
                    @Override
                    public void progress(int state, int percent, String url) {
                        // The |= keeps done true once any callback reports success.
                        done[0] |= state == ProgressState.SUCCESS.ordinal();
                    }
                });
        assertTrue(ImSession.await(() -> done[0]));
        assertArrayEquals(peerImage, Files.readAllBytes(imageFile.toPath()));

        // The voice messages are listed by their type, in the conversation and across conversations.
        assertTrue(IMManager.getManager().getAttachMessageListByGroupId(group.groupId, 2, 0, 0, Long.MAX_VALUE)
                .stream().anyMatch(m -> m.getMsgId().equals("peer-voice")));
        // The same type filter without a group id, so the voice message must also appear in the
        // list across all conversations.
        assertTrue(IMManager.getManager().getAttachMessageList(2, 0, Long.MAX_VALUE)
                .stream().anyMatch(m -> m.getMsgId().equals("peer-voice")));
    }

    @Test
    public void aDownloadWhoseWriteFailedIsTakenUpWhenAskedAgain() throws Exception {
        ImSession session = new ImSession().connect(1_000_603L);
        byte[] content = "saved later".getBytes(StandardCharsets.UTF_8);
        AtomicInteger served = new AtomicInteger();
        // Every request under "/saved-later/" gets the same reply and is counted, so the test can
        // see the first attempt reach the server.
        LocalServer.shared().route("/saved-later/", request -> {
            served.incrementAndGet();
            return new LocalServer.Reply(200, "application/octet-stream", content);
        });
        String url = "http://files.example/saved-later/note.txt";
        File folder = new File(session.app.getCacheDir(), "saved-later");
        File target = new File(folder, "note.txt");
        boolean[] done = {false};
        IProgressCallBack callBack = (state, percent, file) -> done[0] |= state == ProgressState.SUCCESS.ordinal();

        // the folder isn't there yet, so the range can't be written
        IMManager.getManager().saveAndDownLoadFile(url, target.getAbsolutePath(), callBack);
        // Waits until the first call has made two requests; the sleep lets that attempt finish
        // before the folder exists, so only the second call can succeed.
        assertTrue(ImSession.await(() -> served.get() == 2));
        Thread.sleep(300);
        assertTrue(folder.mkdirs());
        // The same URL and target are asked for again; success here means the earlier failed
        // attempt doesn't stand in the way of a new one.
        IMManager.getManager().saveAndDownLoadFile(url, target.getAbsolutePath(), callBack);
        assertTrue(ImSession.await(() -> done[0]));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
