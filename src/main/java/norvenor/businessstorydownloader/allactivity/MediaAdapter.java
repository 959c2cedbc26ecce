/*
 * Supplies the thumbnail cells for a list of media paths and opens the full-screen pager when a
 * thumbnail is tapped. Each cell loads its path with Glide and shows a video marker only for .mp4
 * and .3gp paths. A tap sends the whole path list, the tapped index and the saved flag to
 * ImagePagerAct, which starts at that index and offers Delete instead of Download when the flag is
 * set.
 */
package norvenor.businessstorydownloader.allactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import norvenor.businessstorydownloader.R;

import java.util.ArrayList;

public class MediaAdapter extends BaseAdapter {
    public Activity activity;
    ArrayList<String> modelList;
    boolean isSaved=false;
    public MediaAdapter(Activity activity, ArrayList<String> modelList, boolean isSaved) {
        this.activity = activity;
        this.modelList = modelList;
        this.isSaved = isSaved;

    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the marker visibility and click listener are set on every call;
        // otherwise a reused cell would keep the previous item's state.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.raw_image, parent, false);
        }
        ImageView imgView=convertView.findViewById(R.id.img_story);
        ImageView imgView_video=convertView.findViewById(R.id.img_video);

        if (!modelList.get(position).endsWith(".mp4") && !modelList.get(position).endsWith(".3gp")) {
            Glide.with(activity.getApplicationContext()).load(modelList.get(position)).into(imgView);
            imgView_video.setVisibility(View.GONE);

        } else {
            Glide.with(activity.getApplicationContext()).load(modelList.get(position)).into(imgView);
            imgView_video.setVisibility(View.VISIBLE);


        }
        ClickListener listener = new ClickListener(position);
        // Only the thumbnail is clickable, and the listener carries this cell's position.
        imgView.setOnClickListener(listener);

        return convertView;

    }

    class ClickListener implements View.OnClickListener {
        int position;


        ClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {

            Bundle b = new Bundle();
            b.putStringArrayList("images", modelList);
            b.putInt("position", position);
            b.putBoolean("issaved",isSaved);
            Intent ins = new Intent(activity.getApplicationContext(), ImagePagerAct.class);
            ins.putExtras(b);
            // The activity is started from the application context, which is not an activity, so
            // the new-task flag is required.
            ins.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(ins);
            activity.overridePendingTransition(R.anim.anileft_in,R.anim.left_outani);

        }
    }

}
