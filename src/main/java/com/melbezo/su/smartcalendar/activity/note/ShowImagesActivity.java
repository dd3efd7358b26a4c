/*
 * Shows a swipeable full-screen gallery of the images in the application's shared imageListCache.
 * Depending on mode, it either returns the current page for deletion or saves the current image to
 * external storage. onCreate turns each still-referenced cache entry into a zoomable Fresco view
 * and keeps its image request in fileMap at the same index. The page listener keeps pagePosition
 * in step with the pager. The delete extra decides what the top button does, and both modes read
 * pagePosition, so they act on the image on screen.
 */
package com.melbezo.su.smartcalendar.activity.note;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.adapter.ViewPagerAdapter;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.ui.FixViewPager;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

@AnnotationView(R.layout.activity_show_images)
public class ShowImagesActivity extends BaseFragmentActivity {

    @AnnotationView(R.id.viewpager)
    private FixViewPager viewPager;

    @AnnotationView(R.id.imageTitle)
    private TextView numTitle;

    @AnnotationView(R.id.back)
    private ImageView back;

    @AnnotationView(R.id.delete)
    private ImageView deletBtn;

    /**
     * Pages handed to the pager adapter, one for each cache entry whose soft reference was still
     * alive.
     */
    private ArrayList<View> viewArrayList;

    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Has the same value as the result code the delete button sets.
     */
    public static final int SHOW_IMAGES_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as false, which puts the screen in save mode with a save icon.
        boolean enabledelete = getIntent().getBooleanExtra("delete", false);
        if (!enabledelete){
            deletBtn.setImageResource(R.drawable.ic_save_white_24dp);
        }
        viewArrayList = new ArrayList<>();
        Uri uri;
        // Entries whose soft reference has been cleared are skipped and get no page. Pages and
        // fileMap therefore stay aligned with each other, but not with positions in the cache.
        for (SoftReference<AddImageBean> imageBean : getMyApplication().imageListCache) {
            if (imageBean.get() != null) {
                final String filePath = imageBean.get().filePath;
                final String fileData = imageBean.get().fileData;
                // fileData takes precedence; filePath is used only when fileData is empty.
                if (StringUtil.isEmpty(fileData)) {
                    uri = Uri.parse(filePath);
                } else {
                    uri = Uri.parse(fileData);
                }
                PhotoDraweeView simpleDraweeView = new PhotoDraweeView(ShowImagesActivity.this);
                simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Asks Fresco to resize at decode time to about 1080 by 1920.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(1080,1920)).build();
                PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
                controller.setImageRequest(imageRequest);
                controller.setOldController(simpleDraweeView.getController());
                final PhotoDraweeView finalSimpleDraweeView = simpleDraweeView;
                controller.setControllerListener(new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo == null || finalSimpleDraweeView == null) {
                            return;
                        }
                        // Passes the decoded image's size to the zoomable view once it arrives; a
                        // null info leaves the view unchanged.
                        finalSimpleDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                });
                simpleDraweeView.setController(controller.build());
                // Stored at the same index as its view, so fileMap.get(pagePosition) finds the
                // request for the page on screen.
                fileMap.add(imageRequest);
                viewArrayList.add(simpleDraweeView);
            }
        }
        viewPagerAdapter = new ViewPagerAdapter(viewArrayList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagePosition = position;
                // Shows a one-based position: the first of three pages reads 1/3. The total is the
                // cache size, which also counts cleared entries that got no page.
                numTitle.setText(String.format("%d/%d", position + 1, getMyApplication().imageListCache.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        numTitle.setText(String.format("%d/%d", 1, getMyApplication().imageListCache.size()));
        if (enabledelete){
            deletBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends back the zero-based index of the page on screen under the data extra
                    // with result code 1. This is a pager index, so it matches a cache index only
                    // when no entry was skipped.
                    Intent bundle = new Intent();
                    bundle.putExtra("data",pagePosition);
                    setResult(1,bundle);
                    finish();
                }
            });
        }else {
            // Without delete mode the button saves the current image to the gallery
            deletBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the decoded bitmap for the current page's request from Fresco's
                    // pipeline; the subscriber runs on whichever thread delivers the result.
                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(fileMap.get(pagePosition), this);
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            // The file name is the current time in milliseconds plus .jpg, so each
                            // save makes a new file. A failed fetch does nothing and shows no
                            // message.
                            savePicture(bitmap, System.currentTimeMillis() + ".jpg");
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        }
                    }, CallerThreadExecutor.getInstance());
                }
            });
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endActivity();
            }
        });
    }


    /**
     * Field initialisers run when the instance is built, before onCreate, so these are ready even
     * though they are declared after it.
     */
    private ArrayList<ImageRequest> fileMap = new ArrayList<>();

    /**
     * Stays zero until the first page change, which matches the pager's starting page.
     */
    private int pagePosition = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void endActivity() {
        finish();
    }

    private void savePicture(Bitmap bm, String imgName) {
        // Images go into a smemophoto folder at the root of external storage, which is created
        // with any missing parents on first use.
        String strDirectory = Environment.getExternalStorageDirectory().toString() + "/smemophoto/";
        File dirFile = new File(strDirectory);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File f = new File(strDirectory, imgName);

        try {
            OutputStream fOut = new FileOutputStream(f);
            // Written as JPEG at quality 85.
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();
            // Registers the written file with the media store and asks the media scanner to index
            // it. The success toast appears only if every step before it succeeded.
            MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), f.getName(), f.getName());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + f.getAbsolutePath())));

            SystemUtil.toastMessage(this, getString(R.string.showimg_save_success));
        } catch (Exception e) {
            // Any failure while writing or registering is logged and printed; the user sees no
            // toast in that case.
            LogHelper.logException(e);
            e.printStackTrace();
        }

    }

}
