/*
 * Sends a 200 KiB random file through the big-file upload, pausing it from the first progress
 * callback, then resumes it and checks the server holds the exact bytes plus a group message of
 * type 6 naming the same attachment. The stored message is then downloaded and compared with the
 * original. Progress codes from both listeners go into copy-on-write lists that the test polls
 * through ImSession.await.
 */
package com.cyroza.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyroza.im.constants.ProgressState;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.model.entity.FileParamBean;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.listener.IFileProgressCallBack;
import com.cyroza.im.protobuf.common.ProtoIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ImBackend;

/** A big file over the file channel: upload with progress, pause and resume, download back. */
@RunWith(RobolectricTestRunner.class)
public class ImBigFileTest {

    @Test
    public void uploadPausesResumesCompletesAndDownloadsBack() throws Exception {
        long me = 1_000_701L, peer = 1_000_702L;
        ImSession session = new ImSession().connect(me);
        ImBackend.Group group = session.server.group("g-1000701-1000702", 1, 0, me, peer);
        byte[] content = new byte[200 * 1024];
        // A fixed seed gives the same content on every run.
        new Random(7).nextBytes(content);
        File file = new File(session.app.getCacheDir(), "report-1000701.bin");
        Files.write(file.toPath(), content);

        List<Integer> uploadCodes = new CopyOnWriteArrayList<>();
        AtomicReference<XMessage> uploading = new AtomicReference<>();
        IMManager.getManager().setUpLoadFileProgressListener(new IFileProgressCallBack() {
            @Override
            public void progress(int code, int percent, XMessage message) {
                uploadCodes.add(code);
                // compareAndSet lets only the first callback pause the upload; later callbacks
                // just record their code.
                if (uploading.compareAndSet(null, message)) {
                    IMManager.getManager().pauseUploadFile(message);
                }
            }
        });
        FileParamBean target = new FileParamBean();
        target.setGroupid(group.groupId);
        target.setGroupType(1);
        // One target, the test group with group type 1; the upload starts from the file path, and
        // the message it creates is learned from the callback.
        IMManager.getManager().beginToUploadFileByUsers(List.of(target), file.getAbsolutePath());

        // Polls the stored copy of the uploading message until its attach status is PAUSE.
        assertTrue(ImSession.await(() -> uploading.get() != null && IMManager.getManager()
                .getXMessageInfo(group.groupId, uploading.get().getMsgId(), 0).getAttachStatus() == ProgressState.PAUSE.ordinal()));
        XMessage paused = uploading.get();
        // The server holds fewer bytes than the file, so the upload stopped partway.
        assertTrue(session.server.uploaded(paused.getAttachId()) < content.length);

        IMManager.getManager().reStartUploadFile(paused);
        // Code 2 is what the test waits for before checking that the server's copy equals the
        // file.
        assertTrue(ImSession.await(() -> uploadCodes.contains(2)));
        assertArrayEquals(content, session.server.bigFile(paused.getAttachId()));
        // The group message shows up on the server after the upload, and its first attachment
        // carries the same id.
        assertTrue(ImSession.await(() -> group.message(paused.getMsgId()) != null));
        ProtoIM.ImMsg sent = group.message(paused.getMsgId());
        assertEquals(6, sent.getMsgType());
        assertEquals(paused.getAttachId(), sent.getAttch(0).getAttachId());

        List<Integer> downloadCodes = new CopyOnWriteArrayList<>();
        IMManager.getManager().setDownLoadFileProgressListener((code, percent, message) -> downloadCodes.add(code));
        XMessage stored = IMManager.getManager().getXMessageInfo(group.groupId, paused.getMsgId(), 0);
        IMManager.getManager().beginToDownLoadFile(stored);
        assertTrue(ImSession.await(() -> downloadCodes.contains(2)));
        // The downloaded file lies at the file box path plus the stored attachment URL.
        File downloaded = new File(IMManager.getManager().getFileBoxPath() + stored.getAttachUrl());
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }
}
