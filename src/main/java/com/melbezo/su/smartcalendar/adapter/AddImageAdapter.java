/*
 * Shows a horizontal row of image thumbnails followed by one trailing "add" slot, backed by the
 * caller's list of AddImageBean. Each bound image is displayed as a 72x72 Fresco request from
 * fileData when set, else from filePath. Alongside that, a 720x1280 decode of filePath is
 * compressed to JPEG and written back into the bean's fileData as a base64 data URI. The trailing
 * slot has a null item, triggers takePhotoListener, and is hidden when onlyShow is set. Image taps
 * go to clickPhotoListener.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.util.LogHelper;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AddImageAdapter extends RecyclerView.Adapter {
    private ArrayList<AddImageBean> addImageBeans;
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener clickPhotoListener;
    /**
     * Only affects the trailing add slot; image items show either way.
     */
    private boolean onlyShow = false;

    private Context context;

    public AddImageAdapter(Context context, ArrayList<AddImageBean> addImageBeans) {
        this.context = context;
        this.addImageBeans = addImageBeans;
    }

    public AddImageAdapter(Context context, ArrayList<AddImageBean> addImageBeans, boolean onlyShow) {
        this.context = context;
        this.addImageBeans = addImageBeans;
        this.onlyShow = onlyShow;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set explicitly right after.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_add_image, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddImageBean bean = getItem(position);
        final ImageHolder imageHolder = (ImageHolder) holder;

        if (bean != null) {
            imageHolder.imageView.setVisibility(View.VISIBLE);

            Uri uri = null;
            // Once a previous bind has filled fileData with the data URI, later binds show that
            // data instead of the path.
            if (StringUtil.isEmpty(bean.fileData)) {
                uri = Uri.parse(bean.filePath);
            } else {
                uri = Uri.parse(bean.fileData);
            }

            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(72, 72))
                            .build();
            DraweeController draweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(imageHolder.imageView.getController())
                            .setAutoPlayAnimations(true)
                            .build();
            imageHolder.imageView.setController(draweeController);

            // Set again on every bind because holders are recycled between the image items and the
            // add slot.
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickPhotoListener != null)
                        clickPhotoListener.onClick(v);
                }
            });

            // Decode a larger version of the image to keep it as base64 JPEG data
            ImageRequest imageRequest2 =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(bean.filePath))
                            .setResizeOptions(new ResizeOptions(720, 1280))
                            .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // This fetch runs on every bind of an image item, even when fileData is already set,
            // so each rebind encodes the image again and overwrites fileData.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest2, context);


            // CallerThreadExecutor runs the callback on whichever thread delivers the decoded
            // bitmap, so the compression and the write to fileData can happen off the UI thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 60 JPEG. The log shows the base64 length divided by 1024 with
                    // integer division, roughly its size in KB.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    LogHelper.Log_E("base64", "load image success:" + base64.length() / 1024);
                    bean.fileData = "data:image/jpeg;base64," + base64;
                }

                // On failure fileData keeps its previous value, which may be empty, so later binds
                // keep using filePath.
                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }

            }, CallerThreadExecutor.getInstance());

        } else {
            // Reached only for the trailing slot, where getItem returns null.
            imageHolder.imageView.setVisibility(onlyShow ? View.GONE : View.VISIBLE);
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (takePhotoListener != null) {
                        takePhotoListener.onClick(v);
                    }
                }
            });
        }
    }

    public AddImageBean getItem(int postion) {
        // Position equal to the list size is the add slot. Example: with 3 beans, positions 0 to 2
        // are images and 3 returns null. Any larger position would throw from get.
        return postion == addImageBeans.size() ? null : addImageBeans.get(postion);
    }

    @Override
    public int getItemCount() {
        // One extra item for the trailing add slot, so an empty list still shows that slot.
        return addImageBeans.size() + 1;
    }

    public void setTakePhotoListener(View.OnClickListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public void setClickPhotoListener(View.OnClickListener clickPhotoListener) {
        this.clickPhotoListener = clickPhotoListener;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);

        }
    }
}
