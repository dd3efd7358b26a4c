/*
 * onCreate takes the support fragment manager and registers the screen with AppManager. When the
 * class carries AnnotationView, it also builds the column of action bar place and page, sets that
 * as the content and fills the annotated fields. ActionBarInjectUtils runs last for every
 * subclass. initActionBar later puts an ActionBar fragment into the place, and the screen itself
 * is that bar's left and right button listener. showMessage posts itself to the UI thread, while
 * the progress helpers have InThread twins that post there, and the one progress dialog is kept in
 * mDialog between calls.
 */
package com.melbezo.su.smartcalendar.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.AppManager;
import com.melbezo.su.smartcalendar.app.MyApplication;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.ui.ActionBar;
import com.melbezo.su.smartcalendar.util.ui.MaterialDialog;
import com.melbezo.su.smartcalendar.util.view.ActionBarInjectUtils;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import java.lang.reflect.Field;

/**
 * Base of the old version's screens. The layout named by the class's AnnotationView is set under a
 * place for the action bar template (util.ui.ActionBar), and every field carrying AnnotationView
 * gets the view of that id. Also message dialogs, a progress dialog, permission requests, and the
 * activity stack of AppManager.
 */
public class BaseFragmentActivity extends FragmentActivity implements ActionBar.ActionBarLeftBtnClickListenr,
        ActionBar.ActionBarRightBtnClickListenr {

    /**
     * Request codes handed to ActivityCompat.requestPermissions by checkWRITE and checkINTERNET;
     * the platform's permission result for this activity carries them back.
     */
    private static final int REQUEST_WRITE = 101;
    private static final int REQUEST_INTERNET = 102;

    /**
     * Set in onCreate, so a subclass can call initActionBar only after super.onCreate has run.
     */
    protected FragmentManager fragmentManager;

    /**
     * One progress dialog per activity, made on the first showProgressDialog and reused after
     * that, so repeated shows change the message instead of stacking dialogs.
     */
    protected ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        AppManager.getAppManager().addActivity(this);

        // Without the annotation the subclass sets its own content, and there is then neither an
        // action bar place nor field injection.
        AnnotationView layout = getClass().getAnnotation(AnnotationView.class);
        if (layout != null) {
            // The action bar place sits above the page, which takes the rest of the height.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            FrameLayout actionBar = new FrameLayout(this);
            // initActionBar replaces the fragment in this container by its id, so the action bar
            // can show only in screens built here.
            actionBar.setId(R.id.base_action_bar);
            root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Inflating against root without attaching resolves the layout's own root attributes;
            // the weighted params passed to addView below then replace them.
            View page = getLayoutInflater().inflate(layout.value(), root, false);
            root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            // Runs only after setContentView, because findViewById searches the content just set.
            injectViews();
        }
        ActionBarInjectUtils.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Fields of this class and its bases up to here that carry AnnotationView get the view of their id.
     */
    private void injectViews() {
        // The walk stops before this class, so fields of BaseFragmentActivity and its bases are
        // never touched. A subclass of a subclass has the fields of both levels filled.
        for (Class<?> cls = getClass(); cls != BaseFragmentActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                AnnotationView view = field.getAnnotation(AnnotationView.class);
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        // findViewById gives null for an id that is not in the layout, so such a
                        // field is left null. A field whose type does not fit the view makes
                        // Field.set throw IllegalArgumentException, which leaves onCreate.
                        field.set(this, findViewById(view.value()));
                    } catch (IllegalAccessException e) {
                        // Only access failures are logged, and injection goes on with the next
                        // field.
                        LogHelper.logException(e);
                    }
                }
            }
        }
    }

    public MyApplication getMyApplication() {
        // The cast holds only when the application class is MyApplication; any other class gives
        // ClassCastException.
        return (MyApplication) getApplication();
    }

    public void initActionBar(int abLayout, int abTitle) {
        // Reads the title from a string resource and shows no text button.
        initActionBar(abLayout, getString(abTitle));
    }

    public void initActionBar(int abLayout, String title) {
        initActionBar(abLayout, title, null);
    }

    /**
     * Shows the action bar template: layout abLayout, the title, and the text button when given.
     */
    public void initActionBar(int abLayout, String title, String button) {
        // A new fragment on every call; the bundle carries the title, the layout resource and the
        // button text under the keys the template reads.
        ActionBar actionBar = new ActionBar();
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putInt("resid", abLayout);
        data.putString("button", button);
        actionBar.setArguments(data);
        // replace drops whatever bar was in the container, so calling again swaps the bar. The
        // commit runs later, and committing after the state was saved throws
        // IllegalStateException.
        fragmentManager.beginTransaction().replace(R.id.base_action_bar, actionBar).commit();
    }

    @Override
    public void onLeftClick() {
        // By default the left button only hides the keyboard; a subclass that overrides this
        // replaces that behaviour.
        closeKeyBoard();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onRightClick() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onPressBack();
        }
        // Returning super's result keeps the back key's default handling, so onPressBack cannot
        // stop the screen from closing.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Told when the back key is pressed, before the key's own handling.
     */
    protected void onPressBack() {
    }

    public void showMessage(String message) {
        // No cancel button and nothing run on OK: a plain notice.
        showMessage(message, null, null, false);
    }

    public void showMessage(String message, View.OnClickListener ok) {
        // Giving an OK listener adds a cancel button as well; cancel then only closes the dialog.
        showMessage(message, ok, null, true);
    }

    public void showMessage(String message, View.OnClickListener ok, View.OnClickListener cancel) {
        showMessage(message, ok, cancel, true);
    }

    /**
     * A dialog with the message; each button closes it, then runs its listener when given. Callable
     * from any thread.
     */
    private void showMessage(final String message, final View.OnClickListener ok,
                             final View.OnClickListener cancel, final boolean withCancel) {
        // On the UI thread runOnUiThread runs the body at once. From another thread it is queued,
        // so the call returns before the dialog appears.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog dialog = new MaterialDialog(BaseFragmentActivity.this);
                dialog.setTitle(getString(R.string.dialog_title));
                dialog.setMessage(message);
                dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the listener runs lets the listener open another
                        // dialog or finish the activity without this one staying up.
                        dialog.dismiss();
                        if (ok != null) {
                            ok.onClick(v);
                        }
                    }
                });
                if (withCancel) {
                    dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (cancel != null) {
                                cancel.onClick(v);
                            }
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    public void showProgressDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            // Not cancelable, so back and outside taps leave it up until dismissProgressDialog is
            // called.
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mDialog.setMessage(message);
        // A second call while the dialog is showing only changes its message.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showProgressDialogInThread(final String message) {
        // The plain methods touch the dialog directly and must run on the UI thread. Posts run in
        // order, so a show followed by a dismiss from one thread ends hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(message);
            }
        });
    }

    public void dismissProgressDialogInThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    public void snackbarToast(View view, String message) {
        // Short snackbar anchored on view; Snackbar searches up from that view for a parent to
        // show in.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void setTextIsSelectable(TextView textView) {
        textView.setTextIsSelectable(true);
    }

    public void closeKeyBoard() {
        // With no focused view there is no window token to pass, so nothing is done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Asks for the storage permission when it is not granted yet.
     */
    public void checkWRITE() {
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE);
    }

    public void checkINTERNET() {
        checkPermission(Manifest.permission.INTERNET, REQUEST_INTERNET);
    }

    private void checkPermission(String permission, int requestCode) {
        // Asks only while the permission is not granted. The answer arrives later in the
        // activity's permission result with the given request code, and nothing here waits for it.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
