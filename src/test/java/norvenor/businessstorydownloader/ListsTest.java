/*
 * Robolectric tests of the status list screens. Each test sets up status or saved files through
 * the AppTest helpers, starts the home screen, and taps a navigation card into a list activity. It
 * then checks the grid's item count and columns, the empty-state text, and that tapping a cell
 * opens ImagePagerAct at the matching 1-based "position/total" label. The saved screen has three
 * ViewPager pages. page() switches to one of them and finds its fragment's grid, idling the main
 * looper first so the fragment exists.
 */
package norvenor.businessstorydownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import norvenor.businessstorydownloader.allactivity.HomeActivity;
import norvenor.businessstorydownloader.allactivity.ImageListAct;
import norvenor.businessstorydownloader.allactivity.ImagePagerAct;
import norvenor.businessstorydownloader.allactivity.SavedImageFrag;
import norvenor.businessstorydownloader.allactivity.SavedStatusAct;
import norvenor.businessstorydownloader.allactivity.SavedStatusFragment;
import norvenor.businessstorydownloader.allactivity.SavedVideoFrag;
import norvenor.businessstorydownloader.allactivity.VideoListingAct;

public class ListsTest extends AppTest {
    @Test
    public void imageStatusesOfTheChosenAppShowInTheGridAndOpenThePager() throws Exception {
        // Of these five files only the three with image extensions belong in the grid, so the .mp4
        // and the .nomedia entry are left out and the count is 3.
        statusFile("a.jpg", png());
        statusFile("b.png", png());
        statusFile("c.jpeg", png());
        statusFile("d.mp4", new byte[8]);
        statusFile(".nomedia", new byte[0]);
        ImageListAct list = tapInto(startHome(), R.id.nav_item5, ImageListAct.class);
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_imageview).getVisibility());

        // Cell index 1 is the second image, so the pager label reads 2/3, and image cells keep the
        // play overlay hidden.
        View cell = tapCell(grid, 1);
        assertEquals(View.GONE, cell.findViewById(R.id.img_video).getVisibility());
        assertEquals("2/3", label(follow(ImagePagerAct.class)));
    }

    @Test
    public void anotherAppsFolderOrAnEmptyOneShowsNoStatus() throws Exception {
        statusFile("a.jpg", png());
        HomeActivity home = startHome();
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ImageListAct list = tapInto(home, R.id.nav_item5, ImageListAct.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_imageview).getVisibility());

        // Creating and at once deleting a.jpg leaves the first choice with no file, so the empty
        // text must show after switching back to position 0.
        statusFile("a.jpg", png()).delete();
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list = tapInto(home, R.id.nav_item5, ImageListAct.class);
        assertEquals(0, ((GridView) list.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_imageview).getVisibility());
    }

    @Test
    public void videoStatusesShowWithThePlayOverlayAndOpenThePager() throws Exception {
        // The .jpg must not appear in the video list, so only two of the three files count.
        statusFile("a.jpg", png());
        video(statusFile("b.mp4", new byte[8]));
        video(statusFile("c.3gp", new byte[8]));
        VideoListingAct list = tapInto(startHome(), R.id.nav_item6, VideoListingAct.class);
        GridView grid = list.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.txt_no_imageview).getVisibility());

        // Cell 0 is the first video, so the label reads 1/2, and unlike image cells the play
        // overlay is visible.
        View cell = tapCell(grid, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_video).getVisibility());
        assertEquals("1/2", label(follow(ImagePagerAct.class)));
    }

    /** Pages to the page of type and returns its grid. */
    private static GridView page(SavedStatusAct saved, Class<? extends Fragment> type) {
        ViewPager pager = saved.findViewById(R.id.viewpager);
        // Index 0 is the all-statuses page and 1 the image page; any other type maps to 2, the
        // page openSaved checks is titled Videos.
        pager.setCurrentItem(type == SavedStatusFragment.class ? 0 : type == SavedImageFrag.class ? 1 : 2);
        // Idling lets the pager attach the fragment for the new page before the fragment manager
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : saved.getSupportFragmentManager().getFragments()) {
            // The class must match exactly, so a subclass of type is not picked; the first
            // matching fragment wins.
            if (fragment.getClass() == type) {
                return fragment.getView().findViewById(R.id.gridview);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private SavedStatusAct openSaved() {
        SavedStatusAct saved = tapInto(startHome(), R.id.nav_item7, SavedStatusAct.class);
        ViewPager pager = saved.findViewById(R.id.viewpager);
        assertEquals("Videos", pager.getAdapter().getPageTitle(2));
        return saved;
    }

    @Test
    public void savedStatusesShowOnTheirPagesAndOpenThePagerInSavedMode() throws Exception {
        savedFile("x.jpg", png());
        video(savedFile("y.mp4", new byte[8]));
        SavedStatusAct saved = openSaved();
        // The all-statuses page holds both files, while the image and video pages hold one each.
        assertEquals(2, page(saved, SavedStatusFragment.class).getAdapter().getCount());
        assertEquals(1, page(saved, SavedImageFrag.class).getAdapter().getCount());
        assertEquals(1, page(saved, SavedVideoFrag.class).getAdapter().getCount());

        tapCell(page(saved, SavedImageFrag.class), 0);
        ImagePagerAct pager = follow(ImagePagerAct.class);
        // A pager opened from the saved screen offers delete instead of download.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.txt_delete).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.txt_download).getVisibility());
    }

    @Test
    public void noSavedStatusShowsNoStatusOnEachPage() {
        SavedStatusAct saved = openSaved();
        // A raw Class array is used because a generic array cannot be created.
        for (Class<? extends Fragment> type : new Class[]{SavedStatusFragment.class, SavedImageFrag.class,
                SavedVideoFrag.class}) {
            View grid = page(saved, type);
            // With no saved file the grid is hidden, and its sibling no_status view, reached
            // through the grid's parent, is visible.
            assertEquals(View.GONE, grid.getVisibility());
            assertEquals(View.VISIBLE, ((View) grid.getParent()).findViewById(R.id.no_status).getVisibility());
        }
    }
}
