/*
 * Builds the binding for the file-selection screen. mapBindings sorts its views into 22 slots, and
 * the private constructor passes them on to the parent fields. The one included navigation bar is
 * the only observed child: invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each delegate to it. Its changes arrive through onFieldChange and set a bit in
 * mDirtyFlags. No expressions are evaluated here, so a binding pass only clears the flags and runs
 * the child.
 */
package com.prilevan.switcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.R;

public class FragmentSelectFileBindingImpl extends FragmentSelectFileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout, slot 1 is the included bar, and slots 2 to 21 are
        // the views with ids listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0,
                new String[]{"app_merge_navigation_bar_module"},
                new int[]{1},
                new int[]{R.layout.app_merge_navigation_bar_module});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each key is a view id and each value is its slot. For example, R.id.btn_send maps to 21,
        // which is why btnSend later receives bindings[21].
        sViewsWithIds.put(R.id.tv_selected_size, 2);
        sViewsWithIds.put(R.id.tv_size, 3);
        sViewsWithIds.put(R.id.tv_pretime, 4);
        sViewsWithIds.put(R.id.tv_tiem, 5);
        sViewsWithIds.put(R.id.girl3, 6);
        sViewsWithIds.put(R.id.layout_item, 7);
        sViewsWithIds.put(R.id.img_image, 8);
        sViewsWithIds.put(R.id.selected_count_img, 9);
        sViewsWithIds.put(R.id.img_video, 10);
        sViewsWithIds.put(R.id.selected_count_video, 11);
        sViewsWithIds.put(R.id.img_file, 12);
        sViewsWithIds.put(R.id.selected_count_file, 13);
        sViewsWithIds.put(R.id.img_app, 14);
        sViewsWithIds.put(R.id.selected_count_app, 15);
        sViewsWithIds.put(R.id.img_book, 16);
        sViewsWithIds.put(R.id.selected_count_book, 17);
        sViewsWithIds.put(R.id.img_music, 18);
        sViewsWithIds.put(R.id.selected_count_music, 19);
        sViewsWithIds.put(R.id.tv_note, 20);
        sViewsWithIds.put(R.id.btn_send, 21);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    public FragmentSelectFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills an Object[22] in one walk of the tree; its size must match the IncludedLayouts
        // size above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private FragmentSelectFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 covers only the bar. The arguments follow the parent's parameter
        // order, so slots are read out of sequence, for example 21 (btnSend) right after 1.
        super(bindingComponent, root, 1
                , (com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) bindings[1]
                , (android.widget.TextView) bindings[21]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[10]
                , (ConstraintLayout) bindings[7]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
        );
        // Without this step, changes inside the bar would never mark this binding dirty or run
        // with it.
        setContainedBinding(this.appNavigationBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Tag removal on the root follows mapping; setRootTag then links the root back to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is full invalidation and bit 0x1 is a bar change. The child is invalidated
            // too, and requestRebind schedules one pass for both.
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
        // A pending pass in the child makes this binding pending too, because the child runs only
        // inside executeBindings here.
        if (appNavigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The bar gets the same owner, so any lifecycle-aware data in it follows this screen.
        appNavigationBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAppNavigationBar((com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding) object, fieldId);
        }
        // Only local field 0 exists, so any other id reports no change.
        return false;
    }

    private boolean onChangeAppNavigationBar(com.prilevan.switcher.databinding.AppMergeNavigationBarModuleBinding AppNavigationBar, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized (this) {
                // OR keeps a pending 0x2 intact while adding the bar bit; returning true requests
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
            // Cleared under the lock before the child runs, so a change during the pass sets a bit
            // again and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appNavigationBar);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables: any id returns true and the value is not kept.
        return true;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
