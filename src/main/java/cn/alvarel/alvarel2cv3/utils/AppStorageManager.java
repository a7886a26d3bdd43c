package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;

import java.io.File;

/**
 * App folders for taken photos, downloads and recorded voice messages.
 */
public class AppStorageManager {
    private static AppStorageManager instance;
    private File dataDir;
    private File voiceDir;

    /**
     * Created lazily. synchronized so two threads cannot create two instances.
     */
    public static synchronized AppStorageManager getInstance() {
        if (instance == null) {
            instance = new AppStorageManager();
        }
        return instance;
    }

    /**
     * A null folder name stands for the default ("data" or "voice").
     */
    public void initDirs(String dataDirName, String voiceDirName, Context context) {
        File root = context.getExternalFilesDir(null);
        dataDir = new File(root, dataDirName == null ? "data" : dataDirName);
        voiceDir = new File(root, voiceDirName == null ? "voice" : voiceDirName);
        dataDir.mkdirs();
        voiceDir.mkdirs();
    }

    public File getDataDir() {
        return dataDir;
    }

    public String getVoiceDir() {
        return voiceDir.getAbsolutePath();
    }
}
