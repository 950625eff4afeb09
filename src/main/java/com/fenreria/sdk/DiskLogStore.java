/*
 * Keeps log entries on disk: insertLog appends newline-separated entries to a store file, and once
 * that file passes 10240 bytes every file in the directory ending in store.txt is renamed to the
 * first free upload_N.txt slot and an upload is started. The upload side works on those slots by
 * name: listUploadNames offers them, markUploading renames one to name.tmp, readUploadingLog reads
 * the .tmp copy, and removeUploading deletes it on success while markUploadFailed puts it back. A
 * null root directory makes every public log operation return false, null or an empty list.
 */
package com.fenreria.sdk;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *   1. 单条数据写入 store文件
 *   2. store 文件达到一定大小时，重命名为 upload 文件
 *   3. upload 文件 应该满足最大数量，滚动覆盖
 * </pre>
 */
class DiskLogStore implements UploadManager.LogStore {
    private static final String TAG = "Stats DiskLog";


    /**
     * Used only to filter listings; it must stay equal to BackupConsts.PREFIX_BACKUP, which names
     * the slots, or listUploadNames would miss the files nextUploadFile creates.
     */
    private static final String PREFIX_UPLOAD = "upload";


    private String storeDir;
    /**
     * A global store uses store.txt, otherwise the channel is prefixed, so channel ab writes to
     * ab_store.txt and several channels can share one directory.
     */
    private String storeFile;

    public DiskLogStore(boolean isGlobal, String channel, String rootDir) {
        this.storeDir = rootDir;
        if (isGlobal) {
            storeFile = storeDir + File.separator + "store.txt";
        } else {
            storeFile = storeDir + File.separator + channel + "_" + "store.txt";
        }
    }

    /**
     * Matches on the store.txt suffix, so one sweep collects the global file and every channel's
     * file together, not only this instance's own.
     */
    private List<File> listStoreFiles() {
        if (storeDir == null) {
            return new ArrayList<File>();
        }
        File file = new File(storeDir);
        List<File> toUploadList = new ArrayList<File>();
        if (file.exists()) {
            for (File f : file.listFiles()) {
                if (f.getName().endsWith("store.txt")) {
                    toUploadList.add(f);
                }
            }
        }
        return toUploadList;
    }

    /**
     * False when the directory is unset, the file is gone or the rename fails; in those cases the
     * source file stays where it was.
     */
    private boolean moveToUpload(File srcFile) {
        if (storeDir == null) {
            return false;
        }
        if (srcFile.exists()) {
            File uploadFile = nextUploadFile(storeDir);
            return srcFile.renameTo(uploadFile);
        }
        return false;
    }


    /**
     * MAX_BACKUP_COUNT bounds the slots to upload_0.txt through upload_19.txt.
     */
    private interface BackupConsts {
        String PREFIX_BACKUP = "upload";
        int MAX_BACKUP_COUNT = 20;
    }

