/*
 * Shows a non-cancelable error dialog whose body text switches between two messages. Two tabs,
 * solution1 and solution2, swap the body between content and content2. When content2 is null the
 * second tab is hidden and the first gets a fixed label. The fields are filled by setData before
 * show and read in onCreateView. Only the acknowledge button dismisses, running the cancel
 * callback once.
 */
package com.tc.library.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tc.library.R;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

public class CommonErrorDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private CharSequence content;
    private View.OnClickListener cancel;
    /**
     * Kept from onCreateView so the tab clicks can replace its text. It is nulled in onDestroy.
     */
    private TextView contentTextView;
    private CharSequence content2;

    public static void showDialog(FragmentActivity activity, String title, CharSequence content, CharSequence content2, View.OnClickListener cancel) {
        try {
            CommonErrorDialog dialog = new CommonErrorDialog();
            dialog.setData(title, content, content2, cancel);
            dialog.show(activity.getSupportFragmentManager(), "CommonErrorDialog");
        } catch (Exception e) {
            DebugLogUtil.e(e);
        }
    }

    private void setData(String title, CharSequence content, CharSequence content2, View.OnClickListener cancel) {
        this.title = title;
        this.content = content;
        this.cancel = cancel;
        this.content2 = content2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.commonDialogStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.error_dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        if (StringUtil.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentTextView = view.findViewById(R.id.content1);
        contentTextView.setText(content);
        View i_known = view.findViewById(R.id.i_known);
        i_known.setVisibility(View.VISIBLE);
        i_known.setOnClickListener(this);
        TextView solution1 = view.findViewById(R.id.solution1);
        solution1.setOnClickListener(this);
        View solution2 = view.findViewById(R.id.solution2);
        // Only null hides the second tab; an empty content2 still shows it and switching to it
        // blanks the body.
        if (content2 == null) {
            solution2.setVisibility(View.GONE);
            solution1.setText("解决方案如下");
        } else {
            solution2.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the tab is hidden; a GONE view receives no clicks.
        solution2.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.i_known) {
            // The callback runs at most once, and any exception it throws is logged so dismiss
            // still follows.
            if (cancel != null) {
                try {
                    cancel.onClick(v);
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
                cancel = null;
            }
            dismiss();
        } else if (id == R.id.solution1) {
            // Tab clicks only swap the body text and never dismiss.
            contentTextView.setText(content);
        } else if (id == R.id.solution2) {
            contentTextView.setText(content2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel = null;
        contentTextView = null;
    }
}
