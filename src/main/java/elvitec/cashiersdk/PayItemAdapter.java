package elvitec.cashiersdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brividex.gcoin.sdk.common.GBaseLvAdapter;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.PayItem;

public class PayItemAdapter extends GBaseLvAdapter<PayItem> {

    public String selectIconUrl;

    public PayItemAdapter(Context ctx) {
        super(ctx);
    }

    public void setSelectIconUrl(String url) {
        selectIconUrl = url;
    }

    /**
     * Reuses convertView through its ViewHolder tag; empty fields fall back to a default image or
     * empty text, so a recycled row does not keep the image or text of an earlier item.
     */
    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PayItem item = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.g_stand_pay_item, parent, false);
            holder.checkBox = convertView.findViewById(R.id.i_checkbox);
            holder.payWayImage = convertView.findViewById(R.id.img_pay_way);
            holder.payWayText = convertView.findViewById(R.id.tv_pay_way);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (! TextUtils.isEmpty(item.bankIma)) {
            ImageLoader.loadImage(mContext, replaceVersionTag(item.bankIma), holder.payWayImage, R.mipmap.g_cashier_sdk_icon_payitem_default, R.mipmap.g_cashier_sdk_icon_payitem_default );
        } else {
            holder.payWayImage.setImageResource(R.mipmap.g_cashier_sdk_icon_payitem_default);
        }

        if (! TextUtils.isEmpty(item.bankName)) {
            holder.payWayText.setText(item.bankName);
        } else {
            holder.payWayText.setText("");
        }

        // A chosen item shows the remote select icon only if a URL is set; otherwise the local
        // select image is shown.
        if (item.isChoose) {
            if (! TextUtils.isEmpty(selectIconUrl)) {
                ImageLoader.loadImage(mContext, selectIconUrl, holder.checkBox, R.mipmap.g_cashier_sdk_icon_select, R.mipmap.g_cashier_sdk_icon_select );
            } else {
                holder.checkBox.setImageResource(R.mipmap.g_cashier_sdk_icon_select);
            }
        } else {
            holder.checkBox.setImageResource(R.mipmap.g_cashier_sdk_icon_unselect);
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView checkBox;
        public ImageView payWayImage;
        public TextView payWayText;
    }

    /**
     * 替换 version tag为 Android_3
     */
    private String replaceVersionTag(String src) {

        String replaceValue = "Android_3";
        if (src.contains("VERSION")) {
            return src.replace("VERSION", replaceValue);
        }
        return src;
    }
}
