/*
 * Shows the paths returned by getSavedAllStory in a two-column grid of MediaAdapter cells, or the
 * no_status text when there are none. init builds the grid when the view is created, and onResume
 * reloads the list and rebinds a fresh adapter each time the fragment resumes. setMenuVisibility
 * rebuilds the whole view when ImagePagerAct raises its isSavedImg flag. The shared static
 * modelList is what the adapter displays; savedList only holds the latest read.
 */
package norvenor.businessstorydownloader.allactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.StatusVidExtra;

import java.util.ArrayList;

public class SavedStatusFragment extends Fragment
{
    MediaAdapter mediaAdapter;
    ArrayList<String> savedList = new ArrayList<>();
    /**
     * Static, so every instance of this fragment and any other class reading it see the same list.
     * init appends to it without clearing, while onResume clears it before refilling.
     */
    public static ArrayList<String> modelList = new ArrayList<>();
    GridView gridView;
    TextView mtxtnostatus;
    View view;
    protected Activity mActivity;
    StatusVidExtra videoExtra;


    public static SavedStatusFragment newInstance()
    {
        return new SavedStatusFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);
        init(view);
        return view;
    }

    private void init(View view)
    {

        gridView = view.findViewById(R.id.gridview);
        mtxtnostatus = view.findViewById(R.id.no_status);

        videoExtra = new StatusVidExtra(getActivity());
        // Copied element by element into modelList rather than assigned, so the adapter keeps the
        // shared static list as its data.
        savedList = videoExtra.getSavedAllStory(getActivity());

        for (int i = 0; i < savedList.size(); i++) {
            modelList.add(savedList.get(i));
        }
        mediaAdapter = new MediaAdapter(getActivity(), modelList, true);
        gridView.setAdapter(mediaAdapter);

        initGrid();
        if (modelList.size() == 0) {
            gridView.setVisibility(View.GONE);
            mtxtnostatus.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // Detaching and attaching this fragment destroys and re-creates its view, which runs init
        // again. The flag is cleared afterwards, so one raise of isSavedImg causes one rebuild.
        if (ImagePagerAct.isSavedImg && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            ImagePagerAct.isSavedImg = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps onResume from stacking another copy of the paths on top of what
        // init already added.
        modelList.clear();
        savedList = videoExtra.getSavedAllStory(getActivity());
        if (savedList.size() != 0) {
            for (int i=0;i<savedList.size();i++)
            {
                modelList.add(savedList.get(i));
            }
        }
        if (modelList.size()!=0)
        {
            // A new adapter is bound on every resume that has items, and the grid is shown again
            // in case an earlier empty pass had hidden it.
            mediaAdapter = new MediaAdapter(getActivity(), modelList, true);
            gridView.setAdapter(mediaAdapter);
            mediaAdapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            mtxtnostatus.setVisibility(View.GONE);
        }
        else
        {
            gridView.setVisibility(View.GONE);
            mtxtnostatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With a 720 px screen, divide is 714 and each of the two columns is 357 px, and
     * STRETCH_SPACING spreads the rest into the gaps.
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
