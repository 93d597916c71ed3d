package cn.dornezo.passguard;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the secure keyboard SDK's selection callback: creates no action mode, so the secure
 * field offers no copy or paste.
 */
public class ActionCallback implements ActionMode.Callback {

    public ActionCallback(PassGuardEdit edit) {
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    public void onDestroyActionMode(ActionMode mode) {
    }
}
