/*
 * Wraps the framework dialog fragment so that showing and dismissing it log their exceptions
 * instead of crashing. show returns early if the fragment is already added, and if the normal show
 * throws IllegalStateException it retries with a plain add transaction committed allowing state
 * loss. onActivityCreated runs after the superclass setup and then registers the fragment again as
 * the dialog's cancel and dismiss listener.
 */
package com.tc.library.ui.widget;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tc.library.ui.widget.leak.AvoidLeakedDialogFragment;
import com.tc.library.utils.DebugLogUtil;

public class BaseDialogFragment extends AvoidLeakedDialogFragment {

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is logged and dropped, so calling dismiss on a
        // detached fragment does nothing visible.
        try {
            super.dismiss();
        } catch (Exception e) {
            DebugLogUtil.e(e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // An already added instance is left alone, so a second show call cannot add the same
            // fragment twice.
            if (isAdded())
                return;
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            try {
                DebugLogUtil.eLog(e.getMessage());
                // Fallback path: does the same add that show performs, but commitAllowingStateLoss
                // skips the state check that made the first commit throw.
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            } catch (Exception e1) {
                DebugLogUtil.e(e1.getMessage());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Sets this fragment as the Dialog's cancel and dismiss listener again after super has
            // run, so the Dialog holds it weakly. getDialog() may return null; that exception is ignored.
            getDialog().setOnCancelListener(this);
            getDialog().setOnDismissListener(this);
        } catch (Exception e) {
            // do nothing
        }
    }
}
