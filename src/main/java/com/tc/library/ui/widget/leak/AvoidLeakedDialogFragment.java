package com.tc.library.ui.widget.leak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

/**
 * A dialog keeps its cancel and dismiss listeners in messages that can outlive it; this fragment's
 * dialog holds them weakly, so a lingering message does not keep the fragment and its activity.
 */
public class AvoidLeakedDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
                WeakReference<DialogInterface.OnCancelListener> ref = new WeakReference<>(listener);
                super.setOnCancelListener(listener == null ? null : dialog -> {
                    DialogInterface.OnCancelListener l = ref.get();
                    if (l != null) {
                        l.onCancel(dialog);
                    }
                });
            }

            @Override
            public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
                WeakReference<DialogInterface.OnDismissListener> ref = new WeakReference<>(listener);
                super.setOnDismissListener(listener == null ? null : dialog -> {
                    DialogInterface.OnDismissListener l = ref.get();
                    if (l != null) {
                        l.onDismiss(dialog);
                    }
                });
            }
        };
    }
}
