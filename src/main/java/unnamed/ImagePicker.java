/*
 * Lets an activity get a picture from the camera or a gallery app and passes it through a crop
 * screen to a callback. The caller sets sourceType and the callback, then calls
 * requestSourcePermission; once permission is granted, openSelectedSource starts the camera or
 * picker, and the host activity must forward each onActivityResult here. A picked image is first
 * copied into a cache file, a photo is written straight to one, and either file goes to
 * ImgCropActivity, whose result path reaches PathCallback. imageUri and cameraFile carry the
 * camera target from the launch to its result.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.quavafen.account.main.ImgCropActivity;
import com.quavafen.base.permissions.PermissionsListener;
import com.quavafen.base.permissions.PermissionsUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    /**
     * The request codes are distinct so onActivityResult can tell the three results apart;
     * REQUEST_PERMISSION goes to the permission request.
     */
    public static final int REQUEST_PICK_IMAGE = 101;
    public static final int REQUEST_CAPTURE_IMAGE = 102;
    public static final int REQUEST_PERMISSION = 105;
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    //图片裁剪
    public static final int REQUEST_CROP_IMAGE = 103;
    // 0 拍照，1 相册
    public int sourceType;
    private Uri imageUri;
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    private File cameraFile;
    private Activity activity;
    private String authority;
    private PathCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
        // Must match the authority of a FileProvider declared by the app, or getUriForFile throws.
        authority = activity.getPackageName() + FILE_PROVIDER_SUFFIX;
    }

    public PermissionsUtils getPermissionsUtils() {
        return permissionsUtils;
    }

    public void setCallback(PathCallback callback) {
        this.callback = callback;
    }

    public void requestSourcePermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Only one permission is asked: CAMERA for source 0, and WRITE_EXTERNAL_STORAGE for any
        // other value.
        String type = sourceType == 0 ? permissions[0] : permissions[1];

        permissionsUtils.setPermissionsListener(new PermissionsListener() {
            @Override
            public void onGranted() {
                openSelectedSource();
            }

            @Override
            public void onDenied(String[] deniedPermissionArray) {
                ToastUtils.showSingleToast(ContextUtil.get().getContext(), "沒有許可權無法修改圖像了呢");
            }
        });

        permissionsUtils.withActivity(activity);
        permissionsUtils.getPermissions(activity, REQUEST_PERMISSION, type);
    }

    private Uri toContentUri(File file) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return FileProvider.getUriForFile(activity, authority, file);
        } else {

            return Uri.fromFile(file);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void openCamera() {
        // The camera app writes its photo straight into this cache file, and the file is kept so
        // the result handler can check that the photo was written.
        File file = CommonUtils.createImageFile();
        imageUri = toContentUri(file);
        cameraFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    public void openSelectedSource() {
        // A sourceType other than 0 or 1 opens nothing.
        if (sourceType == 0) {
            openCamera();
        } else if (sourceType == 1) {
            openAlbum();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // Any result other than RESULT_OK, such as a cancel, is ignored without a message.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        InputStream inputStream = null;
                        try {
                            // The picked URI can point into another app's content, so its bytes
                            // are copied into a local cache file that the crop screen can read by
                            // path.
                            inputStream = activity.getContentResolver()
                                    .openInputStream(uri);
                            File file = CommonUtils.createImageFile();
                            if (CommonUtils.copyStreamToFile(inputStream, file)) {
                                ImgCropActivity.launchImgActivity(activity, file.getAbsolutePath(), REQUEST_CROP_IMAGE);
                            } else {
                                ToastUtils.showSingleToast(ContextUtil.get().getContext(), "没有得到图片");
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            ToastUtils.showSingleToast(ContextUtil.get().getContext(), "没有得到图片");
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showSingleToast(ContextUtil.get().getContext(), "没有得到图片");
                    }
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // cameraFile is set only by openCamera on this instance; a missing file means
                    // no photo was saved.
                    if (cameraFile != null && cameraFile.exists()) {
                        ImgCropActivity.launchImgActivity(activity, cameraFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                    } else {
                        ToastUtils.showSingleToast(ContextUtil.get().getContext(), "没有得到图片");
                    }
                }
                break;
            case REQUEST_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null) {
                        // The crop screen returns its path string in the "ExtraData" extra;
                        // without a callback the result is dropped.
                        callback.onResult(data.getStringExtra("ExtraData"));
                    }
                }
                break;
        }
    }

    public interface PathCallback {
        void onResult(String path);
    }
}
