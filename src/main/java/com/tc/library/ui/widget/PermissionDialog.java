/*
 * A non-cancelable permission prompt built on BaseBottomSheetDialog, with a title, a message and
 * two buttons whose labels the caller can replace. The constructor stores the arguments with
 * setData and then builds the content with init right away. Each button runs its callback at most
 * once, clears it and dismisses. showDialog is the usual entry point; it refuses a null activity.
 */
package com.tc.library.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tc.library.R;
import com.tc.library.ui.BaseBottomSheetDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

public class PermissionDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private String title;
    private String okText;
    private CharSequence content;
    private View.OnClickListener cancel;
    private View.OnClickListener ok;
    private String cancelText;


    /**
     * A null activity is logged and nothing is shown. Note that ok comes before cancel here, while
     * the constructor takes cancel first.
     */
    public static void showDialog(FragmentActivity activity, String title, CharSequence content, View.OnClickListener ok, View.OnClickListener cancel,String okText,String cancelText) {
        if(activity == null){
            DebugLogUtil.e("activity is null");
            return;
        }
        PermissionDialog permissionDialog = new PermissionDialog(activity,title, content, cancel, ok,okText,cancelText);
        permissionDialog.show();
    }

    public PermissionDialog(Context context,String title, CharSequence content, View.OnClickListener cancel, View.OnClickListener ok,String okText,String cancelText) {
        super(context);
        // setData must run before init, because init copies the fields into the views.
        setData(title, content, cancel, ok,okText,cancelText);
        init();
    }

    private void setData(String title, CharSequence content, View.OnClickListener cancel, View.OnClickListener ok,String okText,String cancelText) {
        this.title = title;
        this.content = content;
        this.cancel = cancel;
        this.ok = ok;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    private void init() {
        // Not cancelable, so the dialog closes only through its two buttons.
        setCancelable(false);
        setContentView(R.layout.dialog_permission);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        if (StringUtil.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = findViewById(R.id.content1);
        contentView.setText(content);
        TextView img_close = findViewById(R.id.img_close);
        // A null label keeps the layout's default text, while an empty string blanks the button.
        if(cancelText!= null){
            img_close.setText(cancelText);
        }
        TextView img_ok = findViewById(R.id.img_ok);
        if(okText!= null){
            img_ok.setText(okText);
        }
        img_close.setVisibility(View.VISIBLE);
        img_ok.setVisibility(View.VISIBLE);
        img_close.setOnClickListener(this);
        img_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the callback after it runs stops a repeated tap from calling it twice before
        // the dismiss completes.
        if (id == R.id.img_ok) {
            if (ok != null) {
                ok.onClick(v);
                ok = null;
            }
            dismiss();
        } else if (id == R.id.img_close) {
            if (cancel != null) {
                cancel.onClick(v);
                cancel = null;
            }
            dismiss();
        }
    }

}
