package norvenor.businessstorydownloader.Stuff;

import android.content.Context;
import android.os.Environment;

import norvenor.businessstorydownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the image statuses of the chosen app and the saved images. It also holds what the status
 * and saved folders are, and which endings are images and which videos, for StatusVidExtra too.
 */
public class StatusExtra {
    static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png"};
    static final String[] VIDEO_ENDINGS = {".mp4", ".3gp"};
    private Context context;

    public StatusExtra(Context context) {
        this.context = context;
    }

    /**
     * appName is a folder suffix such as HelperExtra.APP_NAME, for example "/WhatsApp Business".
     */
    public ArrayList<String> getStatusPaths(String appName) {
        return listFiles(getStatusFolder(appName), IMAGE_ENDINGS);
    }

    public ArrayList<String> fetchSavedImages(Context context) {
        return listFiles(getSavedFolder(context), IMAGE_ENDINGS);
    }

    public int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static File getStatusFolder(String appName) {
        return new File(Environment.getExternalStorageDirectory() + appName + "/Media/.Statuses");
    }

    /**
     * The folder that ImagePagerAct.getFilename saves into.
     */
    static File getSavedFolder(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        }
        return new File(context.getFilesDir(), context.getString(R.string.app_name));
    }

    /**
     * The absolute paths of the files in folder that end with one of the endings, newest first. A
     * folder that does not exist gives an empty list.
     */
    static ArrayList<String> listFiles(File folder, String[]... endingLists) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            for (String[] endings : endingLists) {
                for (String ending : endings) {
                    if (file.isFile() && file.getName().endsWith(ending)) {
                        paths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return paths;
    }
}
