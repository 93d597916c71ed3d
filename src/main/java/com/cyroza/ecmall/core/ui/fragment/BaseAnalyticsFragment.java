/*
 * Forwards fragment lifecycle and visibility changes to the Sensors Data auto-track helper, so
 * page views are recorded without code in subclasses. These changes are resume, show/hide, the
 * user-visible hint and view creation. Each override calls super before tracking.
 */
package com.cyroza.ecmall.core.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BaseAnalyticsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /*
    *
   * 设置Fragment的显示和隐藏
   * 即fragment由隐藏到显示，或者由显示到隐藏；
    * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers pager-style fragments, where visibility comes from this hint rather than from
        // show/hide.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public boolean isGMClickPv(){
        // Returns false unless a subclass overrides it.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
