/*
 * A title bar that inflates navigation_bar into itself and keeps references to its centre, left
 * and two right TextViews. Every constructor calls init, which looks up those views and gives the
 * left view a default back action. The setters mostly return this so calls can be chained. The
 * first right view is shared by the text and drawable setters, so the last call decides what it
 * shows.
 */
package com.tc.library.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.tc.library.R;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.InputMethodUtil;

public class NavigationBar extends FrameLayout {

    /**
     * Assigned once in init; the other methods use them without null checks, except
     * setTopRightViewText.
     */
    private TextView topLeftView, topRightView, topRightViewSecond,topCenterView;



    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor ends in init, so the child views exist whether the bar is built from
        // XML or from code.
        init(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationBar(Context context) {
        super(context);
        init(context);
    }

    //设置中心的标题内容
    public void setTitleText(CharSequence text) {
        topCenterView.setText(text);
    }

    /**
     * Unlike the CharSequence overload, this one returns the bar so it can be chained.
     */
    public NavigationBar setTitleText(@StringRes int resId) {
        topCenterView.setText(resId);
        return this;
    }


    /**
     * Replaces the default back action installed by init.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        topLeftView.setOnClickListener(listener);
    }

    public View getTopLeftView() {
        return topLeftView;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout as children, which is why
        // findViewById on the bar finds the ids.
        inflater.inflate(R.layout.navigation_bar, this);
        topCenterView=findViewById(R.id.llloginsdk_nav_title);
        topLeftView = findViewById(R.id.llloginsdk_nav_back);
        topRightView = findViewById(R.id.llloginsdk_nav_right);
        topRightViewSecond = findViewById(R.id.llloginsdk_nav_right2);
        // The default back action works only when the bar's context is an Activity itself. With a
        // wrapped context a click does nothing.
        topLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof Activity) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (IllegalStateException e) {
                        DebugLogUtil.e(e.getMessage());
                    }
                    // Runs even if onBackPressed threw, because the catch block only logs.
                    InputMethodUtil.hideSoftKeyboard(NavigationBar.this);
                }
            }
        });
    }

    public NavigationBar hideTopLeftView() {
        topLeftView.setVisibility(GONE);
        return this;
    }

    public NavigationBar showTopLeftView() {
        topLeftView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * The drawable goes in the left slot. A null listener keeps the current one, which is the
     * default back action unless it was replaced.
     */
    public NavigationBar addTopLeftDrawableView(int drawableRes, OnClickListener onClickListener) {
        topLeftView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        if (onClickListener != null)
            topLeftView.setOnClickListener(onClickListener);
        return this;
    }

    public NavigationBar addTopRightTextView(int id, OnClickListener onClickListener) {
        // id is a string resource. Setting the text does not clear a drawable left by
        // addTopRightDrawableView.
        topRightView.setText(id);
        topRightView.setVisibility(VISIBLE);
        if (onClickListener != null)
            topRightView.setOnClickListener(onClickListener);
        return this;
    }

    public NavigationBar addTopRightDrawableView(int drawableRes, OnClickListener onClickListener) {
        // The text is cleared so only the drawable shows in the shared right view.
        topRightView.setText("");
        topRightView.setVisibility(VISIBLE);
        topRightView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        if (onClickListener != null)
            topRightView.setOnClickListener(onClickListener);
        return this;
    }

    public NavigationBar hideTopRightView() {
        topRightView.setVisibility(GONE);
        return this;
    }

    public NavigationBar showTopRightView() {
        topRightView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Same as addTopRightDrawableView, but for the second right view.
     */
    public NavigationBar addTopRightSecond(int drawableRes, OnClickListener onClickListener) {
        topRightViewSecond.setText("");
        topRightViewSecond.setVisibility(VISIBLE);
        topRightViewSecond.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        if (onClickListener != null)
            topRightViewSecond.setOnClickListener(onClickListener);
        return this;
    }

    public void setTopRightViewText(@StringRes int textRes){
        // The only setter that tolerates a missing view.
        if(topRightView ==null)return;
        topRightView.setText(textRes);
    }
}
