/*
 * Starts an UnZipMainThread for a zip path, a destination and a ZipListener, and declares that
 * listener's start, progress, success and failure callbacks.
 */
package com.landarix.ziputil;

public class ZipProgressUtil {

    /**
     * @param zipPathString  zip文件的路径
     * @param destPathString 解压后存放地址
     * @param listener       解压监听
     */
    public static void UnZipFile(String zipPathString, String destPathString, ZipListener listener) {
        new UnZipMainThread(zipPathString, destPathString, listener).start();
    }

    /**
     * 解压过程的回调接口
     */
    public interface ZipListener {

        void zipStart();

        void zipProgress(int progress);

        void zipSuccess();

        void zipFail();
    }
}
