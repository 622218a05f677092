/*
 * Shows a non-cancelable message dialog with a title, a body text and either an ok and close pair
 * or a single acknowledge button, chosen by isIKnown. showDialog creates a fresh instance, copies
 * the arguments into plain fields with setData and shows it, and onCreateView reads those fields
 * to build the layout. Each button runs its callback at most once, clears it and dismisses.
 * onDestroy drops both callbacks.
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

public class CommonDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private CharSequence content;
    private boolean isIKnown;
    private View.OnClickListener cancel;
    private View.OnClickListener ok;

    /**
     * Any exception, for example from a null activity, is logged and the dialog is simply not
     * shown.
     */
    public static void showDialog(FragmentActivity activity, String title, CharSequence content, View.OnClickListener ok, View.OnClickListener cancel,boolean isIKnown) {
        try {
            CommonDialog dialog = new CommonDialog();
            // setData takes cancel before ok, the reverse of showDialog's parameter order.
            dialog.setData(title, content, cancel, ok, isIKnown);
            dialog.show(activity.getSupportFragmentManager(), "CommonDialog");
        } catch (Exception e) {
            DebugLogUtil.e(e);
        }
    }

    public static void showDialog(FragmentActivity activity, String title, CharSequence content, View.OnClickListener ok, View.OnClickListener cancel) {
        // Defaults to the two-button layout.
        showDialog(activity, title, content, ok, cancel, false);
    }

    private void setData(String title, CharSequence content, View.OnClickListener cancel, View.OnClickListener ok, boolean isIKnown) {
        this.title = title;
        this.content = content;
        this.cancel = cancel;
        this.ok = ok;
        this.isIKnown = isIKnown;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because setCancelable is false, back presses and outside touches do not close it, so
        // only the buttons dismiss.
        setStyle(STYLE_NO_FRAME, R.style.commonDialogStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        // The title view is hidden unless StringUtil.isNotEmpty accepts the title, so passing null
        // or an empty title gives a body-only dialog.
        if (StringUtil.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = view.findViewById(R.id.content1);
        contentView.setText(content);
        View img_close = view.findViewById(R.id.img_close);
        View img_ok = view.findViewById(R.id.img_ok);
        View i_known = view.findViewById(R.id.i_known);
        // Listeners are attached only to the buttons made visible: i_known in single-button mode,
        // otherwise img_close and img_ok.
        if (isIKnown) {
            img_close.setVisibility(View.GONE);
            img_ok.setVisibility(View.GONE);
            i_known.setVisibility(View.VISIBLE);
            i_known.setOnClickListener(this);
        } else {
            img_close.setVisibility(View.VISIBLE);
            img_ok.setVisibility(View.VISIBLE);
            i_known.setVisibility(View.GONE);
            img_close.setOnClickListener(this);
            img_ok.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_ok) {
            if (ok != null) {
                ok.onClick(v);
                // Nulling the callback after it runs means a second tap before dismissal finishes
                // does not call it again.
                ok = null;
            }
            dismiss();
        } else if (id == R.id.img_close) {
            if (cancel != null) {
                cancel.onClick(v);
                cancel = null;
            }
            dismiss();
        } else if (id == R.id.i_known) {
            // The acknowledge button reuses the ok callback, and its exceptions are caught here so
            // dismiss still runs.
            if (ok != null) {
                try {
                    ok.onClick(v);
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
                ok = null;
            }
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the caller's listeners once the fragment is destroyed.
        cancel = null;
        ok = null;
    }
}
