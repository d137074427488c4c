package com.landarix.ziputil;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

/**
 * Unpacks a whole zip on its own thread and reports to the listener from that thread: start, the
 * percent of entries done after each entry, then success or failure.
 */
public class UnZipMainThread extends Thread {

    private final String zipPath;
    private final String destPath;
    private final ZipProgressUtil.ZipListener listener;

    public UnZipMainThread(String zipPath, String destPath, ZipProgressUtil.ZipListener listener) {
        this.zipPath = zipPath;
        this.destPath = destPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.zipStart();
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.setFileNameCharset("GBK");
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("文件不合法!");
            }
            List headers = zipFile.getFileHeaders();
            for (int i = 0; i < headers.size(); i++) {
                zipFile.extractFile((FileHeader) headers.get(i), destPath);
                listener.zipProgress((i + 1) * 100 / headers.size());
            }
        } catch (ZipException e) {
            e.printStackTrace();
            listener.zipFail();
            return;
        }
        listener.zipSuccess();
    }
}
