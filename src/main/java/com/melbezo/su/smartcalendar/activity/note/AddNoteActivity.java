/*
 * Screen for writing a note with text, attached images, one of five colours, a date, an optional
 * ring and a location. Every text change overwrites a draft, and on start an existing draft can be
 * restored or discarded. The save button runs checkData, builds a SmartNoteBean from the collected
 * fields and saves it; on success it deletes the draft, broadcasts "update" and finishes. Results
 * from other screens come back through onActivityResult (code 1 removes an image, code 769 sets
 * the ring), and picked photos arrive in getPickPhoto. The location controller is initialised in
 * onCreate and destroyed in onDestroy.
 */
package com.melbezo.su.smartcalendar.activity.note;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BasePhotoActivity;
import com.melbezo.su.smartcalendar.bean.AddImageBean;
import com.melbezo.su.smartcalendar.bean.note.DateBean;
import com.melbezo.su.smartcalendar.bean.note.RingBean;
import com.melbezo.su.smartcalendar.bean.note.SmartNoteBean;
import com.melbezo.su.smartcalendar.controller.BdLocationController;
import com.melbezo.su.smartcalendar.controller.DraftController;
import com.melbezo.su.smartcalendar.ui.TakeImageDialog;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@AnnotationView(R.layout.activity_addnote)
public class AddNoteActivity extends BasePhotoActivity {
    @AnnotationView(R.id.open_ring)
    private CheckBox ckOpenRing;
    @AnnotationView(R.id.add_input_content)
    private EditText addInputContent;
    @AnnotationView(R.id.add_input_image)
    private RecyclerView showAddImageListView;
    @AnnotationView(R.id.menu_ring)
    private RelativeLayout menuOpenRing;
    @AnnotationView(R.id.ring_line)
    private LinearLayout ringLine;
    @AnnotationView(R.id.menu_select_date)
    private RelativeLayout menuSelectDate;
    @AnnotationView(R.id.text_select_date)
    private TextView tvSelectDate;
    @AnnotationView(R.id.location)
    private TextView tvLocation;
    @AnnotationView(R.id.tv_ring)
    private TextView tvRing;
    @AnnotationView(R.id.location_icon)
    private ImageView locationIcon;

    private TakeImageDialog takeImageDialog;
    private ArrayList<AddImageBean> addImageBeanArrayList;
    private AddImageAdapter addImageAdapter;
    /**
     * Indexed by the colour constants below; each container can hold the shared check mark.
     */
    private LinearLayout[] colors = new LinearLayout[5];//保存5种颜色的容器
    /**
     * Index into colors of the current choice, stored unchanged as the note's colour when saving.
     */
    private int colorPostion = 0;//记录选中颜色
    private ImageView colorCheck;
    private DatePicker datePicker;
    private AlertDialog dateDialog;
    /**
     * Stays null until the ring picker returns a RingBean; checkData refuses to save while the
     * ring box is ticked and this is null.
     */
    private RingBean ringBean = null;//闹铃
    /**
     * Stays null until a date is picked; addNote then falls back to a new DateBean, the same
     * default the date label shows at start.
     */
    private DateBean dateBean = null;//日期

    /**
     * These indices fix both the position of each container in colors and the number saved as the
     * note colour, e.g. choosing red saves 4.
     */
    private static final int blueImg = 0;
    private static final int purpleImg = 1;
    private static final int greenImg = 2;
    private static final int yellowImg = 3;
    private static final int redImg = 4;

    /**
     * When true, addNote copies the controller's address into the note; set from the
     * "autolocation" preference or by tapping the location label.
     */
    private boolean getLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化actionbar
        initActionBar(R.layout.actionbar_save, R.string.add_note);

