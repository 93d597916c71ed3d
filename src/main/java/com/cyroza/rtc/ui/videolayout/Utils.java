/*
 * Builds lists of RelativeLayout.LayoutParams that place video views inside a container: a column
 * of small fixed-size tiles above one full-size view, square grids of one to nine cells sized from
 * the container width, and a large main cell with smaller tiles beside it. Each builder returns a
 * new list in which the index order decides which slot a view gets. The dp-to-pixel helper feeds
 * every margin and tile size. Network-status and click-debounce helpers sit beside the layout
 * code, and the debounce keeps one static timestamp shared by every caller.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.cutout.utils.ScreenUtil;

import java.util.ArrayList;

public class  Utils {
    /**
     * Multiplies by the screen density and adds 0.5 before the int cast, so positive values round
     * to the nearest pixel. For example, at density 2.75, 70dp gives 192.5 + 0.5 = 193.0, which
     * becomes 193. A negative result would be truncated toward zero instead.
     */
    public static int dip2px(android.content.Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the default display's height in raw pixels as filled in by getMetrics, not in dp.
     */
    public static int getScreenHeight(android.content.Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns the default display's width in raw pixels, read the same way as getScreenHeight.
     */
    public static int getScreenWidth(android.content.Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Makes count square tiles, each 70dp on a side, pinned to the parent's top-right corner and
     * 12dp from its right edge. They stack downward from a start point of 56dp plus the status bar
     * height. If count is zero or negative, the list comes back empty.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initColumnViewParam(Context context, int containerWidth, int containerHeight, int count) {

        ArrayList<RelativeLayout.LayoutParams> paramsList = new ArrayList<>();
        int width = dip2px(context, 70);
        int height = width;
        int statusHeight = ScreenUtil.getStatusBarHeight(context);
        int toolbarHeight = dip2px(context, 56) + statusHeight;
        int rightMargin = dip2px(context, 12);
        for (int i = 0; i < count; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
            // The step down equals the tile height, so tiles touch with no gap. Example: at
            // density 2 with a 48px status bar, tiles are 140px and the start is 112 + 48 = 160.
            // Tile 2 therefore gets topMargin 280 + 160 = 440.
            params.topMargin = i * height + toolbarHeight;
            params.rightMargin = rightMargin;
            paramsList.add(params);
        }
        return paramsList;
    }

    /**
     * Returns eleven params. Indices 0 to 9 are the right-hand column tiles, and index 10 is the
     * full-size view.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> layoutParamsList = new ArrayList<>();

        int clWidth = width / 4;
        int clHeight = clWidth;

        // This view has no alignment rules, so it sits at the parent's top-left. Its height is the
        // given height plus the status bar height.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(width, height + ScreenUtil.getStatusBarHeight(context));
        //右侧 小视图竖排显示
        layoutParamsList.addAll(initColumnViewParam(context, clWidth, clHeight, 10));
        // Added after the column, so it always takes the last index.
        layoutParamsList.add(bottomLayoutParams);
        return layoutParamsList;
    }

    /**
     * One square cell whose side equals the container width, pinned to the top and centred
     * horizontally.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid1Param(Context context, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
        paramList.add(param);
        return paramList;
    }

    /**
     * Two half-width squares, one pinned left and one pinned right, both 45dp from the top.
     * Integer division can leave a one-pixel gap: a width of 1081 gives two cells of 540.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid2Param(Context context, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        int topMargin = dip2px(context, 45);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width / 2, width / 2);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param.topMargin = topMargin;
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param2.topMargin = topMargin;
        paramList.add(param);
        paramList.add(param2);
        return paramList;
    }

    /**
     * Two half-width squares form the top row, and the third is centred horizontally below them.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid3Param(Context context, int width, int height) {
        int topMargin = dip2px(context, 45);
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param1.topMargin = topMargin;
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param2.topMargin = topMargin;
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        param3.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
        param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        // 最后一个view
        param3.topMargin = topMargin + width / 2;

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);
        return paramList;
    }

    /**
     * A 2x2 grid of half-width squares. The list order is top-left, top-right, bottom-left,
     * bottom-right.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int width, int height) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(width / 2, width / 2);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(width / 2, width / 2);

        int mWidth = width / 2;
        int topMargin = dip2px(context, 45);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param1.topMargin = topMargin;
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param2.topMargin = topMargin;
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        // The second row starts one cell side below the first, because each cell's height equals
        // its width.
        param3.topMargin = mWidth + topMargin;

        param4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
        param4.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param4.topMargin = mWidth + topMargin;

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);
        paramList.add(param4);
        return paramList;
    }

    /**
     * Lays out count cells of one-third width in rows of three, starting 45dp from the top. A
     * count above nine keeps adding rows below.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int width, int height, int count) {
        int topMargin = dip2px(context, 45);
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        int mWidth = width / 3;
        for (int index = 0; index < count; index++) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth, mWidth);
            // Row is index / 3 and column is index % 3. Column 0 is pinned left, column 1 is
            // centred, and column 2 is pinned right. Example: index 7 falls in row 2, column 1.
            // With width 1080 at density 3 it is centred at topMargin 2 * 360 + 135 = 855.
            int hLine = index / 3;
            int vLine = index % 3;
            if (vLine == 0) {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
            } else if (vLine == 1) {
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
            }
            param.topMargin = hLine * mWidth + topMargin;
            paramList.add(param);
        }
        return paramList;
    }

    /**
     * Two cells of clWidth by clHeight sit side by side from the top-left, using left margins of 0
     * and clWidth. A 1x1 params with no rules closes the list.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initMidd2ViewParam(Context context, int clWidth, int clHeight) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        // dip2px of 0 always yields 0, so both cells start at the parent's top edge.
        int topMargin = dip2px(context, 0);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(clWidth, clHeight);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param1.topMargin = topMargin;

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(clWidth, clHeight);
        param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param2.topMargin = topMargin;
        param2.leftMargin = clWidth;

        // 1x1 占位
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(1, 1);

        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);
        return paramList;
    }

    /**
     * One main cell of clWidth by clHeight sits at the top-left. To its right are six half-size
     * tiles in three columns of two rows, and a 1x1 params with no rules comes last. Example:
     * clWidth 600 and clHeight 400 give 300x200 tiles, with column lefts of 600, 900 and 1200 and
     * row tops of 0 and 200. The tiles end at 1500px from the left.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initMiddViewParam(Context context, int clWidth, int clHeight, int count) {
        ArrayList<RelativeLayout.LayoutParams> paramList = new ArrayList<>();
        int mClWidth = clWidth / 2;
        int mClHeight = clHeight / 2;
        int topMargin = dip2px(context, 0);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(clWidth, clHeight);
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐


        // The first tile column sits immediately right of the main cell, with its top tile here
        // and its bottom tile in param3.
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param2.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param2.topMargin = topMargin;
        param2.leftMargin = clWidth;

        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param3.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param3.topMargin = topMargin + mClHeight;
        param3.leftMargin = clWidth;

        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param4.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param4.topMargin = topMargin;
        param4.leftMargin = clWidth + mClWidth;

        // Despite the name, param7 is the bottom tile of the second column.
        RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param7.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param7.topMargin = topMargin + mClHeight;
        param7.leftMargin = clWidth + mClWidth;

        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param5.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param5.topMargin = mClHeight + topMargin;
        param5.leftMargin = clWidth + 2 * mClWidth;

        RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(mClWidth, mClHeight);
        param6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
        param6.addRule(RelativeLayout.ALIGN_PARENT_TOP);//上对齐
        param6.topMargin = topMargin;
        param6.leftMargin = clWidth + 2 * mClWidth;

        // 1x1 占位
        RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(1, 1);
        paramList.add(param1);
        paramList.add(param2);
        paramList.add(param3);
        paramList.add(param4);
        // Order in the list: index 0 is the main cell, indices 1 and 2 are the first column (top,
        // then bottom), and indices 3 and 4 are the second column (top, then bottom). In the third
        // column the bottom tile, index 5, comes before the top tile, index 6. The 1x1 params is
        // index 7.
        paramList.add(param7);
        paramList.add(param5);
        paramList.add(param6);
        paramList.add(param9);
        return paramList;
    }

    /**
     * 判断是否连接网络  true 连接   false 没有连接
     */
    public static boolean isConnect(Context context) {
        // Looks up the service through the application context. The method returns true only when
        // there is an active network and it reports isAvailable. It does not check isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Time of the last click that was let through. It starts at 0, so the first call is not
     * treated as a double click.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 1000ms has passed since the last call that was let through. A
     * rejected call does not move the timestamp, so rapid tapping cannot stretch the window.
     * Example: a click accepted at 5000, then calls at 5800 (true) and at 6000 (1000 is not below
     * 1000, so false). The call at 6000 becomes the new mark.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
