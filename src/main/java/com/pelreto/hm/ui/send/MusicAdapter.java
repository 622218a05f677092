package com.pelreto.hm.ui.send;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.MusicData;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MusicData, BaseViewHolder> {

    /**
     * True until setAdapterData is called, after which the list is display-only.
     */
    private boolean isSendActivityUI = true;

    public MusicAdapter() {
        super(R.layout.view_music_item);
    }

    public void setAdapterData(List<MusicData> data) {
        isSendActivityUI = false;
        setNewInstance(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MusicData data) {

        // The checkmark shows only in selection mode, and only for tracks in the shared selected
        // set.
        holder.setVisible(R.id.music_choice, isSendActivityUI && App.getInstance().getLocalLocalDataRequest().contain(data, App.getInstance().getLocalLocalDataRequest().getLocalMusics(), App.getInstance().getLocalLocalDataRequest().getSelectedMusics()));
        holder.setText(R.id.tv_music_time, data.getDuration());
        holder.setText(R.id.tv_MusicName, data.name);
        holder.setText(R.id.tv_Music_singer, data.artist);
        // The whole row is the tap target. Taps do nothing once the list is display-only.
        holder.getView(R.id.music_item_layout).setOnClickListener(v -> {
            if (isSendActivityUI)
                App.getInstance().getLocalLocalDataRequest().addOrRemove(data, App.getInstance().getLocalLocalDataRequest().getLocalMusics(), App.getInstance().getLocalLocalDataRequest().getSelectedMusics());
        });
    }
}