        //初始化View
        initView();
        //初始化日期选择器
        loadView();
        //初始化配置
        initConfig();
        //初始化添加图片项目
        addImageBeanArrayList = new ArrayList<>();
        // The adapter shares this list, so every add or remove below must be followed by the
        // matching notify call.
        addImageAdapter = new AddImageAdapter(AddNoteActivity.this, addImageBeanArrayList);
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
                Intent intent = new Intent(AddNoteActivity.this, ShowImagesActivity.class);
                //保存数据到全局
                getMyApplication().imageListCache.clear();
                for (AddImageBean bean : addImageBeanArrayList) {
                    getMyApplication().imageListCache.add(new SoftReference(bean));
                }
                // With "delete" set, the viewer may return the position of an image to remove,
                // handled under request code 1 in onActivityResult.
                intent.putExtra("delete", true);
                startActivityForResult(intent, 1);
            }
        });
        //定位
        BdLocationController.getInstance(this).init();

        addInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke replaces the draft with the whole current text, not just the
                // change.
                DraftController.getInstance().save(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checked after the watcher is attached, so restoring the draft through setText saves the
        // same text back as the draft.
        if (DraftController.getInstance().exist()) {
            checkDraft();
        }
    }

    private void checkDraft() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(getString(R.string.toast));
        materialDialog.setMessage(getString(R.string.add_resotre_add));
        materialDialog.setPositiveButton(getString(R.string.dialog_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addInputContent.setText(DraftController.getInstance().get());
                        materialDialog.dismiss();
                    }
                });
        materialDialog.setNegativeButton(getString(R.string.dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        // Cancelling discards the draft for good; the next typed character starts
                        // a new one.
                        DraftController.getInstance().delete();
                    }
                });
        materialDialog.show();
    }

    private void initConfig() {
        // The preference defaults to true when it has never been set.
        getLocation = SP.getSpBoolean(this, "autolocation", true);
        if (getLocation) {
            requestLocation();
        } else {
            tvLocation.setText(R.string.add_click_get_location);
            // With automatic location off, the address is only requested after this tap, which
            // also makes addNote include it.
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLocation = true;
                    requestLocation();
                }
            });
        }
    }

    private void initView() {
        if (showAddImageListView != null) {
            showAddImageListView.setHasFixedSize(true);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        showAddImageListView.setLayoutManager(linearLayoutManager);

        // One check mark view is moved between containers; a view can have only one parent, so it
        // must be removed from the old container before it is added to a new one.
        colorCheck = new ImageView(this);
        colorCheck.setImageResource(R.drawable.icon_v);
        colorCheck.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        colors[blueImg] = (LinearLayout) this.findViewById(R.id.add_color_blue);
        colors[purpleImg] = (LinearLayout) this.findViewById(R.id.add_color_purple);
        colors[greenImg] = (LinearLayout) this.findViewById(R.id.add_color_green);
        colors[yellowImg] = (LinearLayout) this.findViewById(R.id.add_color_yellow);
        colors[redImg] = (LinearLayout) this.findViewById(R.id.add_color_red);
        tvSelectDate.setText(new DateBean().toString());

        menuSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker();
            }
        });

        ckOpenRing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The ring line and the ring menu are visible only while the box is ticked.
                ringLine.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                menuOpenRing.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        menuOpenRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNoteActivity.this, RingSelectActivity.class);
                // Request code 769 is matched in onActivityResult to read the chosen RingBean.
                startActivityForResult(intent, 769);
            }
        });
        //默认选中第一个颜色
        colors[colorPostion].addView(colorCheck);
        for (int i = 0; i < colors.length; i++) {
            // Each listener keeps its own index, so one class serves all five containers.
            colors[i].setOnClickListener(new OnColorClickListener(i));
        }
    }

    private void requestLocation() {
        BdLocationController.getInstance(this).setGetLocationListener(new BdLocationController.GetLocationListener() {
            @Override
            public void success() {
                // On success the label shows the controller's current address and the icon
                // changes.
                tvLocation.setText(BdLocationController.getInstance(AddNoteActivity.this).locationBean.addstr);
                locationIcon.setImageResource(R.drawable.icon_location_close);
            }
        });
    }

    private class OnColorClickListener implements View.OnClickListener {
        private int viewId;

        public OnColorClickListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            // Clears every container (removing the check mark wherever it was) and records the
            // tapped index; the mark is added back only once, after the loop.
            for (int i = 0; i < colors.length; i++) {
                colors[i].removeAllViews();
                if (i == this.viewId) {
                    colorPostion = i;
                }
            }
            colors[colorPostion].addView(colorCheck);
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finishActivity();
    }

    private void finishActivity() {
        // Asks for confirmation only when text is present; a note with images but no text closes
        // at once.
        if (!StringUtil.isEmpty(addInputContent.getText().toString())) {
            final MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.setTitle(getString(R.string.toast));
            materialDialog.setMessage(getString(R.string.add_confirm_exit));
            materialDialog.setPositiveButton(getString(R.string.dialog_ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                            finish();
                        }
                    });
            materialDialog.setNegativeButton(getString(R.string.dialog_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            materialDialog.dismiss();
                        }
                    });
            materialDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        addNote();
    }

    private void loadView() {
        // The picker is built once and reused each time the date dialog opens.
        if (datePicker == null) {
            datePicker = new DatePicker(this);
            datePicker.setOnDateSelected(new OnDateSelected() {
                @Override
                public void selected(List<Gregorian> date) {
                    // An empty or null selection is ignored, leaving the dialog open and the
                    // previous date in place.
                    if (date == null || date.size() == 0) {
                        return;
                    }
                    dateBean = null;
                    // Only the first selected date is used.
                    dateBean = new DateBean(date.get(0));
                    tvSelectDate.setText(dateBean.toString());
                    // Clearing the selection lets the picker start fresh next time; dateDialog
                    // always exists here because the picker is only shown inside it.
                    datePicker.clearDate();
                    dateDialog.dismiss();
                }
            });
        }
    }

    /**
     * 日期选择的Dialog
     */
    private void alertDatePicker() {
        if (dateDialog == null) {
            dateDialog = new AlertDialog.Builder(this).create();
        }
        loadView();
        dateDialog.show();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window content is replaced with the picker after show(), with the picker wrapped to
        // its own size and centred.
        dateDialog.getWindow().setContentView(datePicker, params);
        dateDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private boolean checkData() {
        // Checks run in order and stop at the first failure with its message: empty text, then
        // ring ticked without a chosen ring, then any image with empty fileData. An empty image
        // list passes the image check.
        if (StringUtil.isEmpty(addInputContent.getText().toString())) {
            showMessage(getString(R.string.add_check_note_empty));
            return false;
        } else if (ckOpenRing.isChecked() && ringBean == null) {
            showMessage(getString(R.string.add_check_ring));
            return false;
        } else {
            for (AddImageBean bean : addImageBeanArrayList) {
                if (!StringUtil.isEmpty(bean.fileData)) {
                    continue;
                } else {
                    showMessage(getString(R.string.add_check_image));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 添加
     */
    private void addNote() {
        if (checkData()) {
            // The progress dialog is dismissed at the end of both branches; on a duplicate the
            // screen stays open so the user can edit.
            showProgressDialog(getString(R.string.add_saveing));
            SmartNoteBean smartNoteBean = new SmartNoteBean();
            smartNoteBean.note = addInputContent.getText().toString();
            for (AddImageBean bean : addImageBeanArrayList) {
                // Only each image's fileData is stored, which checkData has already required to be
                // non-empty.
                smartNoteBean.imageFiles.add(bean.fileData);
            }
            smartNoteBean.isRing = ckOpenRing.isChecked();
            if (smartNoteBean.isRing) {
                smartNoteBean.ringBean = ringBean;
            }
            smartNoteBean.color = colorPostion;
            smartNoteBean.dateBean = dateBean != null ? dateBean : new DateBean();
            // Reads the controller's address at save time, so if no location has arrived yet the
            // note gets whatever addstr holds then.
            smartNoteBean.location = getLocation ? BdLocationController.getInstance(this).locationBean.addstr : "";
            long noteId = smartNoteBean.save();
            // A save result of -2 is reported as a note that already exists, and nothing else
            // happens.
            if (noteId == -2L) {
                showMessage(getString(R.string.add_check_exist));
            } else {
                LogHelper.Log_I("ixdatro_database", "note " + noteId + " insert ");
                //保存后删除草稿
                DraftController.getInstance().delete();
                Intent intent = new Intent();
                intent.setAction("update");
                // Receivers listening for the "update" action can refresh after the insert.
                sendBroadcast(intent);
                //埋点
                LogAction.log(this, "add_note", "");
                finish();
            }
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location controller set up in onCreate.
        BdLocationController.getInstance(this).destory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //清除单张图片
        if (requestCode == 1) {
            if (data != null) {
                // The viewer returns the index of the image to delete; -1 or no extra means
                // nothing was deleted.
                int position = data.getIntExtra("data", -1);
                if (position != -1) {
                    if (addImageBeanArrayList != null && addImageBeanArrayList.size() > 0) {
                        addImageBeanArrayList.remove(position);
                        addImageAdapter.notifyItemRemoved(position);
                    }
                }
            }
        } else if (requestCode == 769) {
            //闹铃
            if (data != null && data.getSerializableExtra("data") != null) {
                // The returned RingBean is kept for addNote, and its time is shown on the ring
                // label.
                ringBean = (RingBean) data.getSerializableExtra("data");
                tvRing.setText(ringBean.getTime());
            }
        }
    }

    @Override
    protected void getPickPhoto(String path, File file) {
        super.getPickPhoto(path, file);
        // Inserts one position before the adapter's last item; for example, with an item count of
        // 3 the new bean goes to index 2, and notifyItemRangeChanged rebinds from there to the
        // end.
        int position = showAddImageListView.getAdapter().getItemCount() - 1;
        addImageBeanArrayList.add(position, new AddImageBean(path, ""));
        addImageAdapter.notifyItemInserted(position);
        addImageAdapter.notifyItemRangeChanged(position, addImageAdapter.getItemCount());
        showAddImageListView.scrollToPosition(addImageAdapter.getItemCount() - 1);
    }

    private void doTakeImage() {
        // Once six images are attached the chooser is not offered, and a message is shown instead.
        if (addImageBeanArrayList.size() >= 6) {
            showMessage(getString(R.string.add_check_image_num));
        } else {
            if (takeImageDialog == null) {
                takeImageDialog = new TakeImageDialog(this);
            }

            // The listener is set again on each call; camera and gallery each start their action
            // and close the dialog, and other views are ignored.
            takeImageDialog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.pop_capture:
                            doTakePhotoAction();
                            takeImageDialog.dismiss();
                            break;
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
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // A back-key press goes through finishActivity so unsaved text gets the same confirmation
        // as the action-bar back button; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishActivity();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
