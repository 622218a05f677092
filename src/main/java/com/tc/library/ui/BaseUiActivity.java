package com.tc.library.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Sets getLayoutRes() as the content view through data binding, keeps its binding in binding, then
 * lets the subclass set up its views in setCustomContentView().
 */
public abstract class BaseUiActivity<B extends ViewDataBinding> extends BaseAppCompatActivity {

    protected B binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutRes());
        binding.setLifecycleOwner(this);
        setCustomContentView();
    }

    public abstract int getLayoutRes();

    public abstract void setCustomContentView();
}
