/*
 * Binds a list of CheckReason question and answer pairs into list rows, inflating tips_item_view
 * and reusing rows through a ViewHolder kept in the view tag. For each answer, getView asks
 * LoginUtils.getNumber for a phone number; when that number appears in the text, it is wrapped in
 * a clickable span that dials it through PhoneUtils.callPhone. The holder field is reassigned on
 * every getView call, so it only refers to the row being bound at that moment.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.CheckReason;
import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.PhoneUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class CheckReasonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ViewHolder holder;
    private List<CheckReason> reasons;
    private Context context;

    public CheckReasonAdapter(Context context, List<CheckReason> reasons) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index reasons directly, so they rely on
        // the list being non-null whenever the count is positive.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CheckReason reason = reasons.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.tips_item_view, parent, false);

            holder.questionView = (TextView) convertView.findViewById(R.id.tv_ask);
            holder.answerView = (TextView) convertView.findViewById(R.id.tv_answer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.questionView.setText(reason.question);

        String phoneNumber = LoginUtils.getNumber(reason.solution);

        CharSequence answer = reason.solution;
        // Only the first occurrence is linked. start is -1 when the solution is null, the number
        // is empty, or the number is not in the text. For example, "Call 400-123 now" with number
        // "400-123" gives start 5, and the span covers indices 5 to 12.
        int start = (reason.solution == null || TextUtils.isEmpty(phoneNumber)) ? -1 : reason.solution.indexOf(phoneNumber);
        if (start >= 0) {
            SpannableString spannable = new SpannableString(reason.solution);
            spannable.setSpan(createCallSpan(phoneNumber), start, start + phoneNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan taps only reach onClick when the TextView has LinkMovementMethod.
            holder.answerView.setMovementMethod(LinkMovementMethod.getInstance());
            answer = spannable;
        }
        holder.answerView.setText(answer);

        return convertView;
    }

    /**
     * updateDrawState does not call super, so the number is drawn with the normal text paint,
     * without link colour and without underline.
     */
    private ClickableSpan createCallSpan(final String number) {
        return new ClickableSpan() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(context, number);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
    }

    class ViewHolder {
        TextView questionView;
        TextView answerView;
    }

}
