/*
 * Concrete binding for activity_privacy that maps the inflated views into three slots and wires
 * the included navigation bar as a child binding. It also tracks a dirty-flag word. Invalidation,
 * pending checks, lifecycle owner and execution are each forwarded to the child, so the navigation
 * bar rebinds whenever this binding does.
 */
package com.tc.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tc.library.BR;
import com.tc.library.R;

public class ActivityPrivacyBindingImpl extends ActivityPrivacyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Three slots: 0 is the root LinearLayout, 1 is the included merge_navigation_bar_module
        // binding placed inside the root, and 2 is the privacy_content view.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"merge_navigation_bar_module"},
                new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.privacy_content, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ActivityPrivacyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityPrivacyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the child binding is observed as field id 0, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
                , (MergeNavigationBarModuleBinding) bindings[1]
                , (FrameLayout) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout carries for view mapping, now that mapping is done.
        this.mboundView0.setTag(null);
        setContainedBinding(this.navigationBar);
        // Stores this binding on the root view so later lookups of the same view find it.
        setRootTag(root);
        // mDirtyFlags was set to all ones just after super() returned. This narrows it to the
        // invalidate-all bit 0x2 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        navigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (navigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        navigationBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNavigationBar((MergeNavigationBarModuleBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNavigationBar(MergeNavigationBarModuleBinding NavigationBarBinding, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    // Bit 0x1 records a change in the navigation bar; any other field id is
                    // ignored.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(navigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports any variable id as accepted.
        return true;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigationBar
        flag 1 (0x2L): null
    flag mapping end*/
}
