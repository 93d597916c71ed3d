/*
 * Base fragment whose onCreateView inflates the layout id from getResource and stores the host
 * activity as mContext. It then calls getBundleArg, initView and setListeners in that order, so
 * subclasses read their arguments before building views and attach listeners after. The typed
 * finder helpers search mRootView; the other lifecycle overrides only log.
 */
package com.cyroza.ecmall.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseFragment extends BaseAnalyticsFragment {

    public View mRootView;
    public Context mContext;
    private final static String TAG = "BaseFragment";
    protected boolean mIsVisiable;
    /**
     * Set to true in onCreateView once the root view exists.
     */
    protected boolean mPrepare;// 是否准备好 标识

    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getResource(), container, false);
        mPrepare = true;
        mContext = getActivity();
        getBundleArg();
        initView();
        setListeners();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Optional hooks, empty by default; getBundleArg runs before initView, and setListeners runs
     * after it.
     */
    public void getBundleArg(){}
    public void setListeners(){}
    public abstract int getResource();
    public abstract void initView();

    public TextView findTextView(int resId){
        // The typed finders require onCreateView to have run, since mRootView is null before that;
        // a view of another type throws ClassCastException here.
        return (TextView)mRootView.findViewById(resId);
    }

    public Button findButton(int resId){
        return (Button)mRootView.findViewById(resId);
    }

    public LinearLayout findLinearLayout(int resId){
        return (LinearLayout)mRootView.findViewById(resId);
    }

    public RelativeLayout findRelativeLayout(int resId){
        return (RelativeLayout)mRootView.findViewById(resId);
    }

    public ImageView findImageView(int resId){
        return (ImageView)mRootView.findViewById(resId);
    }

    public RatingBar findRatingBar(int resId){
        return (RatingBar)mRootView.findViewById(resId);
    }

    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked", "RedundantCast"})
    protected <T extends View> T findViewByIdHelper(int id) {
        // Unlike the typed finders, returns null instead of failing when the root view does not
        // exist yet.
        View ret = mRootView != null ? mRootView.findViewById(id) : null;
        if(ret == null) {
            return null;
        } else {
            return (T) ret;
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("TrimMemory", ">>>>> BaseFragment is onLowMemory");
    }
}
