/*
 * Feeds a grid with one thumbnail per string in the list, loading each string into the row's image
 * view with Glide and hiding the video badge. Tapping a thumbnail builds a bundle with the whole
 * list, the tapped position and the saved flag, and opens ImagePagerAct with it. The list is kept
 * by reference, so the count follows whatever the caller's list holds each time the grid asks.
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

public class ImageAdapter extends BaseAdapter {
    public Activity activity;
    private ArrayList<String> data;
    boolean isSaved = false;


    public ImageAdapter(Activity activity, ArrayList<String> arrayList, boolean isSaved) {
        this.activity = activity;
        this.data = arrayList;
        this.isSaved = isSaved;
    }

     public int getCount() {
         return this.data.size();
    }

    /**
     * Returns the boxed position rather than the string, so code that wants the path must read it
     * from the list itself.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is; every call still rebinds the image, the click listener
        // and the badge, so no earlier row's state carries over.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_image,viewGroup, false);
        }
        ImageView imageView = view.findViewById(R.id.img_story);
        ImageView img_video=view.findViewById(R.id.img_video);
               Glide.with(activity.getApplicationContext())
                        .load(data.get(position))
                        .into(imageView);
        imageView.setOnClickListener(new ClickListener(position));
        img_video.setVisibility(View.GONE);
       return view;
    }

    class ClickListener implements View.OnClickListener {
        int position;

        ClickListener(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("images", ImageAdapter.this.data);
            bundle.putInt("position", this.position);
            bundle.putBoolean("issaved", ImageAdapter.this.isSaved);
            Intent intent = new Intent(ImageAdapter.this.activity.getApplicationContext(), ImagePagerAct.class);
            intent.putExtras(bundle);
            // Android requires a new-task flag when an activity is started from a non-activity
            // context, and the application context used here is one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ImageAdapter.this.activity.getApplicationContext().startActivity(intent);
            ImageAdapter.this.activity.overridePendingTransition(R.anim.anileft_in, R.anim.left_outani);
        }
    }
}
