package com.prilevan.switcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

/**
 * Binding for fragment_radar_scanning: the navigation bar include, the radar, its notes and the
 * Bluetooth visibility prompt.
 */
public class FragmentRadarScanningBindingImpl extends FragmentRadarScanningBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[]{"app_merge_navigation_bar_module"},
                new int[]{1},
                new int[]{R.layout.app_merge_navigation_bar_module});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radar, 2);
        sViewsWithIds.put(R.id.radar_note, 3);
        sViewsWithIds.put(R.id.text_scan_note, 4);
        sViewsWithIds.put(R.id.layout_bluetooth_note, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
        sViewsWithIds.put(R.id.btn_right, 7);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentRadarScanningBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentRadarScanningBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
                , (com.tc.library.ui.widget.RadarView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        setContainedBinding(this.appNavigationBar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        appNavigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appNavigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appNavigationBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAppNavigationBar((com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAppNavigationBar(com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding AppNavigationBar, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(appNavigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is accepted and ignored.
        return true;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
