/*
 * Builds its grid once in onCreateView. init reads the saved videos, binds a VideoAdapter to the
 * grid, and then sets the column sizes. Because there is no onResume, the list stays as it was
 * when the view was created.
 */
package norvenor.businessstorydownloader.allactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.StatusVidExtra;
import norvenor.businessstorydownloader.adapter.VideoAdapter;

import java.util.ArrayList;

/**
 * Fragment that lists the paths returned by getSavedVideos in a two-column grid, with the
 * no_status text shown when there are none.
 */
public class SavedVideoFrag extends Fragment {
    VideoAdapter videoAdapter;
    GridView gridView;
    TextView mtxtnostatus;
    StatusVidExtra videoExtra;
    private ArrayList<String> videoList = new ArrayList<>();

    public static SavedVideoFrag newInstance() {
        return new SavedVideoFrag();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_satus_list, container, false);
        init(view);
        return view;

    }

    private void init(View view) {
        videoExtra = new StatusVidExtra(getActivity());
        // The paths are read before the grid is found, so videoExtra must be created first. The
        // same StatusVidExtra later supplies the screen width.
        videoList = videoExtra.getSavedVideos(getActivity());
        gridView = view.findViewById(R.id.gridview);
        // The true flag is passed the same way the other saved-item fragments pass it to their
        // adapters.
        videoAdapter = new VideoAdapter(getActivity(), videoList, true);
        gridView.setAdapter(videoAdapter);
        mtxtnostatus = view.findViewById(R.id.no_status);
        initGrid();

        // Only the empty case is handled here. Otherwise the grid and the text keep the visibility
        // set in the layout.
        if (videoList.size() == 0) {
            gridView.setVisibility(View.GONE);
            mtxtnostatus.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The column width is half of the screen width minus 6 px. For example, a 1440 px screen gives
     * divide 1434 and 717 px per column.
     */
    private void initGrid() {


        //MARGIN
        final int divide = videoExtra.getScreenWidth() - 6;
        //PX
        int width = divide / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(width);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);

    }

}
