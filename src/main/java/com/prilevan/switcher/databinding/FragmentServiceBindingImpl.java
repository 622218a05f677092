/*
 * Builds the binding for the service screen from three slots: the root LinearLayout, the included
 * navigation bar, and the view with id img. The bar is the single observed child. Invalidation,
 * pending checks, the lifecycle owner and execution are all passed on to it, and its changes set a
 * bit in mDirtyFlags. With no expressions of its own, a pass only clears the flags and runs the
 * bar.
 */
package com.prilevan.switcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

public class FragmentServiceBindingImpl extends FragmentServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, slot 1 is the included bar under it, and slot 2 is the view with id
        // img.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[]{"app_merge_navigation_bar_module"},
                new int[]{1},
                new int[]{R.layout.app_merge_navigation_bar_module});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img, 2);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the bar. img comes from slot 2 and is passed before the bar
        // from slot 1, because that is the parent's parameter order.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[2]
                , (com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) bindings[1]
        );
        // Links the child so its changes reach onFieldChange as local field 0.
        setContainedBinding(this.layoutNavigationBar);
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
        // This binding is marked with 0x2, the child is invalidated as well, and one rebind is
        // requested for both.
        layoutNavigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Child work counts as pending here because only this binding's pass executes it.
        if (layoutNavigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutNavigationBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLayoutNavigationBar((com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) object, fieldId);
        }
        // Only local field 0 is observed; any other id means no change.
        return false;
    }

    private boolean onChangeLayoutNavigationBar(com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding LayoutNavigationBar, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized (this) {
                // OR adds the bar bit 0x1 without dropping a pending 0x2; returning true requests
                // a rebind.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reset happens before the child runs, so a change during the pass sets a bit again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutNavigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables: any id is reported as set and the value is ignored.
        return true;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
