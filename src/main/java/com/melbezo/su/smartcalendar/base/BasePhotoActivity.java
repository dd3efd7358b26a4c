/*
 * Activity base that lets a subclass get an image from the camera or an image picker and receive
 * it through getPickPhoto. The two do...Action methods create a timestamped cache file, remember
 * it, and start another activity for a result. onActivityResult then picks the branch by request
 * code. Only imagePath survives recreation, through the saved state; carmeraFile and imgaeSize do
 * not.
 */
package com.melbezo.su.smartcalendar.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.PhotoUtil;

import java.io.File;

/**
 * 照相或者图片获取功能
 */
public class BasePhotoActivity extends BaseFragmentActivity {

    private String imagePath;
    private File carmeraFile;
    /**
     * Camera file length stored after capture; the crop branch compares the file against it to
     * detect a change.
     */
    private Long imgaeSize = (long) 0;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must differ from
     * each other.
     */
    private static final int ACTION_TAKE_CARMERA = 4;
    private static final int ACTION_TAKE_GALLERY = 5;
    private static final int ACTION_CUT_PHOTO = 6;
    private static final String KEY_IMAGE_PATH = "imagePath";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera runs, so the path is saved for the camera
        // branch to find the file.
        outState.putString(KEY_IMAGE_PATH, imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString(KEY_IMAGE_PATH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote the image to imagePath itself, so the file is read from disk rather
        // than from the returned intent.
        if (requestCode == ACTION_TAKE_CARMERA) {
            File file = new File(imagePath);
            imgaeSize = file.length();
            if (file.exists()) {
                getPickPhoto("file://" + imagePath, file);
            }
        } else if (requestCode == ACTION_TAKE_GALLERY) {
            // A null intent means nothing was chosen, so nothing is reported.
            if (data == null) {

            } else if (data.getData() != null) {

                Uri originalUri = data.getData();
                originalUri.getPath();

                getPickPhoto(originalUri.toString(), carmeraFile);
            }
        } else if (requestCode == ACTION_CUT_PHOTO) {

            if (carmeraFile != null) {
                // An empty file means nothing was written, so it is deleted instead of being
                // reported.
                if (carmeraFile.length() == 0) {
                    carmeraFile.delete();
                } else {

                    // Reports only when the length differs from the stored size, which is then
                    // reset to 0. For example, a stored 0 and a 52000-byte file reports.
                    if (imgaeSize != carmeraFile.length()) {
                        getPickPhoto(carmeraFile.getAbsolutePath(), carmeraFile);
                        imgaeSize = (long) 0;
                    }
                }
            }

        }
    }

    /**
     * 获取到图片后的回调
     */
    protected void getPickPhoto(String path, File file) {
        // Subclasses override this to use the image; the default only logs the path.
        LogHelper.Log_E("PickPhoto", path);
    }

    protected void doPickPhotoAction() {
        // Any exception while preparing the folder, file or intent is logged, and the picker is
        // not started.
        File fileDir = new File(Constant.StorageLocation_IMAGE_CACHE);
        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // The timestamp gives each request a new name, and any existing file with that name is
            // deleted first.
            carmeraFile = new File(fileDir, "cache" + System.currentTimeMillis() + ".jpg");
            imagePath = carmeraFile.getAbsolutePath();
            if (carmeraFile.exists()) {
                carmeraFile.delete();
            }
            Uri photoUri = Uri.fromFile(carmeraFile);
            Intent intent = PhotoUtil.getImageIntent(photoUri);
            startActivityForResult(intent, ACTION_TAKE_GALLERY);
        } catch (Exception e) {
            LogHelper.logException(e);
            e.printStackTrace();
        }
    }

    protected void doTakePhotoAction() {

        // 拍照，使用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File fileDir = new File(Constant.StorageLocation_IMAGE_CACHE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        carmeraFile = new File(fileDir, "cache" + System.currentTimeMillis() + ".jpg");


        if (carmeraFile.exists()) {
            carmeraFile.delete();
        }
        // Set before the camera starts so that onActivityResult and onSaveInstanceState can see
        // it.
        imagePath = carmeraFile.getAbsolutePath();

        // The camera is another app: from Android 7 on it gets the file through the app's FileProvider.
        Uri imageCarmeraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", carmeraFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCarmeraUri);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, ACTION_TAKE_CARMERA);
        } catch (ActivityNotFoundException e) {
            // If no camera app handles the intent, the failure is only logged and no result
            // arrives.
            LogHelper.logException(e);
        }
    }

}
