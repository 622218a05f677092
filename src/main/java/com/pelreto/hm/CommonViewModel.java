/*
 * AndroidViewModel without state, used as the view-model type by FileDiskFragment and
 * ServerFragment.
 */
package com.pelreto.hm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class CommonViewModel extends AndroidViewModel {
    public CommonViewModel(Application application) {
        super(application);
    }
}
