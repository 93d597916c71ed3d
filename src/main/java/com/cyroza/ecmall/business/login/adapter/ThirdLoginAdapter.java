/*
 * Renders each ThirdLogin entry as a ThirdLoginItemView row showing an icon and a name, and reuses
 * rows through a ViewHolder stored in the view tag. When LoginManager supplies a third-login icon
 * adapter, that adapter builds the icon view. If there is no such adapter, or it returns null, a
 * plain ImageView is loaded by ImageLoadTask with a placeholder drawable. Row taps report the
 * position to the ItemClickListener, which must be set before rows are bound because getView only
 * attaches click handlers while a listener is present.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.ThirdLogin;
import com.cyroza.ecmall.business.login.layout.ThirdLoginItemView;
import com.cyroza.ecmall.business.login.task.ImageLoadTask;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.login.LoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ThirdLoginAdapter extends BaseAdapter {
    private Context context;
    private List<ThirdLogin> thirdLogins;
    private ViewHolder holder;
    private ItemClickListener listener;

    public ThirdLoginAdapter(Context context, List<ThirdLogin> thirdLogins) {
        this.context = context;
        this.thirdLogins = thirdLogins;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must be non-null.
        return thirdLogins.size();
    }

    @Override
    public Object getItem(int position) {
        return thirdLogins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ThirdLogin thirdLogin = thirdLogins.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            ThirdLoginItemView view = new ThirdLoginItemView(context);
            convertView = view;
            holder.iconContainer = view.imageLayout;
            holder.nameView = view.nameView;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reused row still holds the icon of its previous position. Clearing the container first
        // keeps icons from stacking up.
        holder.iconContainer.removeAllViews();
        View iconView;
        if (LoginManager.getLoginManager().getThirdLoginIconAdapter() == null) {
            iconView = new ImageView(context);
            ImageLoadTask.displayImage(context, thirdLogin.imgPath, (ImageView) iconView, R.drawable.third_login_load_icon);
        } else {
            iconView = LoginManager.getLoginManager().getThirdLoginIconAdapter().buildImageView(context, thirdLogin.imgPath, R.drawable.third_login_load_icon);
            // A null result from the custom builder falls back to the default loader, so every row
            // gets an icon view.
            if (iconView == null) {
                iconView = new ImageView(context);
                ImageLoadTask.displayImage(context, thirdLogin.imgPath, (ImageView) iconView, R.drawable.third_login_load_icon);
            }
        }
        // The icon fills the whole container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(iconView, params);

        holder.nameView.setText(thirdLogin.loginName);

        if (listener != null) {
            // The handler captures the final position of this bind, so it reports the row that is
            // currently shown rather than the position the view was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return convertView;
    }

    /**
     * Rows that were bound before this call have no click handler until they are bound again.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder {
        private FrameLayout iconContainer;
        private TextView nameView;
    }
}
