// Stand-in for the QPopuWindow long-press menu library (not on Maven Central): a popup with one
// text item per label in a row, shown above the point given; a tap on an item reports the bound
// view, its bind id and the item's index, then closes the popup.
package cn.andy.qpopuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QPopuWindow extends PopupWindow {

    public interface OnPopuListItemClickListener {
        void onPopuListItemClick(View anchorView, int anchorViewPosition, int position);
    }

    public final Builder builder = new Builder();
    private final Context context;
    private final LinearLayout items;

    private QPopuWindow(Context context) {
        super(context);
        this.context = context;
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        items.setBackgroundColor(Color.DKGRAY);
        setContentView(items);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** A new popup for the context. */
    public static QPopuWindow getInstance(Context context) {
        return new QPopuWindow(context);
    }

    public class Builder {
        private View anchorView;
        private int bindId;
        private String[] labels = new String[0];
        private int pointerX;
        private int pointerY;
        private OnPopuListItemClickListener listener;

        public Builder bindView(View view, int position) {
            anchorView = view;
            bindId = position;
            return this;
        }

        public Builder setPopupItemList(String[] list) {
            labels = list;
            return this;
        }

        /** The screen point the popup points at (it shows above it, centred). */
        public Builder setPointers(int x, int y) {
            pointerX = x;
            pointerY = y;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener l) {
            listener = l;
            return this;
        }

        public QPopuWindow show() {
            items.removeAllViews();
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < labels.length; i++) {
                final int index = i;
                TextView item = new TextView(context);
                item.setText(labels[i]);
                item.setTextColor(Color.WHITE);
                item.setPadding(padding, padding / 2, padding, padding / 2);
                item.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onPopuListItemClick(anchorView, bindId, index);
                    }
                });
                items.addView(item);
            }
            items.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAtLocation(anchorView, Gravity.NO_GRAVITY, pointerX - items.getMeasuredWidth() / 2,
                    pointerY - items.getMeasuredHeight());
            return QPopuWindow.this;
        }
    }
}
