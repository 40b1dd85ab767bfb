/*
 * Manages picking an image from the camera or gallery, optionally cropping it to a square, and
 * handing the final Uri to an OnPictureFetchListener. launchCamera and openGallery start external
 * activities through startForResult, and the host must forward its own onActivityResult here so
 * each request code can move to the next step. Camera and gallery results both go through
 * cropPicture, and the crop result comes back with REQUEST_CROP. The crop output Uri is held in
 * tempUri, which saveState and restoreState carry across recreation of the host. The camera file
 * name is held in a static timestamp, shared by every instance.
 */
package com.tormelin.reader.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.IoUtils;
import com.tormelin.commonlib.utils.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoCaptureHelper {

    /**
     * Request codes passed to startForResult and matched again in onActivityResult to decide the
     * next step.
     */
    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CAMERA = 12;
    public static final int REQUEST_CROP = 13;
    public static final String IMAGE_MIME_TYPE = "image/*";
    private static final String TEMP_URI_KEY = "KEY_TEMP_URI";

    /**
     * 拍照之后，保存在临时文件中的文件时间戳作为文件名
     */
    private static long captureTimestamp = 0;

    private Activity activity;
    private Fragment fragment;
    private OnPictureFetchListener listener;
    private boolean needZoom = true;
    /**
     * Where the crop step is told to write its result, and the Uri the listener receives after a
     * crop; it is set only by cropPicture and restoreState.
     */
    private Uri tempUri;
    String tempFileName = "/temp/imagehead.jpg";
    /**
     * Resolved once per instance from tempFileName; cropPicture turns it into a file Uri for the
     * crop output.
     */
    private String tempFilePath = StorageUtils.getWritablePath(tempFileName);

    public interface OnPictureFetchListener {
        void onPictureFetched(Uri uri);
    }

    /**
     * Cropping is on by default.
     */
    public PhotoCaptureHelper(Activity activity, OnPictureFetchListener listener) {
        this(activity, listener, true);
    }

    /**
     * Results other than RESULT_OK are dropped, as are unknown request codes, so cancelling any
     * step ends the flow without a callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    if (data == null)
                        return;

                    cropPicture(data.getData());
                    break;
                }
                case REQUEST_CAMERA: {
                    // Still zero when launchCamera has not run in this process, so there is no
                    // file to look for.
                    if (captureTimestamp == 0)
                        break;

                    // Rebuilds the exact path launchCamera gave the camera app, from the same
                    // timestamp; if the camera wrote nothing, the flow stops silently.
                    File file = new File(StorageUtils.ensureDirectory("temp"), captureTimestamp + ".jpg");
                    if (file.exists()) {
                        // The authority must match the one used in launchCamera so both calls
                        // describe the same file.
                        if (Build.VERSION.SDK_INT >= 24) {
                            //如果在Android7.0以上,使用FileProvider获取Uri
                            cropPicture(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
                        } else {
                            cropPicture(Uri.fromFile(file));
                        }
                    }
                    break;
                }

                // 裁剪后回调
                case REQUEST_CROP: {
                    if (data == null || listener == null)
                        break;

                    // On API 30 and above, the crop wrote into the MediaStore row inserted by
                    // cropPicture. The image is decoded from that row and the row is deleted. It
                    // is then re-encoded as JPEG at quality 100 into tempUri before the listener
                    // is called.
                    if (Build.VERSION.SDK_INT >= 30) {
                        Uri uri = data.getData();
                        InputStream inputStream = null;
                        Bitmap bitmap = null;
                        try {
                            inputStream = activity.getContentResolver().openInputStream(uri);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (Throwable e) {
                            Log.printStackTrace(e);
                        } finally {
                            IoUtils.closeStreamQuietly(inputStream);
                            try {
                                // Runs in finally so the inserted row is removed even when
                                // decoding fails.
                                activity.getContentResolver().delete(uri, null);
                            } catch (Throwable e) {
                                Log.printStackTrace(e);
                            }
                        }

                        // A failed decode leaves bitmap null, and then the listener is not called.
                        if (bitmap != null) {
                            OutputStream outputStream = null;
                            try {
                                outputStream = activity.getContentResolver().openOutputStream(tempUri);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                            } catch (Throwable e) {
                                Log.d(e);
                                // A write failure ends here without a callback; the finally block
                                // still closes the stream and recycles the bitmap.
                                return;
                            } finally {
                                IoUtils.closeQuietly(outputStream);
                                bitmap.recycle();
                            }

                            listener.onPictureFetched(tempUri);
                        }
                    } else {
                        // Below API 30 the crop activity wrote straight to tempUri, so it can be
                        // handed over as is.
                        listener.onPictureFetched(tempUri);
                    }

                    break;
                }
            }
        }
    }

    /**
     * The bundle must not be null; a missing key reads as an empty string and leaves tempUri null.
     */
    public void restoreState(Bundle savedInstanceState) {
        String url = savedInstanceState.getString(TEMP_URI_KEY, "");
        tempUri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * Writes only when a crop has been prepared, so restoreState then finds no key and clears
     * tempUri.
     */
    public void saveState(Bundle bundle) {
        // 保存临时文件Uri
        if (tempUri != null)
            bundle.putString(TEMP_URI_KEY, tempUri.toString());
    }

    /**
     * The fragment is preferred so the result reaches the fragment's onActivityResult; with
     * neither set, nothing starts.
     */
    protected void startForResult(Intent intent, int code) {
        if(fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else if(activity != null){
            activity.startActivityForResult(intent, code);
        }
    }

    /**
     * 相机拍照获取图片
     *
     */
    public void launchCamera() {
        // Any failure, such as no activity to handle the capture intent, is caught and shown as a
        // short toast.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //获取当前时间的时间戳单位是毫秒
            captureTimestamp = System.currentTimeMillis();
            //临时文件路径
            File file = new File(StorageUtils.ensureDirectory("temp"), captureTimestamp + ".jpg");
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
                // The grants let the camera app write through the content Uri produced by
                // FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            // The camera app writes the full image to this Uri, so the result intent's data is not
            // read for REQUEST_CAMERA.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Log.d(e);
            Log.info("$$$ No Camera.");
            ToastHelper.showShortRes(R.string.tip_no_gallery);
        }
    }

    /**
     * With needZoom false, the picked or captured Uri goes straight to the listener and no crop
     * request is made.
     */
    public void cropPicture(Uri imageUri) {
        if (!needZoom) {
            if (listener != null) {
                listener.onPictureFetched(imageUri);
            }
            return;
        }

        try {
            // If no activity handles this action, the exception is caught below and the uncropped
            // Uri is delivered instead.
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, IMAGE_MIME_TYPE);
            intent.putExtra("crop", true);
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 360);
            intent.putExtra("outputY", 360);
            Uri outputUri = Uri.parse("file:///" + tempFilePath);
            // tempUri is set to the file Uri before the API check, so on API 30 and above it keeps
            // pointing at the file path while the crop writes into the MediaStore row.
            tempUri = outputUri;

            if (Build.VERSION.SDK_INT >= 30) {
                ContentValues values = new ContentValues();
                // 设置文件名
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, tempFileName);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, IMAGE_MIME_TYPE);
                outputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            // Falls back to the uncropped image so the caller still receives a result.
            Log.info("$$$ No Gallery.");

            if (listener != null) {
                listener.onPictureFetched(imageUri);
            }
        }
    }

    /**
     * The picked image returns under REQUEST_GALLERY and is then cropped.
     */
    public void openGallery() {
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
            startForResult(intent, PhotoCaptureHelper.REQUEST_GALLERY);
        } catch (Exception e) {
            Log.info("$$$ No Gallery.");
            ToastHelper.showShortRes(R.string.tip_no_gallery);
        }
    }

    /**
     * 获取图片
     */
    public void openGalleryIntent() {
        // Builds and starts the same pick intent as openGallery.
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
            startForResult(intent, PhotoCaptureHelper.REQUEST_GALLERY);
        } catch (Exception e) {
            Log.info("$$$ No Gallery.");
            ToastHelper.showShortRes(R.string.tip_no_gallery);
        }
    }

    /**
     * Every constructor sets activity, which is later used for the content resolver and
     * FileProvider.
     */
    public PhotoCaptureHelper(Activity activity, OnPictureFetchListener listener, boolean needZoom) {
        this.activity = activity;
        this.listener = listener;
        this.needZoom = needZoom;
    }

    /**
     * The activity is read once here, so the fragment should already be attached to its activity
     * when this helper is built.
     */
    public PhotoCaptureHelper(Fragment fragment, OnPictureFetchListener listener, boolean needZoom) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.listener = listener;
        this.needZoom = needZoom;
    }
}
