package com.pelreto.hm.ui.send;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.ImageData;

import java.util.List;

/**
 * Image grid cell. In selection mode, tapping the image toggles it in the shared selected set.
 */
public class ImageAdapter extends BaseQuickAdapter<ImageData, BaseViewHolder> {
    /**
     * Starts true. Once setAdapterData runs it is false for good, and checkmarks and taps are
     * disabled.
     */
    private boolean isSendActivityUI = true;

    public ImageAdapter() {
        super(R.layout.adapter_image);
    }

    public void setAdapterData(List<ImageData> data) {
        isSendActivityUI = false;
        setNewInstance(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageData data) {
        ImageView imageView = holder.findView(R.id.imageview);
        Glide.with(getContext())
                .load(data.getFileUri())
                .into(imageView);
        ImageView choice = holder.getView(R.id.pic_choice);
        // The checkmark reflects the shared selected set at bind time, so it changes only when the
        // cell is bound again.
        if (isSendActivityUI) {
            choice.setVisibility(App.getInstance().getLocalLocalDataRequest().contain(data, App.getInstance().getLocalLocalDataRequest().getLocalImages(), App.getInstance().getLocalLocalDataRequest().getSelectedImages()) ?
                    View.VISIBLE : View.GONE);
        } else {
            choice.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(v -> {
            if (isSendActivityUI)
                App.getInstance().getLocalLocalDataRequest().addOrRemove(data, App.getInstance().getLocalLocalDataRequest().getLocalImages(), App.getInstance().getLocalLocalDataRequest().getSelectedImages());
        });
    }

}
