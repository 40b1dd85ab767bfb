/*
 * Lets the user pick a photo from the gallery or take one with the camera, then hands the image to
 * an IPhotoChoice listener as both a Bitmap and JPEG bytes. initViews builds a PhotoCaptureHelper
 * whose fetch callback copies the picked URI into a cache file on a background executor, shrinks
 * large files, and decodes the result on the main thread. Activity results and saved state are
 * forwarded to the helper, and permission results go to the permissions dispatcher. The camera
 * button goes through that dispatcher's CAMERA check before openCamera runs.
 */
package com.tormelin.reader.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.bookread.util.file.FileUtil;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.dialog.BaseDialogFragment;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.common.PhotoCaptureHelper;
import com.jr.cdxs.stories.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import reader.changdu.com.reader.databinding.ChoiceHeaderLayoutBinding;

@RuntimePermissions
public class ChoicePhotoDialogFragment extends BaseDialogFragment {

    /**
     * Set in initViews, so it is null until then; onActivityResult and onSaveInstanceState check
     * for that before forwarding.
     */
    private PhotoCaptureHelper photoHelper;
    /**
     * Receives the final image; if it is still null when decoding finishes, the photo is dropped
     * without notice.
     */
    private IPhotoChoice photoChoice;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are not forwarded, so the helper only sees RESULT_OK results.
        if (resultCode == Activity.RESULT_OK) {
            if (photoHelper != null) {
                photoHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher opens the camera only if this was its camera request and every permission
        // in it was granted.
        ChoicePhotoDialogFragmentPermissionsDispatcher.onCameraPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        if (photoHelper != null) {
            photoHelper.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews(View view) {
        photoHelper = new PhotoCaptureHelper(this, new PhotoCaptureHelper.OnPictureFetchListener() {

            @Override
            public void onPictureFetched(Uri uri) {
                // Copying and resizing run on the shared executor to keep file I/O off the main
                // thread; onPostExecute then runs on the main thread with the resulting path.
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        // Named by the current time in milliseconds, so each pick writes a new
                        // file in the external cache directory.
                        File target = new File(getContext().getExternalCacheDir(), String.valueOf(System.currentTimeMillis()));
                        FileUtil.copyUriToFile(getContext(), uri, target.getPath());

                        // Files above 5 MB are downsampled and re-encoded as JPEG
                        if (target.length() > 5 * 1024 * 1024) {
                            // Size-based factor: a 12 MB file gives 12/5 = 2 by integer division,
                            // plus 1, so sampleSize 3.
                            int sampleSize = (int) (target.length() / (5 * 1024 * 1024)) + 1;

                            Bitmap bitmap;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A bounds-only decode fills outWidth and outHeight without allocating
                            // pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(target.getPath(), options);

                            int[] targetSize = new int[]{1440, 2560};
                            // Averages the integer width and height ratios against 1440x2560; a
                            // 4000x6000 image gives (4000/1440 + 6000/2560)/2 = (2 + 2)/2 = 2.
                            int newSize = (options.outWidth / targetSize[0] + options.outHeight / targetSize[1]) / 2;
                            // The larger of the two factors wins, so with the examples above
                            // max(3, 2) = 3 is used.
                            sampleSize = Math.max(sampleSize, newSize);

                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSize;
                            bitmap = BitmapFactory.decodeFile(target.getPath(), options);
                            if (bitmap == null) {
                                // If the sampled decode fails, the copied file is returned
                                // unchanged at its original size.
                                return target.getPath();
                            }

                            FileOutputStream fos = null;
                            try {
                                // Overwrites the same cache file, so the returned path points to
                                // the re-encoded JPEG when compression succeeds.
                                fos = new FileOutputStream(target);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (IOException e) {
                                Log.e(e);
                            } finally {
                                FileUtil.closeQuietly(fos);
                            }
                        }

                        return target.getPath();
                    }

                    @SuppressLint("WrongThread")
                    @Override
                    protected void onPostExecute(String imagePath) {

                        // Runs on the main thread; a file that cannot be decoded ends the flow
                        // with no callback.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap == null) {
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Re-encodes at quality 100 so the listener gets JPEG bytes alongside the
                        // bitmap, whatever the file's original format.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] image = baos.toByteArray();


                        if (photoChoice != null) {
                            photoChoice.onPhotoChosen(bitmap, image);
                        }

                    }

                    @Override
                    protected void onCancelled(String s) {
                        super.onCancelled(s);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.executeOnExecutor(ExecutorUtil.getExecutor());

            }

        }, true);
        ViewHelper.setBackgroundKeepPadding(view, GradientDrawableFactory.createSolid(getContext(), Color.WHITE, DimenUtils.dpToPx(10.0f)));

        ChoiceHeaderLayoutBinding binding = ChoiceHeaderLayoutBinding.bind(view);
        binding.fromAlbum.setOnClickListener(v -> {
            // The gallery path asks for no runtime permission here, while the camera path goes
            // through the dispatcher's check.
            photoHelper.openGallery();
        });
        binding.fromPhoto.setOnClickListener(v -> {
            ChoicePhotoDialogFragmentPermissionsDispatcher.showCameraWithCheck(this);
        });
    }

    /**
     * Called by the dispatcher once CAMERA is granted, either at once or after the permission
     * result.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    protected void openCamera() {
        photoHelper.launchCamera();
    }

    @Override
    public int getLayoutId() {
        return R.layout.choice_header_layout;
    }

    /**
     * Receives the decoded bitmap together with its JPEG-encoded bytes.
     */
    public interface IPhotoChoice {
        void onPhotoChosen(Bitmap bitmap, byte[] images);
    }


    /**
     * Can be set any time before a pick finishes, since the listener is read in onPostExecute, not
     * at pick time.
     */
    public void setPhotoChoice(IPhotoChoice photoChoice) {
        this.photoChoice = photoChoice;
    }
}
