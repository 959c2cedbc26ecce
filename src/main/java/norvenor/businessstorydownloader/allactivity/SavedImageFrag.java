/*
 * Shows the paths returned by fetchSavedImages in a two-column grid of ImageAdapter cells, or the
 * no_status text when that list is empty. onCreateView inflates the layout and passes it to init,
 * which loads the list, binds the adapter and then sizes the grid. The list is read only while the
 * view is being built.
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
import norvenor.businessstorydownloader.Stuff.StatusExtra;
import norvenor.businessstorydownloader.adapter.ImageAdapter;

import java.util.ArrayList;

public class SavedImageFrag extends Fragment {
    GridView gridView;
    TextView textView;
    ImageAdapter imageAdapter;
    StatusExtra extra;
    private ArrayList<String> list = new ArrayList<>();

    public static SavedImageFrag newInstance() {
        return new SavedImageFrag();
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
        extra = new StatusExtra(getActivity());
        // The list is read once for each view creation, so images saved later appear only after
        // the view is built again.
        list = extra.fetchSavedImages(getActivity());
        gridView = view.findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter(getActivity(), list, true);
        gridView.setAdapter(imageAdapter);
        textView = view.findViewById(R.id.no_status);
        initGrid();
        // Only the empty case changes visibility, so the layout's defaults decide what is shown
        // when images exist.
        if (list.size()==0){
            gridView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Each column is half the display width less a 6 px margin. With a 1080 px display, divide is
     * 1074 and each column is 537 px. STRETCH_SPACING gives any leftover width to the gaps rather
     * than to the columns.
     */
    private void initGrid() {
        //MARGIN
        final int divide = extra.getDisplayWidth() - 6;
        //PX
        int width = divide / 2;
        gridView.setNumColumns(2);
        gridView.setColumnWidth(width);
        gridView.setStretchMode(GridView.STRETCH_SPACING);
        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
    }


}
