/*
 * Empties the App copy-file directory on a new background thread each time ex is called.
 */
package com.pelreto.hm.data;

import com.pelreto.hm.App;
import com.tc.library.utils.FileUtil;

import java.io.File;

public class ClearnCacheFileTask  extends Thread {
    public static void ex(){
        new ClearnCacheFileTask().start();
    }

    @Override
    public void run() {
        super.run();
        FileUtil.cleanDirectory(new File(App.getInstance().getHanYuCopyFile()));
    }
}
