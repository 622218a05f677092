/*
 * Concrete binding for fragment_kefu whose only bound content is the included navigation bar. It
 * maps two slots, registers the child binding and keeps a two-bit dirty word. Invalidation,
 * pending checks, lifecycle owner and execution all pass through to layoutNavigationBar.
 */
package com.tc.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tc.library.BR;
import com.tc.library.R;

public class FragmentKefuBindingImpl extends FragmentKefuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: 0 is the root LinearLayout and 1 is the merge_navigation_bar_module include.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"merge_navigation_bar_module"},
            new int[] {1}, new int[] {R.layout.merge_navigation_bar_module});
        // No standalone views carry ids that need slots, so the id map is null.
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentKefuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentKefuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (MergeNavigationBarModuleBinding) bindings[1]
            );
        // Registers the include as a child so its changes reach this binding through local field
        // 0.
        setContainedBinding(this.layoutNavigationBar);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The all-ones initializer has already run after super(); this replaces it with bit 0x2
        // and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        layoutNavigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if either the invalidate bit 0x2 or the child-changed bit 0x1 is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutNavigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutNavigationBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutNavigationBar((MergeNavigationBarModuleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutNavigationBar(MergeNavigationBarModuleBinding LayoutNavigationBarBinding, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        // Only BR._all from the navigation bar marks this binding dirty; specific
                        // field ids are ignored.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the child executes, so changes raised meanwhile set fresh bits.
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutNavigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any id; nothing is stored.
        return true;
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutNavigationBar
        flag 1 (0x2L): null
    flag mapping end*/
}
