/*
 * Binds the same grid rows as the image adapter, but shows the video badge on every row. Each
 * string is loaded by Glide into the thumbnail, and a tap sends the full list, the tapped position
 * and the saved flag to ImagePagerAct, the same pager the image adapter opens. The list is kept by
 * reference, so later changes to the caller's list are seen the next time the grid queries it.
 */
package norvenor.businessstorydownloader.adapter;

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
import norvenor.businessstorydownloader.allactivity.ImagePagerAct;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    public Activity activity;
    private ArrayList<String> data;
    boolean isSaved = false;


    public VideoAdapter(Activity activity, ArrayList<String> arrayList, boolean isSaved) {
        this.activity = activity;
        this.data = arrayList;
        this.isSaved = isSaved;
    }

     public int getCount() {
         return this.data.size();
    }

    /**
     * Gives back the position, not the path; the path is only reachable through the list.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflation happens only when no recycled row is offered, and every field of the row is
        // set again below, so reuse stays consistent.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_image,viewGroup, false);
        }
        ImageView imageView = view.findViewById(R.id.img_story);
        ImageView img_video=view.findViewById(R.id.img_video);
               Glide.with(activity.getApplicationContext())
                        .load(data.get(position))
                        .into(imageView);
        imageView.setOnClickListener(new ClickListener(position));
        // The visible badge is the only difference from the image adapter's rows, which hide it.
        img_video.setVisibility(View.VISIBLE);
       return view;
    }

    class ClickListener implements View.OnClickListener {
        int position;

        ClickListener(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", VideoAdapter.this.data);
            bundle.putInt("position", this.position);
            bundle.putBoolean("issaved", VideoAdapter.this.isSaved);
            Intent intent = new Intent(VideoAdapter.this.activity.getApplicationContext(), ImagePagerAct.class);
            intent.putExtras(bundle);
            // Needed because the activity is started from the application context rather than from
            // the activity itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VideoAdapter.this.activity.getApplicationContext().startActivity(intent);
            VideoAdapter.this.activity.overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
        }
    }
}
