/*
 * Builds a bottom dialog that lists the user's consume delivery orders page by page and hands the
 * tapped order to a CallBack. The Builder inflates the view, wires the close, tap, refresh,
 * load-more and search handlers, then sizes the window. Every list change goes through
 * userQueryAllOrder, which reads the shared mPageNumber and searchKey and sends one request. On
 * success page 1 replaces the list and any later page is appended. Refresh and a new or cleared
 * search reset mPageNumber to 1, and only a non-empty page advances it.
 */
package com.privonia.nativ.gmimchat.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.gmimchat.chat.ChatInfoManager.IMSdkManager;
import com.privonia.nativ.gmimchat.chat.adapter.LogisticsOrderAdapter;
import com.privonia.nativ.gmimchat.chat.dto.OrderListBean;
import com.privonia.nativ.gmimchat.iminterface.ImServeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.gmimchat.R;

/**
 * 选择物流订单
 */
public class LogisticsOrderDialog {
    /**
     * Receives the order the user taps; the dialog dismisses itself right after this call.
     */
    public interface CallBack {
        /**
         * 选择物流订单
         *
         * @param bean 订单信息对象
         */
        void onSendClick(OrderListBean.RecordsBean bean);
    }

    public static final class Builder {
        private RecyclerView recyclerView;
        private LogisticsOrderAdapter mAdapter;
        private SmartRefreshLayout mRefreshLayout;
        private EditText mEtSearch;
        private List<OrderListBean.RecordsBean> orderList = new ArrayList<>();
        /**
         * Next page to request, starting at 1. It only goes up after a page returns records, so a
         * load-more after an empty or failed page asks for the same page again.
         */
        private int mPageNumber = 1;
        /**
         * Null means no keyword. It is set from the search box on the keyboard's search action and
         * sent as searchKeys.
         */
        private String searchKey;
        private final Dialog mDialog;
        private final View contentView;
        private Context mContext;
        private CallBack sendCallBack;

        public Builder(Context context, CallBack callBack) {
            this.mContext = context;
            this.sendCallBack = callBack;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_logistics_order, null);
            // This runs before mDialog is assigned, which works because the handlers it sets read
            // mDialog only when they fire. It also sends the first page request.
            initView(contentView);
            mDialog = new Dialog(context, R.style.BottomDialog);
            mDialog.setContentView(contentView);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width, and screen height minus the status bar: a 2400 px screen with a
            // 96 px status bar gives 2304 px.
            layoutParams.width = DensityUtils.getScreenWidth(context);
            layoutParams.height = DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context);
            window.setAttributes(layoutParams);
        }

        /**
         * Returns the builder so the call can be chained after the constructor.
         */
        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        private void initView(View view) {
            view.findViewById(R.id.iv_close).setOnClickListener(v -> {
                mDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            recyclerView = view.findViewById(R.id.mRecyclerView);
            mRefreshLayout = view.findViewById(R.id.refresh_order);
            mEtSearch = view.findViewById(R.id.et_search);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new LogisticsOrderAdapter(mContext, orderList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.bindToRecyclerView(recyclerView);
            mAdapter.setEmptyView(R.layout.layout_logistics_order_empty);

            mAdapter.setOnItemClicked(bean -> {
                if (sendCallBack != null) {
                    sendCallBack.onSendClick(bean);
                }
                mDialog.dismiss();

            });

            userQueryAllOrder();
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The loading indicator stops after 1500 ms whether or not the response has
                    // arrived; the request itself carries on.
                    mRefreshLayout.finishLoadMore(1500);
                    userQueryAllOrder();
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mRefreshLayout.finishRefresh(1500);
                    // Refresh keeps the current searchKey and only restarts from page 1, so
                    // refreshing during a search reloads that search's first page.
                    mPageNumber = 1;
                    userQueryAllOrder();
                }
            });
            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing alone sends no request. Only emptying the box drops the keyword and
                    // reloads all orders from page 1.
                    if (TextUtils.isEmpty(s)) {
                        mPageNumber = 1;
                        searchKey = null;
                        userQueryAllOrder();
                    }
                }
            });
            mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
                // IME_NULL covers an Enter key that carries no IME action, such as on a hardware
                // keyboard, so both keys start a trimmed keyword search from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    mPageNumber = 1;
                    searchKey = mEtSearch.getText().toString().trim();
                    userQueryAllOrder();
                    return true;
                }
                return false;
            });
        }


        public void userQueryAllOrder() {
            //订单搜索接口参数
            Map<String, Object> params = new HashMap<>();
            List<String> deliverTypeList = new ArrayList<>();
            deliverTypeList.add("EXPRESS");//快递
            deliverTypeList.add("MALL");//商城订单
            params.put("pageSize", 10);//每页数据量
            params.put("pageNumber", mPageNumber);//页码
            params.put("searchKeys", searchKey);//搜索关键字
            params.put("orderFormat", "CONSUME");//订单类型，消费单
            params.put("orderType", "CONSUME_DELIVERY");//订单类型，消费单
            params.put("deliverTypeList", deliverTypeList);//订单类型，消费单 快递
            // Page and keyword as sent, captured so the callback can tell whether this response
            // still matches the dialog's state.
            final int requestPage = mPageNumber;
            final String requestKey = searchKey;
            // With no listener registered, no request is sent and the list stays as it is.
            if (IMSdkManager.getInstance().getImNetListeren() != null) {
                IMSdkManager.getInstance().getImNetListeren().userQueryAllOrder(params, new ImServeCallback<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean bean) {
                        // A response for a page or a search other than the current one is
                        // outdated.
                        if (requestPage != mPageNumber || !TextUtils.equals(requestKey, searchKey)) {
                            // For example, page 2 is in flight when the user pulls to refresh.
                            // mPageNumber becomes 1, so the page 2 result arrives with 2 != 1 and
                            // is dropped.
                            return;
                        }
                        if (requestPage == 1) {
                            // Page 1 replaces the list; a later page appends to it.
                            orderList.clear();
                        }
                        if (null != bean && null != bean.getRecords() && bean.getRecords().size() > 0) {
                            // A null or empty page leaves mPageNumber unchanged, and on page 1 it
                            // leaves the list cleared.
                            orderList.addAll(bean.getRecords());
                            mPageNumber++;
                        }
                        mAdapter.notifyDataSetChanged();
                        // A first page scrolls the list back to the top.
                        if (requestPage == 1) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A failed request shows the returned message and leaves the list and page
                        // number untouched, so a retry asks for the same page.
                        ToastUtils.showCenterToast(errorMessage);
                    }
                });
            }
        }

    }

}
