package com.landarix.ziputil;

/**
 * Callbacks of an unpacking run, on the main thread: start, one progress call per entry (1-based
 * index, entry count), then the end, which also follows a failed run.
 */
public interface IArchiverListener {

    void onStartArchiver();

    void onProgressArchiver(int current, int total);

    void onEndArchiver();
}
