/*
 * Moves received images and videos into the picture/video folder on a background thread. The list
 * comes from the caller or, in result-activity mode with no list, from the receiver folder, and
 * building it deletes empty and unrecognised files. The first item's type picks the target folder,
 * and each existing file is renamed into it with a prefix. Afterwards, result-activity mode posts
 * an ImportEvent, while the other mode scans the folder and shows a toast.
 */
package com.pelreto.hm.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.pelreto.hm.App;
import com.pelreto.hm.event.ImportEvent;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.FileUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.StringUtil;
import com.tc.library.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportTask extends AsyncTask<String, String, String> {
    private LoadingDialog loadingDialog;
    private List<LocalDataBase> list;
    private boolean isResultActivity;
    /**
     * Target folder, set in doInBackground and read in onPostExecute; it stays null when the first
     * item is neither image nor video, which skips both the move and the scan.
     */
    private String dir;

    public ImportTask(List<LocalDataBase> list, Context receiveDataActivity, boolean isResultActivity) {
        this.list = list;
        this.isResultActivity = isResultActivity;
        // Result-activity mode shows no dialog, so loadingDialog stays null there.
        if (!isResultActivity) {
            loadingDialog = new LoadingDialog(receiveDataActivity, "正在导入相册...");
            loadingDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        if (isResultActivity && list == null) {
            list = getLists();
        }

        if (list == null || list.size() <= 0)
            return null;
        LocalDataBase localDataBase = list.get(0);
        // Only the first item is checked; a mixed list is moved into the folder chosen for it.
        if (localDataBase instanceof ImageData) {
            dir = App.getInstance().getPicVideoDir();
        } else if (localDataBase instanceof VideoData) {
            dir = App.getInstance().getPicVideoDir();
        }

        if (dir != null) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (LocalDataBase localData : list) {
                try {
                    File sourceFile = new File(localData.getFileAbsPath());
                    if (sourceFile.exists()) {
                        // renameTo moves rather than copies, so the original disappears; a
                        // failure, such as across storage volumes, only returns false and is
                        // logged. Example: /x/a.jpg becomes dir/KeLong_a.jpg.
                        boolean renameTo = sourceFile.renameTo(new File(file, "KeLong_" + sourceFile.getName()));
                        DebugLogUtil.d("renameTo " + renameTo);
                    }
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the receiver folder is unset, missing, not a folder or empty; otherwise a
     * list, possibly empty.
     */
    private List<LocalDataBase> getLists() {
        String receiverDir = App.getInstance().getReceiverDir();
        if (StringUtil.isNotEmpty(receiverDir)) {
            File file = new File(receiverDir);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    List<LocalDataBase> data = new ArrayList<>();
                    for (File receivedFile : files) {
                        try {
                            // Hidden files and the contact file, matched by name ignoring case,
                            // are left in place.
                            if (receivedFile.isHidden() || App.getInstance().getContactFileName().equalsIgnoreCase(receivedFile.getName()))
                                continue;

                            // Zero-length files and files with no known mime type are deleted from
                            // disk, not just skipped.
                            if (receivedFile.length() == 0) {
                                FileUtil.deleteFile(receivedFile);
                                continue;
                            }

                            String mimeType = AsyncLocal.mimeType(receivedFile);
                            if (mimeType == null) {
                                FileUtil.deleteFile(receivedFile);
                                continue;
                            }

                            long size = receivedFile.length();
                            String displayName = receivedFile.getName();
                            Uri uri = null;
                            try {
                                // A failed Uri lookup leaves uri null but still adds the item,
                                // since the move uses only the path.
                                uri = FileUtil.getKeLongUriFromFile(receivedFile, App.getInstance().getApplicationContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String absPath = receivedFile.getAbsolutePath();

                            // Other mime types are neither added nor deleted.
                            if (mimeType.startsWith("image/")) {
                                data.add(new ImageData(size, displayName, uri, absPath));
                            } else if (mimeType.startsWith("video/")) {
                                data.add(new VideoData(size, displayName, uri, absPath));
                            }
                        } catch (Exception e) {
                            // A failure on one file is reported, and the loop goes on with the
                            // rest.
                            ErrorReportUtil.reportError(e);
                        }
                    }
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (loadingDialog != null)
            loadingDialog.dismiss();

        if (isResultActivity) {
            RxBus.getInstance().send(new ImportEvent(1));
        } else {
            if (dir != null) {
                MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(), new String[]{dir}, null, null);
            }
            ToastUtil.toast(App.getInstance().getApplicationContext(), "请在相册、通讯录中查看导入结果");
        }
    }
}
