package com.pelreto.hm.ui.send;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.ApkData;

import java.util.List;

/**
 * App grid cell: icon, name and APK size. In selection mode, tapping the cell toggles the app in
 * the shared selected set.
 */
public class AppAdapter extends BaseQuickAdapter<ApkData, BaseViewHolder> {
    /**
     * True until setAdapterData is called, after which the list is display-only.
     */
    private boolean isSendActivityUI = true;

    public AppAdapter() {
        super(R.layout.adapter_app_item);
    }

    public void setAdapterData(List<ApkData> data) {
        isSendActivityUI = false;
        setNewInstance(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApkData data) {
        ImageView icon = holder.getView(R.id.app_icon);
        icon.setImageDrawable(data.loadIcon());
        holder.setText(R.id.tv_app_name, data.getName());
        holder.setText(R.id.tv_app_size, data.showSize());
        holder.setVisible(R.id.app_choice, isSendActivityUI && App.getInstance().getLocalLocalDataRequest().contain(data, App.getInstance().getLocalLocalDataRequest().getLocalApps(), App.getInstance().getLocalLocalDataRequest().getSelectedApps()));
        holder.getView(R.id.app_item_layout).setOnClickListener((View v) -> {
            if (isSendActivityUI)
                App.getInstance().getLocalLocalDataRequest().addOrRemove(data, App.getInstance().getLocalLocalDataRequest().getLocalApps(), App.getInstance().getLocalLocalDataRequest().getSelectedApps());
        });
    }
}
