package com.pelreto.hm.ui.send;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.VideoData;

import java.util.List;

/**
 * Video grid cell showing a thumbnail and the duration. In selection mode, tapping the thumbnail
 * toggles the video in the shared selected set.
 */
public class VideoAdapter extends BaseQuickAdapter<VideoData, BaseViewHolder> {
    private boolean isSendActivityUI = true;

    public VideoAdapter() {
        super(R.layout.adapter_video_item);
    }

    public void setAdapterData(List<VideoData> data) {
        isSendActivityUI = false;
        setNewInstance(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoData data) {
        ImageView imageView = holder.getView(R.id.imageview);
        // Thumbnail load exceptions are swallowed so the checkmark, duration and click listener
        // are still bound.
        try {
            Glide.with(getContext())
                    .load(data.getUri())
                    .into(imageView);
        } catch (Exception ignored) {
        }
        // The checkmark shows only in selection mode, and only for videos in the shared selected
        // set.
        holder.setVisible(R.id.video_choice, isSendActivityUI && App.getInstance().getLocalLocalDataRequest().contain(data, App.getInstance().getLocalLocalDataRequest().getLocalVideos(), App.getInstance().getLocalLocalDataRequest().getSelectedVideos()));
        holder.setText(R.id.tv_video_time, data.getDuration());
        imageView.setOnClickListener(v -> {
            if (isSendActivityUI)
                App.getInstance().getLocalLocalDataRequest().addOrRemove(data, App.getInstance().getLocalLocalDataRequest().getLocalVideos(), App.getInstance().getLocalLocalDataRequest().getSelectedVideos());
        });
    }
}
