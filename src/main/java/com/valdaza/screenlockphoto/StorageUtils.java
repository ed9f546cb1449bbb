package com.valdaza.screenlockphoto;

import android.graphics.Bitmap;
import android.os.Environment;

import com.valdaza.screenlockphoto.gallery.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StorageUtils {
    
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String imagesDir = File.separator + "UMMoka" + File.separator + "images" + File.separator;
    public static final String voiceDir = File.separator + "UMMoka" + File.separator + "voice" + File.separator;
    public static final String materialDir = File.separator + "UMMoka" + File.separator + "material" + File.separator;
    public static final String logDir = File.separator + "UMMoka" + File.separator + "Log" + File.separator;
    public static String storageRoot = "";

    public static String externalDir = Environment.getExternalStorageDirectory().getPath();
    public static String internalDir = UILApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    
    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageRoot = externalDir;
        } else {
            storageRoot = internalDir;
        }
    }


    /**
     * @param fileFullName
     * @return false create file unsuccess, else return true
     */
    private static boolean ensureFile(String fileFullName) {
        try {
            File file = new File(fileFullName);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean deleteFile(String fileFullName) {
        try {
            File file = new File(fileFullName);
            if (file.exists()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void saveBitmap(Bitmap bm, String filePath) {
        try {
            deleteFile(filePath);
            if (ensureFile(filePath)) {
                FileOutputStream fileOut = new FileOutputStream(filePath);
                if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOut)) {
                    fileOut.flush();
                    fileOut.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
