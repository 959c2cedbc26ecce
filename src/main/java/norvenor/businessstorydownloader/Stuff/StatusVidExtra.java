package norvenor.businessstorydownloader.Stuff;

import android.content.Context;

import java.util.ArrayList;

/**
 * Finds the video statuses of the chosen app, the saved videos, and all saved statuses.
 */
public class StatusVidExtra {
    private Context context;

    public StatusVidExtra(Context context) {
        this.context = context;
    }

    /**
     * appName is a folder suffix such as HelperExtra.APP_NAME, for example "/WhatsApp Business".
     */
    public ArrayList<String> getStatusPaths(String appName) {
        return StatusExtra.listFiles(StatusExtra.getStatusFolder(appName), StatusExtra.VIDEO_ENDINGS);
    }

    public ArrayList<String> getSavedVideos(Context context) {
        return StatusExtra.listFiles(StatusExtra.getSavedFolder(context), StatusExtra.VIDEO_ENDINGS);
    }

    public ArrayList<String> getSavedAllStory(Context context) {
        return StatusExtra.listFiles(StatusExtra.getSavedFolder(context), StatusExtra.IMAGE_ENDINGS,
                StatusExtra.VIDEO_ENDINGS);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
