/*
 * Builds a TitledActivity whose content view is a bare TitleBar and adds one template to the left,
 * one to the middle and two to the right through BaseCommonActivity's addTitle methods. The test
 * then checks the templates' text, placement and clicks. The right templates' click lambdas append
 * to the activity's clicks list, so the list's order shows which handlers ran and in what
 * sequence.
 */
package com.cyroza.ecmall.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import com.cyroza.ecmall.core.widget.titleBar.TitleBar;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleLeftTemplateBack;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleMiddleTemplate;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateImage;
import com.cyroza.ecmall.core.widget.titleBar.template.TitleRightTemplateText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity on BaseCommonActivity fills its title bar from the templates, shows the
 * title and the right buttons, and back finishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCommonActivityTitleTest {

    /** A screen with a title bar, as the login screens build theirs. */
    public static class TitledActivity extends BaseCommonActivity {
        /**
         * Filled by the right-side templates' click lambdas, one entry per click.
         */
        final List<String> clicks = new ArrayList<>();
        TitleLeftTemplateBack back;
        TitleMiddleTemplate title;
        TitleRightTemplateText save;
        TitleRightTemplateImage share;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TitleBar bar = new TitleBar(this);
            // The test finds the bar again by this id and compares it with the TitleBar that holds
            // the middle template.
            bar.setId(com.cyroza.ecmall.gbase.R.id.title_bar_vw);
            setContentView(bar);
            back = new TitleLeftTemplateBack(this);
            title = new TitleMiddleTemplate(this, "收货地址");
            save = new TitleRightTemplateText(this, "保存", view -> clicks.add("save"));
            share = new TitleRightTemplateImage(this, android.R.drawable.ic_menu_share, view -> clicks.add("share"));
            addTitleLeft(back);
            addTitleMiddle(title);
            // Two right templates are added in turn; the test expects both to be shown, so adding
            // the second must not replace the first.
            addTitleRight(save);
            addTitleRight(share);
        }
    }

    /**
     * Walks up the parents until it finds a TitleBar. The view must sit inside one; otherwise the
     * walk reaches a null parent and throws a NullPointerException.
     */
    private static TitleBar barOf(View view) {
        ViewParent parent = view.getParent();
        while (!(parent instanceof TitleBar)) {
            parent = parent.getParent();
        }
        return (TitleBar) parent;
    }

    @Test
    public void titleAndRightButtonsShowAndBackFinishes() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        TitleBar bar = activity.findViewById(com.cyroza.ecmall.gbase.R.id.title_bar_vw);

        assertEquals("收货地址", activity.title.mTitleView.getText().toString());
        assertTrue(activity.title.mTitleView.isShown());
        assertSame(bar, barOf(activity.title));
        assertEquals("保存", activity.save.mTitleView.getText().toString());
        assertTrue(activity.save.isShown() && activity.share.isShown());

        activity.save.performClick();
        activity.share.performClick();
        assertEquals(List.of("save", "share"), activity.clicks);

        // The activity is not finishing before the back template is clicked, so the finishing seen
        // afterwards comes from that click.
        assertFalse(activity.isFinishing());
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
