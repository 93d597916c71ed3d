package cn.dornezo.passguard;

/**
 * Stand-in for the secure keyboard SDK's link from keyboard to field: the field shows one mask
 * character per character held by the keyboard (the characters themselves stay in the native
 * buffer).
 */
public class EditListener {

    private final PassGuardEdit edit;

    public EditListener(PassGuardEdit edit) {
        this.edit = edit;
    }

    void onLengthChanged(int length) {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < length; i++) {
            mask.append('\u2022');
        }
        edit.setText(mask);
    }
}
