/*
 * Loads one saved note, chosen by the integer "id" extra, into an editing screen and writes the
 * changes back when the right action-bar button is pressed. onCreate takes the note from the
 * application's soft-reference cache, or from the database if that entry is gone, and adds its
 * alarm from the database. It then runs initView, loadView, initConfig and initData in that order,
 * because initData needs the color views, the image adapter and the listeners they set up. Picked
 * photos, dates, alarms and colors are held in fields until addNote copies them into the note,
 * updates it, caches it and opens ShowNoteActivity. Back, the left button and the key handler all
 * go through finishActivity, which asks for confirmation while the text box is not empty.
 */
package com.melbezo.su.smartcalendar.activity.note;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.entities.Gregorian;
import cn.aigestudio.datepicker.interfaces.OnDateSelected;
import cn.aigestudio.datepicker.views.DatePicker;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.adapter.AddImageAdapter;
import com.melbezo.su.smartcalendar.app.AppManager;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BasePhotoActivity;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.bean.note.DateBean;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.BdLocationController;
import com.melbezo.su.smartcalendar.database.impl.DBFactory;
import com.melbezo.su.smartcalendar.ui.TakeImageDialog;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改笔记.
 *
 */
@AnnotationView(R.layout.activity_editnote)
public class EditModelActivity extends BasePhotoActivity {

    // 蓝色,紫色,绿色,黄色,红色
    private static final int blueImg = 0;
    /**
     * Each constant is an index into colors and is also the value stored as the note's color, so
     * the values must run 0 to 4 in the same order the views are filled in initView.
     */
    private static final int purpleImg = 1;
    private static final int greenImg = 2;
    private static final int yellowImg = 3;
    private static final int redImg = 4;

    @AnnotationView(R.id.add_input_content)
    private EditText addInputContent;
    @AnnotationView(R.id.tv_ring)
    private TextView tvRing;
    @AnnotationView(R.id.text_select_date)
    private TextView tvSelectDate;
    @AnnotationView(R.id.add_input_image)
    private RecyclerView showAddImageListView;

    // 显示多个图片的数据源
    private ArrayList<AddImageBean> addImageBeanArrayList;
    /**
     * Shows addImageBeanArrayList; the list is changed in place and the adapter is notified, so
     * both must keep the same list object.
     */
    private AddImageAdapter addImageAdapter;
    private TakeImageDialog takeImageDialog;

    private LinearLayoutManager layoutManager;

    @AnnotationView(R.id.open_ring)
    private CheckBox ckOpenRing;
    @AnnotationView(R.id.ring_line)
    private LinearLayout ringLine;
    @AnnotationView(R.id.menu_ring)
    private RelativeLayout menuOpenRing;
    @AnnotationView(R.id.menu_select_date)
    private RelativeLayout menuSelectDate;

    // 选中颜色时显示的勾选标记
    private ImageView colorCheck;
    // 用于存放颜色View
    private LinearLayout[] colors = new LinearLayout[5];
    // 选择的颜色
    private int colorPostion = blueImg;

    // 日历控件
    private AlertDialog dateDialog;
    private DatePicker datePicker;

    @AnnotationView(R.id.location)
    private TextView tvLocation;
    @AnnotationView(R.id.location_icon)
    private ImageView locationIcon;

    /**
     * Alarm for the note, taken from the database in onCreate or from RingSelectActivity's result;
     * checkData rejects saving while the alarm box is checked and this is still null.
     */
    private RingBean ringBean = null;
    /**
     * Stays null until a date is picked, and addNote then keeps the note's stored date.
     */
    private DateBean dateBean = null;

    // 用于标记是否获取位置信息
    private boolean getLocation = false;

