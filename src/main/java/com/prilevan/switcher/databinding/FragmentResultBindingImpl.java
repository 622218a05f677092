/*
 * Binds the result screen's layout. mapBindings first collects the inflated views into a slot
 * array, and the private constructor then hands the typed views to the parent class and wires up
 * the included navigation bar. The layout has no variables or expressions of its own, so every
 * rebind, invalidation and lifecycle owner is passed on to that included bar binding. The only
 * mutable state is mDirtyFlags, which invalidateAll, onChangeAppNavigationBar and executeBindings
 * read and write under the instance lock.
 */
package com.prilevan.switcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

public class FragmentResultBindingImpl extends FragmentResultBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Five slots: 0 is the root, 1 holds the included bar's binding, and 2 to 4 hold the views
        // with ids listed below. setIncludes states that the include sits under slot 0 and is
        // stored in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[]{"app_merge_navigation_bar_module"},
                new int[]{1},
                new int[]{R.layout.app_merge_navigation_bar_module});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_result, 2);
        sViewsWithIds.put(R.id.scan_file_disk, 3);
        sViewsWithIds.put(R.id.tv_note, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an Object[5] laid out as sIncludes and
        // sViewsWithIds describe, before the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is only the bar with id 0. Arguments
        // follow the parent constructor's parameter order, not slot order, so bindings[3] is
        // passed ahead of bindings[2].
        super(bindingComponent, root, 1
                , (com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) bindings[1]
                , (android.widget.Button) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // Registers the child so that its changes reach onFieldChange as local field 0 and it is
        // executed along with this binding.
        setContainedBinding(this.appNavigationBar);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag now that mapping is done; setRootTag then ties this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidation and 0x1 marks a change in the bar, so any nonzero
            // value means work is pending.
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
        // Pending work in the child counts as pending here too, because only executeBindings on
        // this binding runs the child.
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
        // Any local field id other than 0 is not observed, so it reports no change.
        return false;
    }

    private boolean onChangeAppNavigationBar(com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding AppNavigationBar, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized (this) {
                // Sets the bar bit, and returning true asks for a rebind pass.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared under the lock before the child runs, so a change that arrives
            // during the pass sets a bit again instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appNavigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables, so every id is accepted and the value is discarded.
        return true;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
