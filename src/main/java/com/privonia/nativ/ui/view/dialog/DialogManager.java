package com.privonia.nativ.ui.view.dialog;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's dialogs one at a time: a dialog asked for while another is shown waits, and
 * when the shown one is dismissed the waiting one of the highest level (the earliest among equals)
 * follows.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Waiting> waiting = new ArrayList<>();
    private IDialogBuilder showing;

    private static final class Waiting {
        final IDialogBuilder builder;
        final int level;

        Waiting(IDialogBuilder builder, int level) {
            this.builder = builder;
            this.level = level;
        }
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(IDialogBuilder builder, int level) {
        main.post(() -> {
            waiting.add(new Waiting(builder, level));
            showNext();
        });
    }

    private void showNext() {
        if (showing != null || waiting.isEmpty()) {
            return;
        }
        Waiting next = waiting.get(0);
        for (Waiting candidate : waiting) {
            if (candidate.level > next.level) {
                next = candidate;
            }
        }
        waiting.remove(next);
        IDialogBuilder builder = next.builder;
        Dialog dialog = builder.build();
        showing = builder;
        dialog.setOnDismissListener(d -> {
            showing = null;
            showNext();
        });
        try {
            builder.show();
        } catch (RuntimeException e) {
            // a dialog whose window is gone (its activity finished) is skipped
            showing = null;
            showNext();
        }
    }
}
