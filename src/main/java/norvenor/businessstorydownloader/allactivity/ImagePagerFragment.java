/*
 * Displays one image page of the pager, reading the file path from the "picurl" argument and
 * loading it as a bitmap with Glide into a zoomable image view. A placeholder drawable shows until
 * the bitmap arrives. The progress bar is hidden on success and on final failure. If the first
 * load fails it is tried once more without the placeholder, and only a second failure shows an
 * error toast asking the user to go back.
 */
package norvenor.businessstorydownloader.allactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import norvenor.businessstorydownloader.R;
import norvenor.businessstorydownloader.Stuff.HelperExtra;
import norvenor.businessstorydownloader.Stuff.TouchImageView;

public class ImagePagerFragment extends Fragment  {

    TouchImageView imgPost;
    String imgUrl;
    Bitmap bitmap;
    ProgressBar progressBar;
    boolean isStory = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_pager, container, false);
        imgPost = view.findViewById(R.id.full_image);
        progressBar = view.findViewById(R.id.progressbar_customimage);
        if (getArguments() != null) {
            imgUrl = getArguments().getString("picurl");
        }

        // Glide.with(getActivity()) ties the request to the hosting activity's lifecycle; the
        // result is kept in bitmap as well as set on the view.
        Glide.with(getActivity())
                .asBitmap()
                .load(imgUrl)
                .placeholder(R.drawable.bg_image)
                .into(new CustomTarget<Bitmap>() {
             @Override
             public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                 bitmap = resource;
                 imgPost.setImageBitmap(bitmap);
                 progressBar.setVisibility(View.GONE);
             }
             @Override
             public void onLoadCleared(@Nullable Drawable placeholder) {

             }

             @Override
             public void onLoadFailed(@Nullable Drawable errorDrawable) {
                 super.onLoadFailed(errorDrawable);
                 // Second and last attempt, with no placeholder; its failure is final.
                 Glide.with(getActivity())
                         .asBitmap()
                         .load(imgUrl)
                         .into(new CustomTarget<Bitmap>() {
                             @Override
                             public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                 bitmap = resource;
                                 imgPost.setImageBitmap(bitmap);
                                 progressBar.setVisibility(View.GONE);
                             }
                             @Override
                             public void onLoadCleared(@Nullable Drawable placeholder) {

                             }

                             @Override
                             public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                 super.onLoadFailed(errorDrawable);
                                 HelperExtra.showToast(getActivity(),"Problem Occured While Fetching Photo, Go Back And Try Again",Toast.LENGTH_LONG);
                                 progressBar.setVisibility(View.GONE);
                             }


                         });

             }
         });

        return view;
    }


}
