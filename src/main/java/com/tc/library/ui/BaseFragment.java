/*
 * Fragment base that inflates a data-binding layout, optionally obtains a ViewModel, and then
 * hands the new view to onBindView. The root view is held through a SoftReference and returned
 * as-is from onCreateView while it is still reachable. onDestroyView drops it along with binding
 * and viewModel, so the next onCreateView inflates and binds afresh.
 */
package com.tc.library.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tc.library.AppManager;

import java.lang.ref.SoftReference;

public abstract class BaseFragment<T extends ViewDataBinding, VM extends ViewModel> extends Fragment {

    protected T binding;

    protected VM viewModel;

    protected SoftReference<View> view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cachedView = view != null ? view.get() : null;
        if (cachedView != null) {
            return cachedView;
        }
        // Fragments without a view model return null from vmClass()
        Class<VM> modelClass = vmClass();
        if (modelClass != null) {
            // A ViewModelProvider scoped to this fragment hands back the same instance on each
            // later onCreateView, so view-model state outlives the view even though the field is
            // cleared in onDestroyView.
            viewModel = new ViewModelProvider(this).get(modelClass);
        }
        View contentView = inflater.inflate(getCustomContentView(), container, false);
        view = new SoftReference<>(contentView);
        // binding is set before onBindView runs, so subclasses can use it inside that callback.
        binding = DataBindingUtil.bind(contentView);
        onBindView(contentView, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
        binding = null;
        viewModel = null;
    }

    protected abstract int getCustomContentView();

    protected abstract void onBindView(@NonNull View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract String getFragmentTag();

    protected abstract Class<VM> vmClass();

    public String getTextString(int resId) {
        // Uses the application context, so it works even when the fragment is not attached.
        return AppManager.getInstance().getApplicationContext().getString(resId);
    }
}
