package com.tc.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tc.library.AppManager;

/**
 * Shows the app's name from the manifest meta-data (AppManager.getAppName()).
 */
public class AppNameView extends AppCompatTextView {

    public AppNameView(Context context) {
        this(context, null);
    }

    public AppNameView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AppNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setText(AppManager.getInstance().getAppName());
        }
    }
}
