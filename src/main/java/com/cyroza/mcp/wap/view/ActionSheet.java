/*
 * Builds a new bottom-anchored Dialog on each show call, from the items, checked index and
 * listener set beforehand. Each item view captures its own index and dismisses the dialog before
 * notifying the listener. The cancel button goes through Dialog.cancel, so it reaches the same
 * OnCancelListener as the back key.
 */
package com.cyroza.mcp.wap.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.mcp.wap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sliding up from the bottom of the screen, with a cancel button under its items. Picking an
 * item closes it and tells the listener the item; cancel (button or back key) tells onCancel.
 */
public class ActionSheet {
    private final Activity mActivity;
    /**
     * Items accumulate across addMenuItem calls and are never cleared, so adding twice shows both
     * sets in order.
     */
    private final List<String> mItems = new ArrayList<>();
    /**
     * -1 matches no index, so by default no item is marked selected.
     */
    private int mCheckedItem = -1;
    private MenuListener mMenuListener;

    public interface MenuListener {
        void onItemSelected(int index, String item);

        void onCancel();
    }

    public ActionSheet(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param index the item shown as selected; -1 for none
     */
    public void setCheckedItem(int index) {
        mCheckedItem = index;
    }

    /**
     * Appends items in array order. The index passed to the listener is the item's position in
     * this combined list, not in the array.
     */
    public void addMenuItem(String[] items) {
        for (String item : items) {
            mItems.add(item);
        }
    }

    public void setMenuListener(MenuListener listener) {
        mMenuListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(mActivity, R.style.wap_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View sheet = inflater.inflate(R.layout.wap_sheetdialog_sheet_layout, null);
        LinearLayout menuItems = (LinearLayout) sheet.findViewById(R.id.menu_items);
        for (int i = 0; i < mItems.size(); i++) {
            // Holds a copy of i because the anonymous click listener needs an effectively final
            // value.
            final int index = i;
            TextView itemView = (TextView) inflater.inflate(R.layout.wap_sheetdialog_sheet_item, menuItems, false);
            itemView.setText(mItems.get(i));
            // Only the item at mCheckedItem gets the selected state; an index outside the list
            // marks nothing.
            itemView.setSelected(i == mCheckedItem);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss rather than cancel, so picking an item does not also fire
                    // onCancel. The listener field is read at click time, so a listener set after
                    // show still hears the choice.
                    dialog.dismiss();
                    if (mMenuListener != null) {
                        mMenuListener.onItemSelected(index, mItems.get(index));
                    }
                }
            });
            menuItems.addView(itemView);
        }
        sheet.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs the OnCancelListener below and then dismisses. A back-key press on
                // the dialog goes through the same cancel path.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mMenuListener != null) {
                    mMenuListener.onCancel();
                }
            }
        });
        dialog.setContentView(sheet);
        // The window is adjusted after setContentView. Bottom gravity with a MATCH_PARENT width
        // pins the sheet to the bottom across the full screen width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
