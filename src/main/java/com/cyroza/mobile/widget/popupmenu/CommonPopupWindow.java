/*
 * Shows a list menu of PopupModel rows in a focusable PopupWindow whose content is an inflated
 * layout holding a ListView inside a background container. The constructor and setDatas choose the
 * list divider from the first model. setWidth, setBackground and setOff store the width, arrow
 * style and offsets that a later show call applies. Each show variant sets the width, height and
 * animation. It then either drops the window under the anchor using the stored offsets, or places
 * it at a screen position from calculatePopWindowPos, which also swaps the arrow background.
 */
package com.cyroza.mobile.widget.popupmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.ecmall.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CommonPopupWindow {
    /**
     * Width choices for setWidth; any value other than SMALL gives the large width.
     */
    public static final int POPMENU_WIDTH_TYPE_LARGE = 1;
    public static final int POPMENU_WIDTH_TYPE_SMALL = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PopMenuWidthType {
    }


    /**
     * Arrow choices for setBackground and the show animations; any value other than LEFT is
     * treated as right.
     */
    public static final int POPMENU_ARROW_LEFT = 1;
    public static final int POPMENU_ARROW_RIGHT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PopMenuArrowType {
    }

    /**
     * These sizes are in dp and are turned into pixels through ScreenUtils.dip2px where they are
     * used.
     */
    private final int POPUPMENU_WIDTH_VALUE1 = 202;//大弹出框的宽度
    private final int POPUPMENU_WIDTH_VALUE2 = 167;//小弹出框的宽度
    private final int POPUPMENU_ITEM_HEIGHT = 45;//Item的标准高度

    private PopupWindow mPopupWindow;
    private ListView mListView;
    private Context mContext;
    private LinearLayout mPopmenuLayout;
    private PopupAdapter mAdapter;
    private View mLocalView;
    private List<PopupModel> mDatas;
    private int mXOff = 0;
    private int mYOff = 0;
    private int mWidth = 0;
    /**
     * Stays 0 until setBackground runs, so by default show picks the right-side animation.
     */
    private int mArrowType;//弹窗样式

    public CommonPopupWindow(Context context, List<PopupModel> models) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        mLocalView = LayoutInflater.from(context).inflate(R.layout.popmenu_layout, null);
        mPopmenuLayout = (LinearLayout) mLocalView.findViewById(R.id.ll_pop_bg);
        mListView = (ListView) mLocalView.findViewById(R.id.lv_pop_list);
        mAdapter = new PopupAdapter(context, models);
        mListView.setAdapter(mAdapter);
        // Only the first model decides the divider: an icon id above zero picks the icon divider.
        // A null or empty list keeps the ListView's default divider.
        if (models != null && models.size() > 0) {
            if (models.get(0).drawableId > 0) {
                mListView.setDivider(context.getResources().getDrawable(R.drawable.popmenu_listview_icon_divider));
                mListView.setDividerHeight(1);
            } else {
                mListView.setDivider(context.getResources().getDrawable(R.drawable.popmenu_listview_noicon_divider));
                mListView.setDividerHeight(1);
            }
        }
        // Code that holds only the ListView, such as an item click listener that receives it as
        // parent, can get the window back from this tag.
        mListView.setTag(mPopupWindow);
        mPopupWindow.setContentView(mLocalView);
        mXOff = 0;
        // By default the dropdown sits 14dp above the anchor's bottom edge and uses the large
        // width and the right-arrow background.
        mYOff = ScreenUtils.dip2px(mContext, -14);
        mWidth = ScreenUtils.dip2px(mContext, POPUPMENU_WIDTH_VALUE1);
        mPopmenuLayout.setBackgroundResource(R.drawable.popmenu_bg_right);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    public void setDatas(List<PopupModel> models) {
        mDatas = models;
        // A null or empty list is stored, but the adapter and divider are left unchanged, so the
        // old rows stay visible.
        if (models != null && models.size() > 0) {
            if (models.get(0).drawableId > 0) {
                mListView.setDivider(mContext.getResources().getDrawable(R.drawable.popmenu_listview_icon_divider));
                mListView.setDividerHeight(1);
            } else {
                mListView.setDivider(mContext.getResources().getDrawable(R.drawable.popmenu_listview_noicon_divider));
                mListView.setDividerHeight(1);
            }
            if (mAdapter != null) {
                mAdapter.updateAdapter(models);
            }
        }
    }

    /**
     * Only stores the pixel width; the show methods apply it to the window.
     */
    public void setWidth(@PopMenuWidthType int type) {
        if (type == POPMENU_WIDTH_TYPE_SMALL) {
            mWidth = ScreenUtils.dip2px(mContext, POPUPMENU_WIDTH_VALUE2);
        } else {
            mWidth = ScreenUtils.dip2px(mContext, POPUPMENU_WIDTH_VALUE1);
        }

    }

    /**
     * The background changes at once, and show reads the stored type to choose the animation. A
     * located show replaces this background in calculatePopWindowPos.
     */
    public void setBackground(@PopMenuArrowType int type) {
        mArrowType = type;
        if (type == POPMENU_ARROW_LEFT) {
            mPopmenuLayout.setBackgroundResource(R.drawable.popmenu_bg_left);
        } else {
            mPopmenuLayout.setBackgroundResource(R.drawable.popmenu_bg_right);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    public void setOff(int xOff, int yOff) {
        mXOff = xOff;
        mYOff = yOff;
    }

    /**
     * Reads the window itself, so it matches mWidth only after a show call has set it.
     */
    public int getWidth() {
        return mPopupWindow.getWidth();
    }

    public void setSoftInputMode(int mode) {
        mPopupWindow.setSoftInputMode(mode);
    }

    public void show(View view) {
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mArrowType == POPMENU_ARROW_LEFT) {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_left);
        } else {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_right);
        }
        mPopupWindow.showAsDropDown(view, mXOff, mYOff);
        mPopupWindow.update();
    }

    /**
     * When showAtLocation is true, the menu is aligned to the screen's right edge; when false,
     * this works like show(View).
     */
    public void show(View view, boolean showAtLocation) {
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mArrowType == POPMENU_ARROW_LEFT) {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_left);
        } else {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_right);
        }
        if (showAtLocation) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int[] pos = calculatePopWindowPos(view, mLocalView, false);
            mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos[0], pos[1]);
        } else
            mPopupWindow.showAsDropDown(view, mXOff, mYOff);
        mPopupWindow.update();
    }

    /**
     * Same as the two-argument show, except that a located window starts at mXOff from the
     * screen's left edge.
     */
    public void showAtLeft(View view, boolean showAtLocation) {
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mArrowType == POPMENU_ARROW_LEFT) {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_left);
        } else {
            mPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow_right);
        }
        if (showAtLocation) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int[] pos = calculatePopWindowPos(view, mLocalView, true);
            mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos[0], pos[1]);
        } else
            mPopupWindow.showAsDropDown(view, mXOff, mYOff);
        mPopupWindow.update();
    }

    /**
     * 计算PopWindow的位置
     * @param anchorView  绑定PopWindow的View
     * @param popView     PopWindow本身的View
     * @param isAlignLeft 对齐方式：左（true）、 右（false）
     */
    private int[] calculatePopWindowPos(View anchorView, View popView, boolean isAlignLeft) {
        final int popWindowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // Zero specs mean UNSPECIFIED, so this gives the content's natural height.
        popView.measure(0, 0);
        boolean isNeedShowUp;
        int popupHeight;
        int count = mAdapter.getCount();
        // With several rows, the height is rebuilt. extra is the measured popup height minus one
        // standard 45dp row, treated as the space around the list. Each row's natural height and
        // the dividers are then added. Example: three 135px rows, 1px dividers and an extra of 40
        // give 405 + 2 + 40 = 447.
        if (count > 1) {
            int extra = popView.getMeasuredHeight() - ScreenUtils.dip2px(mContext, POPUPMENU_ITEM_HEIGHT);
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                View itemView = mAdapter.getView(i, null, mListView);
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += itemView.getMeasuredHeight();
            }
            popupHeight = totalHeight + mListView.getDividerHeight() * (count - 1) + extra;
        } else {
            popupHeight = popView.getMeasuredHeight();
        }
        int popupWidth = mWidth;
        // The popup flips above the anchor when the space below it is smaller than the popup.
        // Example: a screen height of 1920 with an anchor top of 1600 and height of 100 leaves
        // 220px, so a 447px popup goes above with its top at 1600 - 447 = 1153.
        isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popupHeight);
        if (isNeedShowUp) {
            // Right alignment puts the popup flush with the screen's right edge, for example 1080
            // - 606 = 474. Left alignment uses mXOff as an absolute x.
            popWindowPos[0] = isAlignLeft ? mXOff : screenWidth - popupWidth;
            popWindowPos[1] = (anchorLoc[1]) - popupHeight;
            // The _down backgrounds are used only when the popup sits above the anchor.
            mPopmenuLayout.setBackgroundResource(isAlignLeft ? R.drawable.popmenu_bg_left_down : R.drawable.popmenu_bg_right_down);
        } else {
            popWindowPos[0] = isAlignLeft ? mXOff : screenWidth - popupWidth;
            popWindowPos[1] = anchorLoc[1] + anchorHeight;
            mPopmenuLayout.setBackgroundResource(isAlignLeft ? R.drawable.popmenu_bg_left : R.drawable.popmenu_bg_right);
        }
        return popWindowPos;
    }
}
