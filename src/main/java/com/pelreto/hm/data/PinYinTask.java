/*
 * Prepares the current selection by copying files with awkward paths into a dedicated folder.
 * While a dialog shows, the background step empties that folder and puts each item back on its
 * original path. It then copies any item whose path has Chinese characters, or whose name has
 * characters outside letters, digits and ._()-, to a generated name and repoints the item.
 * onPostExecute trims the shared selection to the items that made it and starts the scan through
 * HmAgent.
 */
package com.pelreto.hm.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.pelreto.hm.App;
import com.pelreto.hm.HmAgent;
import com.tc.library.AppManager;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class PinYinTask extends AsyncTask<String, String, List<LocalDataBase>> {
    private LoadingDialog loadingDialog;
    /**
     * chesePattern finds one character in the common CJK ideograph range; charPattern finds any
     * name character other than letters, digits, dot, underscore, parentheses and hyphen.
     */
    private Pattern chesePattern = Pattern.compile("[\u4e00-\u9fa5]");
    private Pattern charPattern = Pattern.compile("[^a-z0-9._()-]", Pattern.CASE_INSENSITIVE);
    /**
     * The file each copy was made from, by the copy's path.
     */
    private static final Map<String, String> copySources = new HashMap<>();

    public PinYinTask(Context context) {
        loadingDialog = new LoadingDialog(context, "正在处理数据，请稍后...");
        loadingDialog.show();
    }

    @Override
    protected List<LocalDataBase> doInBackground(String... args) {
        List<LocalDataBase> resultList = new ArrayList<>();
        final List<LocalDataBase> list = App.getInstance().getLocalLocalDataRequest().getAllSelected();

        // The copy folder is emptied on every run, so copies from an earlier run are gone; items
        // still pointing at one go back to their own file and are copied again.
        File pinyinDir = new File(App.getInstance().getHanYuCopyFile());
        if (!pinyinDir.exists()) {
            boolean mkdirs = pinyinDir.mkdirs();
            DebugLogUtil.i("创建拼音目录：" + mkdirs);
        } else {
            try {
                FileUtil.cleanDirectory(pinyinDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (LocalDataBase working : list) {
            // copySources is static, so a path recorded by an earlier task is found here; remove
            // keeps the map from holding entries whose copies were just deleted.
            String source = copySources.remove(working.getFileAbsPath());
            if (source != null) {
                working.setFileAbsPath(source);
            }
            String path = working.getFileAbsPath();
            boolean needRename = needRename(path, working.getFileName());
            if (needRename) {
                DebugLogUtil.e("含中文路径：" + path);
                String newFileName = getNewFileName();
                File newFile = new File(pinyinDir, newFileName);
                File oldFile = new File(path);
                try {
                    copyFile(oldFile, newFile);
                    // The item is repointed only after a successful copy; on failure it is left
                    // out of resultList, and onPostExecute then drops it from the selection.
                    working.setFileAbsPath(newFile.getAbsolutePath());
                    copySources.put(newFile.getAbsolutePath(), path);
                    resultList.add(working);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                resultList.add(working);
            }
        }

        return resultList;
    }

    private void copyFile(File oldFile, File newFile) throws Exception {
        // API 26 and later copy file to file; older versions create the target and copy into a
        // stream that is closed even on failure.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            FileUtils.copyFile(oldFile, newFile);
        } else {
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            try {
                FileUtils.copyFile(oldFile, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        }
    }

    /**
     * True only when the path ends with the name and either the path has a Chinese character or
     * the name has a disallowed one. Examples: the name "photo 1.jpg" gives true because of the
     * space; the path "/a/x.jpg.bak" with the name "x.jpg" gives false, since lastIndexOf gives 3,
     * not 12 - 5 = 7.
     */
    private boolean needRename(String path, String fileName) {
        if (fileName == null || path == null) {
            return false;
        }
        int fileNameLength = fileName.length();
        int pathLength = path.length();
        if (pathLength < fileNameLength) {
            return false;
        }
        //路径中不是以 fileName 结尾
        if (path.lastIndexOf(fileName) != pathLength - fileNameLength) {
            return false;
        }

        //路径中包含中文
        if (isChinese(path)) {
            return true;
        }

        Matcher matcher = charPattern.matcher(fileName);
        return matcher.find();
    }

    private boolean isChinese(String sourceStr) {
        Matcher matcher = chesePattern.matcher(sourceStr);
        return matcher.find();
    }

    /**
     * Current milliseconds followed by the UUID's 32 hex digits without hyphens; no extension is
     * kept.
     */
    private String getNewFileName() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return System.currentTimeMillis() + uuid;
    }

    @Override
    protected void onPostExecute(List<LocalDataBase> localData) {
        super.onPostExecute(localData);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Items whose copy failed leave the selection that startScan sends.
        App.getInstance().getLocalLocalDataRequest().getAllSelected().retainAll(localData);
        HmAgent.getInstance().startScan(AppManager.getInstance().getApplicationContext().getPackageName(), null);
    }
}
