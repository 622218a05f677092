/*
 * Renames received files, either one transfer Data to a caller-given name, or a batch of
 * old-to-new names inside the app's receiver directory. A task built with one constructor leaves
 * the other constructor's fields null, and rename runs both paths, each returning at once when its
 * input is missing. Every target is checked with isInsideDir so that a name cannot resolve outside
 * its base directory. A static counter tracks pending tasks: atomicIncrement raises it from
 * outside, run lowers it after renaming, and gameover reports true once it is zero or below.
 */
package com.pelreto.hm.ui;

import android.net.Uri;

import androidx.collection.SimpleArrayMap;

import com.huawei.hms.nearby.transfer.Data;
import com.pelreto.hm.App;
import com.tc.library.utils.DebugLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class RenameRunnable implements Runnable {

    private SimpleArrayMap<String, String> oldNewFilename;
    private Data data;
    private String fileName;

    private static final AtomicInteger pendingCount = new AtomicInteger();

    public RenameRunnable(Data data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }

    public RenameRunnable(SimpleArrayMap<String, String> oldNewFilename) {
        this.oldNewFilename = oldNewFilename;
    }

    @Override
    public void run() {
        rename();
        // The decrement follows rename on the same thread, so this task stays counted until its
        // rename has returned.
        atomicDecrement();
    }

    public void rename() {
        renameByData();
        renameByMap();
    }

    private void renameByData() {
        if (data == null || fileName == null)
            return;
        File oriFile = data.asFile().asJavaFile();
        File newFile = new File(oriFile.getParentFile(), fileName);
        // On a name clash the current millisecond count is put in front of the name, so a.jpg
        // becomes <millis>a.jpg, instead of overwriting the existing file.
        if (newFile.exists()) {
            newFile = new File(oriFile.getParentFile(), System.currentTimeMillis() + fileName);
        }
        // Rejects names such as ../x that would resolve outside the received file's directory.
        if (!isInsideDir(oriFile.getParentFile(), newFile)) {
            DebugLogUtil.e("onReceived: 文件名无效 " + fileName);
            return;
        }

        try {
            if (oriFile.renameTo(newFile)) {
                DebugLogUtil.e("onReceived: 重命名成功 " + newFile.getName());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // renaming failed, copy the content instead
        openStream(newFile, oriFile);
    }

    /**
     * Copies the Data's content URI into newFile, then clears the source in the finally block once
     * the copy has succeeded. Without a URI nothing is copied or deleted.
     */
    private void openStream(File newFile, File oriFile) {
        if (data == null)
            return;
        Uri uri = data.asFile().asUri();
        if (uri == null)
            return;
        InputStream input = null;
        // If the FileOutputStream cannot be created or a read or write throws, copied stays false.
        boolean copied = false;
        try {
            input = App.getInstance().getContentResolver().openInputStream(uri);
            if (input != null) {
                copyStream(input, new FileOutputStream(newFile));
                copied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //清理缓存
            if (copied) {
                delFile(uri, oriFile);
            }

        }
    }

    /**
     * Deletes through the content resolver first; the java.io delete is tried only when the file
     * still exists afterwards, and its result is only logged.
     */
    private void delFile(Uri uri, File oriFile) {
        App.getInstance().getContentResolver().delete(uri, null, null);
        //删除源文件
        if (!oriFile.exists()) {
            DebugLogUtil.d("删除源文件成功");
        } else {
            DebugLogUtil.d("删除源文件失败，  try to delete it by File delete--result = " + oriFile.delete());
        }
    }

    private void copyStream(InputStream from, OutputStream to)
            throws IOException {
        // Copies in 1 KB chunks until read returns -1; the output stream is closed even on
        // failure, while the input is left for the caller to close.
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = from.read(buf)) != -1) {
                to.write(buf, 0, len);
            }
            to.flush();
        } finally {
            to.close();
        }
    }

    private void renameByMap() {
        if (oldNewFilename == null || oldNewFilename.size() < 1)
            return;
        // Renames each entry in map order; a failed rename is only logged and does not stop the
        // others.
        for (int i = 0; i < oldNewFilename.size(); i++) {
            String key = oldNewFilename.keyAt(i);
            renameIfExist(key, oldNewFilename.get(key));
        }

    }

    private void renameIfExist(String oldFilename, String newFilename) {
        String path = App.getInstance().getReceiverDir();
        File file = new File(path, oldFilename);
        File target = new File(path, newFilename);
        // With no receiver directory, both files resolve relative to the working directory, which
        // isInsideDir then uses as its base.
        File baseDir = path == null ? null : new File(path);
        if (!isInsideDir(baseDir, file) || !isInsideDir(baseDir, target)) {
            DebugLogUtil.d(oldFilename + " --------文件名无效-------- " + newFilename);
            return;
        }
        // A missing source is skipped silently, and the rename result is only logged.
        if (file.exists()) {
            boolean result = file.renameTo(target);
            DebugLogUtil.d(oldFilename + " --------重命名-------- " + newFilename + " result=" + result);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first; the trailing
     * separator keeps /data/recv from matching /data/recv2/x. A null dir means the working
     * directory, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            File base = dir == null ? new File("").getAbsoluteFile() : dir;
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean gameover() {
        return pendingCount.get() <= 0;
    }

    public static void atomicIncrement() {
        pendingCount.incrementAndGet();
    }

    private static void atomicDecrement() {
        pendingCount.decrementAndGet();
    }
}
