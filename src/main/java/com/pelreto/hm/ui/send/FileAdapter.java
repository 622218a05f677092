/*
 * Binds document entries into rows with a name, an optional time, and a check mark tied to the
 * shared file selection in DataRequest.
 */
package com.pelreto.hm.ui.send;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.data.DocumnetData;

import java.util.List;

public class FileAdapter extends BaseQuickAdapter<DocumnetData, BaseViewHolder> {

    /**
     * True for the send screen; setAdapterData turns it off for record lists, which hides check
     * marks and ignores taps.
     */
    private boolean isSendActivityUI = true;

    public FileAdapter() {
        super(R.layout.view_file_item);
    }

    public void setAdapterData(List<DocumnetData> data) {
        isSendActivityUI = false;
        setNewInstance(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DocumnetData item) {
        // The check mark shows only in send mode, and only when contain finds the item among the
        // selected files.
        holder.setVisible(R.id.music_choice, isSendActivityUI && App.getInstance().getLocalLocalDataRequest().contain(item,
                App.getInstance().getLocalLocalDataRequest().getLocalFiles(), App.getInstance().getLocalLocalDataRequest().getSelectedFiles()));
        holder.setText(R.id.tv_MusicName, item.name);
        // The second line shows the time when there is one and is hidden otherwise, which resets
        // rows that are recycled.
        if (item.time != null) {
            holder.setText(R.id.tv_Music_singer, "" + item.time);
            holder.setVisible(R.id.tv_Music_singer, true);
        } else {
            holder.setVisible(R.id.tv_Music_singer, false);
        }
        holder.getView(R.id.music_item_layout).setOnClickListener((View v) -> {
            // In send mode a tap toggles the item in the shared file selection through
            // addOrRemove; in record mode it does nothing.
            if (isSendActivityUI)
                App.getInstance().getLocalLocalDataRequest().addOrRemove(item,
                        App.getInstance().getLocalLocalDataRequest().getLocalFiles(), App.getInstance().getLocalLocalDataRequest().getSelectedFiles());
        });
    }
}