    /**
     * Writes in the platform default charset, which readUploadingLog also reads with; a newline
     * goes first only when the file already holds data, so entries stay one per line with no
     * leading blank line. I/O errors are logged and give false, and the finally block closes the
     * stream even when the writer was not closed.
     */
    private static boolean appendToFile(File aFile, String aString) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(aFile, true);
            OutputStreamWriter ow = new OutputStreamWriter(out);
            if (aFile.length() != 0) {
                ow.write("\n");
            }
            ow.write(aString);
            ow.flush();
            ow.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return false;

    }


    // 找到可用的 upload 文件名，数量已满时滚动覆盖最旧的文件
    private static File nextUploadFile(String rootDir) {
        // Example: if upload_0 to upload_3 exist, the loop stops at idx 4 and returns
        // upload_4.txt; uploadFile is reset to null for each taken slot, so null after the loop
        // means all 20 exist.
        File uploadFile = null;

        for (int idx = 0; idx < BackupConsts.MAX_BACKUP_COUNT; idx++) {
            String uploadFilename = String.format("%s_%d.txt", BackupConsts.PREFIX_BACKUP, idx);
            uploadFile = new File(rootDir + File.separator + uploadFilename);
            if (!uploadFile.exists()) {
                break;
            }
            uploadFile = null;
        }

        // backup file is full - rename
        if (uploadFile == null) {
            // With all 20 taken, upload_0 is deleted and upload_1 to upload_19 each move down one
            // index, so upload_19.txt is free and returned as the newest slot; a failed rename is
            // only logged.
            String uploadFilename = String.format("%s_%d.txt", BackupConsts.PREFIX_BACKUP, 0);
            new File(rootDir + File.separator + uploadFilename).delete();
            for (int idx = 1; idx < BackupConsts.MAX_BACKUP_COUNT; idx++) {
                uploadFilename = String.format("%s_%d.txt", BackupConsts.PREFIX_BACKUP, idx);
                File from = new File(rootDir + File.separator + uploadFilename);
                String toName = String.format("%s_%d.txt", BackupConsts.PREFIX_BACKUP, idx - 1);
                File to = new File(rootDir + File.separator + toName);
                if (from.exists()) {
                    if (!from.renameTo(to)) {
                        Log.e(TAG, "rename: " + uploadFilename + " failed.");
                    }
                }
            }
            String uploadName = String.format("%s_%d.txt", BackupConsts.PREFIX_BACKUP, BackupConsts.MAX_BACKUP_COUNT - 1);
            uploadFile = new File(rootDir + File.separator + uploadName);

        }

        return uploadFile;
    }


    public boolean insertLog(int sessionId, String rawLog) {
        if (storeDir == null) {
            Log.e(TAG, "insertLog error: mStorePath is null");
            return false;
        }
        String filename = storeFile;
        File storeFile = new File(filename);

        // Size is checked before appending, so the file may pass the limit by one entry and roll
        // on the next insert; e.g. a 10300-byte file is moved to a slot, an upload starts, and the
        // new entry goes into a fresh file.
        if (storeFile.exists() && storeFile.length() > 10 * 1024) {
            transferStoresToUpload();
            UploadManager.startUpload();
        }

        // If createNewFile reports false, as it does when a directory sits at that path, the entry
        // is dropped and false returned.
        if (!storeFile.exists() || storeFile.isDirectory()) {
            try {
                boolean result = storeFile.createNewFile();
                if (!result) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return appendToFile(storeFile, rawLog);
    }

    /**
     * Renames name.tmp back so the slot is listed again; if that fails it takes the next free slot
     * instead, which can rotate out the oldest. Returns whether either rename worked.
     */
    @Override
    public boolean markUploadFailed(String fileName) {
        if (storeDir == null) {
            return false;
        }
        String filePath = storeDir + File.separator + fileName;

        File originFile = new File(filePath);
        File clipFile = new File(filePath + ".tmp");
        boolean result = clipFile.renameTo(originFile);
        if (!result) {
            File moveTo = nextUploadFile(storeDir);
            result = clipFile.renameTo(moveTo);
        }
        return result;
    }

    /**
     * 列出待上传的 upload 文件名
     */
    public List<String> listUploadNames() {
        // Returns bare names, not paths, and skips .tmp files so a slot already marked uploading
        // is not offered twice; an unreadable directory gives an empty list.
        if (storeDir == null) {
            return new ArrayList<String>();
        }

        File storeDir = new File(this.storeDir);
        List<String> toUploadList = new ArrayList<String>();
        if (storeDir.exists()) {
            File[] files = storeDir.listFiles();
            if (files == null) {
                return new ArrayList<String>();
            } else {
                for (File file : files) {
                    if (file.getName().startsWith(PREFIX_UPLOAD) && !file.getName().endsWith(".tmp")) {
                        toUploadList.add(file.getName());
                    }
                }
            }
        }
        return toUploadList;
    }

    /**
     * Must come before readUploadingLog and removeUploading, which both act on name plus .tmp.
     */
    @Override
    public boolean markUploading(String fileName) {
        if (storeDir == null) {
            return false;
        }
        String originFile = this.storeDir + File.separator + fileName;
        File file = new File(originFile);
        File clipFile = new File(originFile + ".tmp");
        return file.renameTo(clipFile);
    }

    /**
     * Returns the whole .tmp content, or null when the directory is unset or the read fails.
     */
    @Override
    public String readUploadingLog(String markedFileName) {
        if (storeDir == null) {
            return null;
        }
        String markedFile = storeDir + File.separator + markedFileName;

        File file = new File(markedFile + ".tmp");
        try {
            return FileUtils.readFileToString(file, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True if at least one store file moved; an exception ends the sweep part way and is only
     * printed, and files already moved stay moved.
     */
    public boolean transferStoresToUpload() {
        if (storeDir == null) {
            return false;
        }
        boolean haveTransferred = false;
        try {
            for (File storeFile : listStoreFiles()) {
                if (moveToUpload(storeFile)) {
                    haveTransferred = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveTransferred;
    }

    /**
     * Succeeds only after markUploading has created the .tmp file.
     */
    @Override
    public boolean removeUploading(String fileName) {
        if (storeDir == null) {
            return false;
        }
        File file = new File(storeDir + File.separator + fileName + ".tmp");
        return file.delete();
    }
}
