/*
 * Keeps logs in memory: entries collect in a newline-joined buffer, and once it passes 10240
 * characters it is moved into readyLogs under a new key and an upload is started. Uploads move a
 * key from readyLogs to transferringLogs, then drop it on success or move it back on failure.
 */
package com.fenreria.sdk;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * <pre>
 * 1. 单条数据写入内存缓冲
 * 2. 缓冲达到一定大小时，移入待上传的日志表
 * </pre>
 */
class MemoryLogStore implements UploadManager.LogStore {

    private StringBuffer buffer = new StringBuffer();
    private Hashtable<String, String> readyLogs = new Hashtable<String, String>();
    private Hashtable<String, String> transferringLogs = new Hashtable<String, String>();

    public MemoryLogStore() {
    }

    private void appendLine(String data) {
        if (buffer.length() > 0) {
            buffer.append("\n");
        }
        buffer.append(data);
    }

    /**
     * get the keys of all logs ready for upload
     */
    public List<String> listReadyKeys() {
        // Copies the keys into a new list, so later changes to readyLogs do not alter it.
        List<String> keys = new ArrayList<String>();
        Enumeration<String> readyKeys = readyLogs.keys();
        while (readyKeys.hasMoreElements()) {
            String key = readyKeys.nextElement();
            keys.add(key);
        }
        return keys;
    }

    public synchronized boolean insertLog(int level, String data) {
        // Size is checked before appending, so the buffer flushes on the insert after it crosses
        // the limit.
        if (buffer.length() > 10 * 1024) {
            flushBuffer();
            UploadManager.startUpload();
        }

        appendLine(data);
        return true;
    }

    @Override
    public boolean markUploadFailed(String key) {
        String value = transferringLogs.remove(key);
        if (value != null) {
            readyLogs.put(key, value);
            return true;
        }
        return false;
    }

    public boolean flushBuffer() {
        if (buffer.length() <= 0) {
            return false;
        }

        String data = buffer.toString();
        buffer.delete(0, buffer.length());

        // Key is the current time in milliseconds and the data length, e.g. 1234:10245 for a
        // 10245-character flush.
        String key = String.format("%s:%s", System.currentTimeMillis(), data.length());
        readyLogs.put(key, data);
        return true;
    }

    @Override
    public boolean markUploading(String key) {
        String value = readyLogs.remove(key);
        if (value != null) {
            transferringLogs.put(key, value);
            return true;
        }
        return false;
    }

    @Override
    public String readUploadingLog(String key) {
        return transferringLogs.get(key);
    }

    @Override
    public boolean removeUploading(String key) {
        return transferringLogs.remove(key) != null;
    }
}