    // 用于保存编辑的数据
    private SmartNoteBean smartNoteBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.actionbar_save, getString(R.string.ab_edit_title));

        // -1 is the fallback when the "id" extra is absent.
        int id = getIntent().getIntExtra("id", -1);
        if (id == -1) {
            finish();
        }

        //考虑到暂存的SmartNoteBean信息可能会被回收
        if (getMyApplication() != null && getMyApplication().smartNoteBeansCache != null && getMyApplication().smartNoteBeansCache.get(id) != null) {
            // The cache holds SoftReferences, so get() can return null after the garbage collector
            // clears it; the database query below covers that case.
            smartNoteBean = getMyApplication().smartNoteBeansCache.get(id).get();
        }
        if (smartNoteBean == null) {
            smartNoteBean = DBFactory.getQueryDataImpl().queryNote(String.valueOf(id));
        }
        if (smartNoteBean == null) {
            // 处理异常情况
            finish();
        }else {
            // isRing is reset and becomes true only when an alarm row exists, so a cached copy
            // cannot keep a stale alarm flag.
            smartNoteBean.isRing = false;
            RingBean ringBean = DBFactory.getQueryDataImpl().queryRingBean(smartNoteBean.id);
            if (ringBean != null) {
                smartNoteBean.ringBean = ringBean;
                smartNoteBean.isRing = true;
                // The note goes back into the cache only when it has an alarm.
                getMyApplication().smartNoteBeansCache.put(id, new SoftReference<>(smartNoteBean));
                this.ringBean = ringBean;
            }

            // initView fills the colors array and initData indexes into it, so this order must
            // hold.
            initView();
            loadView();
            initConfig();

            // The adapter is created after initView, and initData below fills the list, so the
            // images show only once both have run.
            addImageBeanArrayList = new ArrayList<AddImageBean>();
            addImageAdapter = new AddImageAdapter(this, addImageBeanArrayList);
            showAddImageListView.setAdapter(addImageAdapter);
            addImageAdapter.setTakePhotoListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTakeImage();
                }
            });
            addImageAdapter.setClickPhotoListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditModelActivity.this, ShowImagesActivity.class);
                    // ShowImagesActivity gets the images through this shared cache, which is
                    // rebuilt from the current list each time so that removed or added photos are
                    // reflected.
                    getMyApplication().imageListCache.clear();
                    for (AddImageBean file : addImageBeanArrayList) {
                        getMyApplication().imageListCache.add(new SoftReference(file));
                    }

                    intent.putExtra("delete", true);
                    // Request code 1 is matched in onActivityResult, where the returned index
                    // removes that image.
                    startActivityForResult(intent, 1);
                }
            });

            initData();
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The note text, address, images, color, date and alarm are copied into the views here;
        // the user's later edits stay in the views and fields until addNote reads them.
        addInputContent.setText(smartNoteBean.note);

        // A stored address switches location on and overrides the preference read in initConfig,
        // because initData runs after it; with no address, location is off.
        if (!StringUtil.isEmpty(smartNoteBean.location)) {
            locationIcon.setImageResource(R.drawable.icon_location_close);
            tvLocation.setText(smartNoteBean.location);
            getLocation = true;
        }else {
            getLocation = false;
        }

        for (String str : smartNoteBean.imageFiles) {
            // Empty paths in the stored list are skipped, so the screen may show fewer images than
            // the note holds.
            if (!StringUtil.isEmpty(str)) {
                addImageBeanArrayList.add(new AddImageBean(str));
            }
        }
        addImageAdapter.notifyDataSetChanged();

        // initView already put the check mark on the default blue view, so every color view is
        // cleared before the mark is moved; one ImageView cannot sit in two parents.
        for (int i = 0; i < colors.length; i++) {
            colors[i].removeAllViews();
        }
        colorPostion = smartNoteBean.color;
        // The stored color must be between 0 and 4, or this index is out of range for the
        // five-element array.
        colors[colorPostion].addView(colorCheck);

        tvSelectDate.setText(smartNoteBean.dateBean.toString());
        ckOpenRing.setChecked(smartNoteBean.isRing);
        if (smartNoteBean.isRing) {
            tvRing.setText(smartNoteBean.ringBean.getTime());
        }
    }

    private void initConfig() {
        // Defaults to true when the "autolocation" preference was never set.
        getLocation = SP.getSpBoolean(this, "autolocation", true);

        tvLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the address turns location on even when the preference is off.
                getLocation = true;
                requestLocation();
            }
        });
    }

    private void initView() {
        // 设置图片recyclerview
        showAddImageListView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        // Horizontal layout, so the image thumbnails scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        showAddImageListView.setLayoutManager(layoutManager);

        // 初始化用于存放颜色的View.
        colorCheck = new ImageView(this);
        colorCheck.setImageResource(R.drawable.icon_v);
        colorCheck.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        colors[blueImg] = (LinearLayout) findViewById(R.id.add_color_blue);
        colors[purpleImg] = (LinearLayout) findViewById(R.id.add_color_purple);
        colors[greenImg] = (LinearLayout) findViewById(R.id.add_color_green);
        colors[yellowImg] = (LinearLayout) findViewById(R.id.add_color_yellow);
        colors[redImg] = (LinearLayout) findViewById(R.id.add_color_red);

        tvSelectDate.setText(smartNoteBean.dateBean.toString());
        menuSelectDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDatePicker();
            }
        });

        // 初始化闹钟设置
        ckOpenRing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking only hides the alarm row; the chosen ringBean stays in its field, and
                // addNote just leaves the note's alarm untouched when the box is off.
                ringLine.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                menuOpenRing.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        menuOpenRing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditModelActivity.this, RingSelectActivity.class);
                // 769 is the request code that onActivityResult checks for the chosen alarm.
                startActivityForResult(intent, 769);
            }
        });

        // colorPostion is still blue here, so the mark starts on blue until initData moves it to
        // the note's color.
        colors[colorPostion].addView(colorCheck);
        for (int i = 0; i < colors.length; i++) {
            // Each listener is given its index in colors, not a view id.
            colors[i].setOnClickListener(new OnColorClickListener(i));
        }

    }

    // 开启定位功能
    private void requestLocation() {

        // Only registers a callback; on success the controller's current address is copied into
        // both the text view and the note, so a later save keeps it.
        BdLocationController.getInstance(this).setGetLocationListener(new BdLocationController.GetLocationListener() {
            @Override
            public void success() {
                tvLocation.setText(BdLocationController.getInstance(EditModelActivity.this).locationBean.addstr);
                smartNoteBean.location = BdLocationController.getInstance(EditModelActivity.this).locationBean.addstr;
                locationIcon.setImageResource(R.drawable.icon_location_close);
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finishActivity();
    }

    private void finishActivity() {
        // 如果文本编辑框有内容，给出提醒
        if (!StringUtil.isEmpty(addInputContent.getText().toString())) {
            final MaterialDialog messageDialog = new MaterialDialog(this);
            messageDialog.setTitle(getString(R.string.toast));
            messageDialog.setMessage(getString(R.string.add_confirm_exit));
            messageDialog.setPositiveButton(getString(R.string.dialog_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                            finish();
                        }
                    });
            messageDialog.setNegativeButton(getString(R.string.dialog_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });
            messageDialog.show();

        } else {

            finish();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Saving does nothing more than addNote, which checks the data first.
        addNote();
    }


    // 加载日历控件的布局
    private void loadView() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // datePicker is a view, so it is built on the UI thread; called from onCreate, this
                // runs at once, before the date menu can be tapped.
                datePicker = new DatePicker(EditModelActivity.this);
                // The callback ignores null or empty selections and uses only the first date when
                // several are given.
                datePicker.setOnDateSelected(new OnDateSelected() {

                    @Override
                    public void selected(List<Gregorian> date) {
                        if (date == null) {
                            return;
                        }
                        if (date.size() == 0) {
                            return;
                        }
                        dateBean = null;
                        dateBean = new DateBean(date.get(0));
                        tvSelectDate.setText(dateBean.toString());
                        // Clearing the picker lets the next opening start without a selection;
                        // dateDialog is not null here, because the picker is shown only through
                        // alertDatePicker, which creates the dialog.
                        datePicker.clearDate();
                        dateDialog.dismiss();
                    }
                });
            }
        });
    }

    // 弹出日历控件布局
    private void alertDatePicker() {
        if (dateDialog == null) {
            // The dialog is built once and reused on every tap.
            dateDialog = new AlertDialog.Builder(this).create();
        }
        dateDialog.show();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same DatePicker view becomes the dialog window's content after show() on every
        // opening, at wrap-content size and centered.
        dateDialog.getWindow().setContentView(datePicker, params);
        dateDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 检查必需的数据
     *
     * @return 如果不成功, 返回false
     */
    private boolean checkData() {

        // Checks run in order and stop at the first failure, so only one message is shown: empty
        // text first, then a checked alarm with none chosen, then any image without file data.
        if (StringUtil.isEmpty(addInputContent.getText().toString())) {
            showMessage(getString(R.string.add_check_note_empty));
            return false;
        }
        if (ckOpenRing.isChecked() && ringBean == null) {
            showMessage(getString(R.string.add_check_ring));
            return false;
        }

        for (AddImageBean file : addImageBeanArrayList) {
            if (StringUtil.isEmpty(file.fileData)) {
                showMessage(getString(R.string.add_check_image));
                return false;
            }
        }

        return true;
    }

    /**
     * 添加笔记
     */
    private void addNote() {
        if (!checkData()) {
            return;
        }
        // The progress dialog is opened and closed in this same method, with the update running
        // between them.
        showProgressDialog(getString(R.string.add_saveing));

        smartNoteBean.note = addInputContent.getText().toString();
        // The image list is rebuilt from the adapter's beans, so removed photos leave the note and
        // new ones are added in display order.
        smartNoteBean.imageFiles.clear();
        for (AddImageBean file : addImageBeanArrayList) {
            smartNoteBean.imageFiles.add(file.fileData);
        }
        smartNoteBean.isRing = ckOpenRing.isChecked();
        if (smartNoteBean.isRing) {
            // With the alarm off the note's ringBean is not cleared; only isRing becomes false.
            smartNoteBean.ringBean = ringBean;
        }
        smartNoteBean.color = colorPostion;
        smartNoteBean.dateBean = dateBean != null ? dateBean : smartNoteBean.dateBean;
        // The note keeps its address (or the one a tap on the location text brought); when location
        // is off, the stored location becomes an empty string.
        smartNoteBean.location = this.getLocation ? smartNoteBean.location : "";
        // update() returns a long, which is cast to int and stored as the note's id; the cache key
        // and the "id" extra below both use that value.
        long rid = smartNoteBean.update();
        smartNoteBean.id = (int) rid;

        SystemUtil.toastMessage(this, getString(R.string.edit_success));
        dismissProgressDialog();

        // Closes any open ShowImagesActivity before this screen finishes and ShowNoteActivity
        // opens with the updated note.
        AppManager.getAppManager().finishActivity(ShowImagesActivity.class);
        finish();
        getMyApplication().smartNoteBeansCache.put(smartNoteBean.id, new SoftReference<>(smartNoteBean));
        Intent intent = new Intent(this, ShowNoteActivity.class);
        intent.putExtra("id", smartNoteBean.id);
        startActivity(intent);

        LogAction.log(this, "edit_note", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location controller along with this screen.
        BdLocationController.getInstance(this).destory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            if (data != null) {
                // -1 means no image was deleted; any other value is a position in both the list
                // and the adapter, so the two are updated together.
                int index = data.getIntExtra("data", -1);
                if (index != -1) {
                    addImageBeanArrayList.remove(index);
                    addImageAdapter.notifyItemRemoved(index);
                }
            }
        }else if (requestCode == 769 && data != null) {//769为RingSelectActivity返回的请求码
            // The alarm replaces the field and label only when the result carries a serialized
            // RingBean, so a cancelled pick keeps the previous alarm.
            if (data.getSerializableExtra("data") != null) {
                ringBean = (RingBean) data.getSerializableExtra("data");
                tvRing.setText(ringBean.getTime());
            }
        }
    }

    @Override
    protected void getPickPhoto(String path, File file) {
        super.getPickPhoto(path, file);
        // Inserts at one less than the adapter's item count; for example, with the adapter
        // reporting 4 items the new bean goes to index 3 of the list.
        int itemCount = showAddImageListView.getAdapter().getItemCount() - 1;
        addImageBeanArrayList.add(itemCount, new AddImageBean(path, ""));
        addImageAdapter.notifyItemInserted(itemCount);
        // Rebinds every item from the insertion point to the end so that their positions stay
        // current, then scrolls to the last item.
        addImageAdapter.notifyItemRangeChanged(itemCount, addImageAdapter.getItemCount());
        showAddImageListView.scrollToPosition(addImageAdapter.getItemCount()-1);
    }

    private void doTakeImage() {
        // Six images is the limit; at six or more the dialog does not open.
        if (addImageBeanArrayList.size() >= 6) {
            showMessage(getString(R.string.add_check_image_num));
            return;
        }

        if (takeImageDialog == null) {
            takeImageDialog = new TakeImageDialog(this);
        }
        // The listener is set again on each call, because the dialog object is reused between
        // calls.
        takeImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // 拍照获取图片
                    case R.id.pop_capture:
                        doTakePhotoAction();
                        takeImageDialog.dismiss();
                        break;

                    // 从相册获取图片
                    case R.id.pop_gallery:
                        doPickPhotoAction();
                        takeImageDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        takeImageDialog.show();
    }

    /**
     * 用于处理多颜色选择
     */
    private class OnColorClickListener implements View.OnClickListener {

        /**
         * Index in colors for this listener, fixed when initView creates it.
         */
        private int viewId;

        public OnColorClickListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            // Every color view is emptied before the mark is added to the chosen one, since
            // colorCheck can only have one parent.
            for (int i = 0; i < colors.length; i++) {
                colors[i].removeAllViews();
                if (i == viewId) {
                    colorPostion = i;
                }
            }
            colors[colorPostion].addView(colorCheck);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is taken and routed through the confirmation; every other key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
