/*
 * Builds a dialog from a shared layout: a header with title text and a close button sits above a
 * body view that each subclass supplies through getBottomView. The constructor inflates the
 * layout, places the body in its bottom container and wires the close button. The layout only
 * becomes the window's content when createDialog runs, which also sets the window width as a
 * fraction of the screen width. setTitle, showCloseButton and createDialog return this dialog so
 * the calls can be chained.
 */
package com.cyroza.ecmall.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.ecmall.widget.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 通用化弹出框，上方为顶部标题文字与关闭按钮，下方具体布局由开发者定制
 */
public abstract class AbstractCustomDialog extends Dialog {

    public Button custom_dialog_close_icon;
    public TextView custom_dialog_title;
    private LinearLayout custom_dialog_bottom_view;
    private View custom_dialog_top_view;
    protected Context context;
    private View rootView;

    public AbstractCustomDialog(Context context) {
        this(context, R.style.abstract_custom_dialog_style);
    }

    public AbstractCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // init must run first because setListener reads the close button that init looks up.
        init();
        setListener();
    }


    private void init(){
        rootView= LayoutInflater.from(context).inflate(R.layout.abstract_custom_dialog_layout,null);
        custom_dialog_top_view=rootView.findViewById(R.id.custom_dialog_top_view);
        custom_dialog_title=(TextView)rootView.findViewById(R.id.custom_dialog_title);
        custom_dialog_close_icon=(Button)rootView.findViewById(R.id.custom_dialog_close_icon);
        custom_dialog_bottom_view=(LinearLayout)rootView.findViewById(R.id.custom_dialog_bottom_view);
        // getBottomView is called from inside this class's constructor, before any subclass
        // constructor body or field initializer has run, so it may only use state that exists at
        // that point; a null result leaves the body empty.
        View bottomView = getBottomView();
        if (bottomView!=null){
            // A view that already has a parent cannot be added again, so that parent is emptied
            // first, which removes all of its children, not only this one.
            if (bottomView.getParent()!=null){
                ((ViewGroup)bottomView.getParent()).removeAllViews();
            }
            custom_dialog_bottom_view.addView(bottomView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setListener() {
        if(custom_dialog_close_icon==null){
            return;
        }

        custom_dialog_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected abstract View getBottomView();

    public AbstractCustomDialog setTitle(String title){
        custom_dialog_title.setText(title);
        return this;
    }

    public AbstractCustomDialog showCloseButton(){
        custom_dialog_close_icon.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Before this call the dialog has no content view. Example: a percentage of 0.8 on a 1080 px
     * wide screen gives (int) 864.0 = 864 px, because the cast truncates.
     */
    public AbstractCustomDialog createDialog(double percentage){
        setContentView(rootView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width= (int) (ScreenUtils.getScreenWidth(context)*percentage);
        return this;
    }

    public void hideTopView(){
        custom_dialog_top_view.setVisibility(View.GONE);
    }
}
