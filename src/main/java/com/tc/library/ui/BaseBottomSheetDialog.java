/*
 * Bottom-sheet dialog base whose three constructors each call setBeh after the superclass has
 * built the dialog. Every instance therefore starts fully expanded with dragging turned off, so
 * the sheet cannot be collapsed or swiped away.
 */
package com.tc.library.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
        setBeh();
    }

    public BaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        setBeh();
    }

    protected BaseBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setBeh();
    }

    private void setBeh() {
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getBehavior().setDraggable(false);
    }
}
