/*
 * Extracts a zip archive into a destination folder with zip4j, reading entry names as GBK and
 * setting the password only when the archive is encrypted. An entry is written only when its
 * target does not exist yet and resolves inside the destination. Start, per-entry progress and end
 * callbacks are posted through mHandler. The end callback is posted even after a ZipException is
 * caught, but empty paths or a missing archive return before any callback.
 */
package com.landarix.ziputil;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipArchiver extends BaseArchiver {

    @Override
    public void doUnArchiver(final String zipPathString, final String destPathString, String passwd,
                             final IArchiverListener listener) {
        if (TextUtils.isEmpty(zipPathString) || TextUtils.isEmpty(destPathString)) return;
        File zipFile = new File(zipPathString);
        if (!zipFile.exists()) return;
        try {
            ZipFile zipF = new ZipFile(zipPathString);
            //支持中文，windows支持的编码方式
            zipF.setFileNameCharset("GBK");
            //判断是否是一个有效的压缩文件
            if (!zipF.isValidZipFile()) {
                throw new ZipException("文件不合法!");
            }
            File destDir = new File(destPathString);
            //目标目录不存在时，创建该文件夹
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            //判断zip文件是否是需要使用账户密码解压缩的
            if (zipF.isEncrypted()) {
                //解压缩时，设置账户密码
                zipF.setPassword(passwd.toCharArray());
            }
            //通知开始解压
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStartArchiver();
                    }
                });
            }
            // The total is counted once, and progress is reported for every entry, including
            // skipped ones. For example, the third of five entries reports 3 of 5.
            final int total = zipF.getFileHeaders().size();

            for (int i = 0; i < zipF.getFileHeaders().size(); i++) {
                final FileHeader fileHeader = (FileHeader) zipF.getFileHeaders().get(i);
                //当文件不存在才进行解压，如果率先存在，则不进行解压，节省时间和提升效率
                File file = new File(destPathString, fileHeader.getFileName());
                if (!file.exists() && isInsideDir(destDir, file))
                    zipF.extractFile(fileHeader, destPathString);
                // The anonymous Runnable can only capture an effectively final copy of the loop
                // index.
                final int finalI = i;
                //解压文件的进度
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressArchiver(finalI + 1, total);

                        }
                    });
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        //解压文件完成
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndArchiver();
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing. Appending the separator
     * keeps a base of "/data/out" from matching "/data/outside/x". An IOException returns false,
     * so that entry is skipped.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void doArchiver(File[] files, String destination) {

    }
}
