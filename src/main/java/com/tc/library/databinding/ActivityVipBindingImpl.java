/*
 * Concrete binding that maps the inflated hierarchy into thirteen slots and passes the twelve
 * non-root ones to the parent binding. It also keeps a dirty-flag word. Every invalidation,
 * pending check, lifecycle owner and execution is forwarded to the included
 * merge_navigation_bar_module binding, so it rebinds together with this one.
 */
package com.tc.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tc.library.BR;
import com.tc.library.R;

public class ActivityVipBindingImpl extends ActivityVipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout and slot 1 is the included navigation bar; the ids
        // below take slots 2 to 12. Adding an id view means raising this count and the 13 passed
        // to mapBindings together.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[]{"merge_navigation_bar_module"},
                new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aaaaaa, 2);
        sViewsWithIds.put(R.id.view1, 3);
        sViewsWithIds.put(R.id.view2, 4);
        sViewsWithIds.put(R.id.view3, 5);
        sViewsWithIds.put(R.id.zfb_layout, 6);
        sViewsWithIds.put(R.id.check_id, 7);
        sViewsWithIds.put(R.id.tv_text, 8);
        sViewsWithIds.put(R.id.ttttt, 9);
        sViewsWithIds.put(R.id.view4, 10);
        sViewsWithIds.put(R.id.kefu, 11);
        sViewsWithIds.put(R.id.girl2, 12);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityVipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityVipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order, and each cast must
        // match the view type in the layout. Slot 2 (aaaaaa) is a FrameLayout, 7 (check_id) a
        // CheckBox and 12 (girl2) an ImageView. Slots 3, 8, 9 and 11 are TextViews, and 4, 5, 6
        // and 10 are LinearLayouts. A mismatch throws ClassCastException at construction.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[2]
                , (CheckBox) bindings[7]
                , (ImageView) bindings[12]
                , (TextView) bindings[11]
                , (MergeNavigationBarModuleBinding) bindings[1]
                , (TextView) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[6]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the mapping tag from the root once the slots are filled.
        this.mboundView0.setTag(null);
        setContainedBinding(this.mergeNavigationBarModule);
        setRootTag(root);
        // Runs after the field initializer has set every dirty bit, leaving only 0x2 and
        // requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        mergeNavigationBarModule.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means work is pending; otherwise the answer comes from the navigation
            // bar.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mergeNavigationBarModule.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mergeNavigationBarModule.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeMergeNavigationBarModule((MergeNavigationBarModuleBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMergeNavigationBarModule(MergeNavigationBarModuleBinding MergeNavigationBarModuleBinding, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    // Only a whole-object change of the navigation bar sets bit 0x1; other field
                    // ids return false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Flags are cleared first, so a change raised while the child executes marks this binding
        // dirty again rather than being lost.
        executeBindingsOn(mergeNavigationBarModule);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id without storing a value.
        return true;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mergeNavigationBarModule
        flag 1 (0x2L): null
    flag mapping end*/
}
