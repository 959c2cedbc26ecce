/*
 * Robolectric tests of ImagePagerAct, the full-screen viewer reached by tapping a cell in a list
 * screen. openFrom goes home, taps a card into a list activity, taps a grid cell and follows the
 * started pager. currentPage then finds the fragment for the pager's current item by matching its
 * path argument against the intent's "images" list. The tests drive the download, share, repost
 * and delete controls and check toasts, files on disk and started intents. They also play a video
 * through its overlay and feed synthetic pinch gestures to TouchImageView to check its zoom and
 * lower bound.
 */
package norvenor.businessstorydownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.Stuff.TouchImageView;
import norvenor.businessstorydownloader.allactivity.ImageListAct;
import norvenor.businessstorydownloader.allactivity.ImagePagerAct;
import norvenor.businessstorydownloader.allactivity.ImagePagerFragment;
import norvenor.businessstorydownloader.allactivity.SavedImageFrag;
import norvenor.businessstorydownloader.allactivity.SavedStatusAct;
import norvenor.businessstorydownloader.allactivity.VideoListingAct;
import norvenor.businessstorydownloader.allactivity.VideoPlayerFragment;

import java.io.File;
import java.nio.file.Files;

public class ViewerTest extends AppTest {
    /** Home, the card, then a tap on the grid's cell at position. */
    private ImagePagerAct openFrom(int card, Class<? extends android.app.Activity> list, int position) {
        // The grid is looked up on the list activity itself, so the first view with id gridview in
        // its tree is used.
        GridView grid = tapInto(startHome(), card, list).findViewById(R.id.gridview);
        tapCell(grid, position);
        return follow(ImagePagerAct.class);
    }

