package com.pelreto.hm.ui.send;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;

import com.welmero.ovh.R;

public class UiViewModel extends AndroidViewModel {
    /**
     * Holds a FragmentType value. It stays 0, TYPE_SEND_FILE, until setActivityType is called.
     */
    public int activityType;

    public UiViewModel(@NonNull Application application) {
        super(application);
    }

    public void setActivityType(@FragmentType int activityType) {
        this.activityType = activityType;
    }

    public @StringRes
    int getTitle() {
        switch (activityType) {
            case FragmentType.TYPE_SEND_FILE:
                return R.string.please_select;
            case FragmentType.TYPE_SEND_RECORD:
                return R.string.send_record;
            case FragmentType.TYPE_RECEIVE_RECORD:
                return R.string.receive_record;
        }
        // Any value outside the three types gets the same title as TYPE_SEND_FILE.
        return R.string.please_select;
    }
}