    private static <T extends Fragment> T currentPage(ImagePagerAct pager, Class<T> type) {
        // ViewPager keeps neighbouring pages alive, so several fragments of one type can exist.
        // Matching the path at the current index picks the one on screen; video pages keep it
        // under "vidurl" and image pages under "picurl".
        int current = ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem();
        String path = pager.getIntent().getStringArrayListExtra("images").get(current);
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type && path.equals(fragment.getArguments().getString(type == VideoPlayerFragment.class ? "vidurl" : "picurl"))) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(path + " is not shown");
    }

    private static TouchImageView shownImage(ImagePagerAct pager) throws Exception {
        final View page = currentPage(pager, ImagePagerFragment.class).getView();
        // The image loads while a progress bar shows, so the view is returned only after that bar
        // is hidden and its drawable is set.
        waitFor(() -> page.findViewById(R.id.progressbar_customimage).getVisibility() == View.GONE);
        return page.findViewById(R.id.full_image);
    }

    @Test
    public void pagerPagesThroughTheListAndShowsTheImage() throws Exception {
        statusFile("a.jpg", png());
        statusFile("b.png", png());
        ImagePagerAct pager = openFrom(R.id.nav_item5, ImageListAct.class, 0);
        assertEquals("1/2", label(pager));
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", label(pager));
        // The test image is 4 px wide, so this intrinsic width shows the second page's image has
        // loaded.
        assertEquals(4, shownImage(pager).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void videoPlaysToItsEndWhenTheOverlayIsTapped() throws Exception {
        video(statusFile("v.mp4", new byte[8]));
        ImagePagerAct pager = openFrom(R.id.nav_item6, VideoListingAct.class, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = currentPage(pager, VideoPlayerFragment.class).getView().findViewById(R.id.img_video);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A tap starts playback and hides the overlay. Two seconds of looper time are enough for
        // the clip to end, which brings the overlay back.
        overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A second tap plays it again from the start.
        overlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void downloadCopiesTheFileOnceIntoTheSavedFolder() throws Exception {
        File status = statusFile("a.jpg", png());
        ImagePagerAct pager = openFrom(R.id.nav_item5, ImageListAct.class, 0);
        // Downloads go to a folder named after the app under external storage and keep the file
        // name.
        File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/a.jpg");
        // A status gone before the tap is not saved, and does not stop a later save.
        status.delete();
        pager.findViewById(R.id.txt_download).performClick();
        assertEquals("Problem occurred while saving", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        statusFile("a.jpg", png());
        pager.findViewById(R.id.txt_download).performClick();
        // A successful save copies the bytes unchanged, and a further tap on the same file is
        // refused with a toast.
        assertArrayEquals(png(), Files.readAllBytes(saved.toPath()));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.txt_download).performClick();
        assertEquals("Status Already Saved !", ShadowToast.getTextOfLatestToast());

        // With storage not mounted, save and the saved lists use the files dir instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        pager.findViewById(R.id.txt_download).performClick();
        // The copy now goes to the same relative path under the app's files dir.
        assertTrue(new File(app.getFilesDir(), app.getString(R.string.app_name) + "/a.jpg").exists());
        SavedStatusAct savedScreen = tapInto(startHome(), R.id.nav_item7, SavedStatusAct.class);
        ((ViewPager) savedScreen.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : savedScreen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SavedImageFrag) {
                assertEquals(1, ((GridView) fragment.getView().findViewById(R.id.gridview)).getCount());
            }
        }
    }

    /** The intent inside the chooser that tapping viewId on the pager starts. */
    private Intent chosen(ImagePagerAct pager, int viewId) {
        // The click must start a chooser as the next activity; the intent actually sent is wrapped
        // inside it as EXTRA_INTENT.
        pager.findViewById(viewId).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareOffersTheFileThroughTheFileProvider() throws Exception {
        statusFile("a.jpg", png());
        Intent send = chosen(openFrom(R.id.nav_item5, ImageListAct.class, 0), R.id.txt_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the app's provider authority, with the external-storage root
        // mapped to the path segment "external".
        assertEquals("content://norvenor.businessstorydownloader.provider/external/WhatsApp/Media/.Statuses/a.jpg",
                uri.toString());
    }

    @Test
    public void repostSendsTheFileToWhatsapp() throws Exception {
        statusFile("a.jpg", png());
        Intent send = chosen(openFrom(R.id.nav_item5, ImageListAct.class, 0), R.id.txt_repost);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Setting the package limits the send to that one app rather than any app that accepts
        // images.
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.jpg"));
    }

    @Test
    public void adsRunOnTheStandInAndServeNothing() throws Exception {
        statusFile("a.jpg", png());
        ImagePagerAct pager = openFrom(R.id.nav_item5, ImageListAct.class, 0);
        // The ad view never reports a loaded banner, so the banner stays gone. After a download
        // and a back press, isAdOpenedFirst is set and the pager still finishes, since no
        // interstitial is ever loaded.
        assertEquals(View.GONE, pager.findViewById(R.id.admob_adview_home).getVisibility());
        pager.findViewById(R.id.txt_download).performClick();
        pager.onBackPressed();
        assertTrue(HelperExtra.isAdOpenedFirst);
        assertTrue(pager.isFinishing());
    }

    private void deleteShown(ImagePagerAct pager) {
        // Confirms the delete dialog with its positive button, then idles the looper so the list
        // update and any finish that follow can run.
        pager.findViewById(R.id.txt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTheSavedFileAndTheLastOneClosesTheViewer() throws Exception {
        File first = savedFile("x.jpg", png());
        File second = savedFile("y.jpg", png());
        // Making y.jpg a second older puts x.jpg first in the saved list, so cell 0 opens x.jpg.
        second.setLastModified(first.lastModified() - 1000);
        ImagePagerAct pager = openFrom(R.id.nav_item7, SavedStatusAct.class, 0);
        assertEquals("1/2", label(pager));

        // Deleting the shown file removes it and drops the count to one without closing the
        // viewer.
        deleteShown(pager);
        assertFalse(first.exists());
        assertEquals("1/1", label(pager));
        assertFalse(pager.isFinishing());

        // If the file vanishes before the delete, the delete fails with a toast and the pager
        // keeps its one page.
        second.delete();
        deleteShown(pager);
        assertEquals("Problem occured while deleting", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1", label(pager));

        // With y.jpg back on disk, deleting the last remaining page closes the viewer.
        savedFile("y.jpg", png());
        deleteShown(pager);
        assertFalse(second.exists());
        assertTrue(pager.isFinishing());
    }

    /**
     * Builds one event with the given number of pointers, ids from 0, on a horizontal line through
     * y. Pointer 0 sits at x - span/2 and pointer 1 at x + span/2, so x = 100 and span = 180 give
     * 10 and 190; a one-finger event puts its only pointer at 10.
     */
    private static MotionEvent touch(long time, int action, float x, float y, float span, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
        }
        // Meta state, button state, device, edge flags, source and flags are all 0, and the x and
        // y precision are both 1.
        return MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers on the middle of view, moved from one distance apart to another. */
    private static void pinch(View view, float from, float to) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x, y, from, 1));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT (8) marks pointer index 1 as the one going
        // down, so the second finger joins the first.
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x, y, from, 2));
        // Ten moves, 10 ms apart, change the span in equal steps and reach the target exactly at
        // step 10; for 180 to 320 the first step is 194.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(touch(time + 10 * step, MotionEvent.ACTION_MOVE, x, y,
                    from + (to - from) * step / 10, 2));
        }
        // The second finger lifts before the first, each 10 ms after the previous event, mirroring
        // the order of going down.
        view.dispatchTouchEvent(touch(time + 110, MotionEvent.ACTION_POINTER_UP | (1 << 8), x, y, to, 2));
        view.dispatchTouchEvent(touch(time + 120, MotionEvent.ACTION_UP, x, y, to, 1));
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale entry of the image matrix.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void aPinchZoomsTheImageButNotBelowItsFittedSize() throws Exception {
        statusFile("a.jpg", png());
        TouchImageView image = shownImage(openFrom(R.id.nav_item5, ImageListAct.class, 0));
        float fitted = scale(image);
        // The 4 px image is fitted to the view's width, so four times the fitted scale matches
        // that width within a pixel.
        assertEquals(image.getWidth(), 4 * fitted, 1);

        // The detector takes no pinch narrower than its minimum span, about 170 px here.
        pinch(image, 180, 320);
        // Spreading the fingers from 180 to 320 px must enlarge the image by more than a fifth.
        assertTrue(scale(image) > fitted * 1.2f);
        // Each inward pinch shrinks by about the ratio the outward one grew, so two of them would
        // go below the fitted size; the scale must stop at the fitted value instead.
        pinch(image, 320, 180);
        pinch(image, 320, 180);
        assertEquals(fitted, scale(image), 0.001);
    }
}
