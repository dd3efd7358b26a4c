/*
 * Main screen that hosts the note list (IndexFragment), a navigation drawer and a floating
 * add-note button. A drawer choice is only stored in selectId, and navigationItemSelected acts on
 * it once the drawer has finished closing. onCreate creates the sync account and content observer
 * and registers RefreshBroadcast, and onDestroy unregisters it. The broadcast reloads the list
 * from the database. onResume refreshes the drawer header's login info and alarms. The back key
 * first closes the fragment's search view; otherwise it needs a second press within 2 seconds,
 * which starts a sync and kills the process.
 */
package com.melbezo.su.smartcalendar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.account.sync.AppProviderUtil;
import com.melbezo.su.smartcalendar.account.sync.AppSyncUtil;
import com.melbezo.su.smartcalendar.action.CommonAction;
import com.melbezo.su.smartcalendar.action.InfoAction;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.action.UserAction;
import com.melbezo.su.smartcalendar.activity.about.AboutNoteActivity;
import com.melbezo.su.smartcalendar.activity.archive.ArchiveActivity;
import com.melbezo.su.smartcalendar.activity.back.BackupActivity;
import com.melbezo.su.smartcalendar.activity.delete.DeleteActivity;
import com.melbezo.su.smartcalendar.activity.donate.DonateActivity;
import com.melbezo.su.smartcalendar.activity.note.AddNoteActivity;
import com.melbezo.su.smartcalendar.activity.setting.SettingActivity;
import com.melbezo.su.smartcalendar.activity.user.LoginActivity;
import com.melbezo.su.smartcalendar.activity.user.UserActivity;
import com.melbezo.su.smartcalendar.app.AppManager;
import com.melbezo.su.smartcalendar.app.ErrorInfo;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.controller.ShareController;
import com.melbezo.su.smartcalendar.fragment.IndexFragment;
import com.melbezo.su.smartcalendar.ring.RingController;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

/**
 * 首页
 */
@AnnotationView(R.layout.activity_main)
public class SmartNoteActivity extends BaseFragmentActivity implements IndexFragment.ActionBarLeftBtnClickListenr,
        IndexFragment.FloatingButtonShowListener, NavigationView.OnNavigationItemSelectedListener {

    @AnnotationView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;//侧边菜单栏

    @AnnotationView(R.id.nav_view)
    private NavigationView navigationView;//侧边菜单栏item选项

    @AnnotationView(R.id.menuAdd)
    private FloatingActionButton menuAddNote;//添加note按钮

    private TextView email, username;//用户信息

    private RelativeLayout menuLogin;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always toasts.
     */
    private long exitTime = 0;//连续按返回键退出程序

    /**
     * Pending drawer destination: a menu item id or one of the negative header ids below. 0 means
     * nothing is pending, and navigationItemSelected resets it to 0 after acting.
     */
    private int selectId = 0;
    private IndexFragment indexFragment;

    /**
     * Negative so they can never equal the generated R.id menu ids (positive resource ids) that
     * share the switch in navigationItemSelected.
     */
    private static final int startUserId = -1001;
    private static final int startLoginId = -1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonAction.device(this);

        //打开时验证
        UserAction.openApp(new BaseAction.ActionSuccessResponse() {
            @Override
            public void success(Object object) {
                LogHelper.Log_I("ixdatro_note", "open success");
            }

            @Override
            public void failure(int code, String message) {
                // An expired session logs the user out locally and redraws the header as logged
                // out; every other failure code is ignored.
                if (code == ErrorInfo.ERROR_SESSION_OUT) {
                    UserAction.exit(getApplicationContext());
                    loadUserInfo();
                }
            }
        });

        // The fragment is kept in a field because onKeyDown and RefreshBroadcast call into it
        // after it is committed into R.id.index_main.
        indexFragment = new IndexFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.index_main, indexFragment);
        fragmentTransaction.commit();

        navigationView.setNavigationItemSelectedListener(this);

        LogAction.log(this, "open_app", "");

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // Navigation is started here, after the close animation, rather than in
            // onNavigationItemSelected, so the drawer is out of the way before the new screen
            // opens.
            @Override
            public void onDrawerClosed(View drawerView) {
                navigationItemSelected();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Header views must be assigned before loadUserInfo uses them; onResume, which calls it,
        // always runs after onCreate.
        View headerView = navigationView.getHeaderView(0);
        menuLogin = (RelativeLayout) headerView.findViewById(R.id.login);
        username = (TextView) headerView.findViewById(R.id.username);
        email = (TextView) headerView.findViewById(R.id.email);

        menuAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SmartNoteActivity.this, AddNoteActivity.class));
            }
        });

        //创建同步账户
        AppSyncUtil.createSyncAccount();

        //创建对数据库监控的类
        AppProviderUtil.createContentObserver();

        //创建广播实现刷新
        mRefreshBroadcast = new RefreshBroadcast();
        // Receives only UPDATE_IXDATRO_ACTION; the registration is paired with unregisterReceiver
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_IXDATRO_ACTION);
        registerReceiver(mRefreshBroadcast, intentFilter);

        InfoAction.getNotice();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done in another activity shows up in the
        // header on return.
        loadUserInfo();
        //更新完成刷新主界面
        Intent intent = new Intent();
        intent.setAction("update");
        sendBroadcast(intent);
        //更新提醒广播
        RingController.updateAlarm(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unregistering a receiver that was never created.
        if (mRefreshBroadcast != null) {
            unregisterReceiver(mRefreshBroadcast);
        }
    }

    /**
     * 获取账号信息
     */
    private void loadUserInfo() {
        // isLogin is captured when the header is loaded, so a header tap chooses UserActivity or
        // LoginActivity by the login state at the last load. Each call replaces the previous click
        // listener.
        boolean isLogin = UserAction.isLogin(this);
        menuLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectId = isLogin ? startUserId : startLoginId;
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        if (!isLogin) {
            username.setText(getString(R.string.no_login));
            email.setText(getString(R.string.click_register_login));
        } else {
            username.setText(SP.getSpString(this, "user_uesrname"));
            email.setText(SP.getSpString(this, "user_email"));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only records the choice and closes the drawer. Returning false tells NavigationView not
        // to show the item as selected.
        selectId = item.getItemId();
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    private void navigationItemSelected() {
        // Example: tapping Settings stores R.id.nav_setting, the drawer closes, onDrawerClosed
        // lands here and starts SettingActivity. selectId is then reset to 0, so a later close by
        // swipe opens nothing. Ids not listed fall through and are just cleared.
        if (selectId != 0) {
            switch (selectId) {
                case startUserId:
                    startActivity(new Intent(this, UserActivity.class));
                    break;
                case startLoginId:
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                case R.id.nav_add:
                    startActivity(new Intent(this, AddNoteActivity.class));
                    break;
                case R.id.nav_backupy:
                    startActivity(new Intent(this, BackupActivity.class));
                    break;
                case R.id.nav_archive:
                    startActivity(new Intent(this, ArchiveActivity.class));
                    break;
                case R.id.nav_delete:
                    startActivity(new Intent(this, DeleteActivity.class));
                    break;
                case R.id.nav_setting:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case R.id.nav_about:
                    startActivity(new Intent(this, AboutNoteActivity.class));
                    break;
                case R.id.nav_notice:
                    startActivity(new Intent(this, WebViewActivity.class));
                    break;
                case R.id.nav_donate:
                    startActivity(new Intent(this, DonateActivity.class));
                    break;
                case R.id.nav_share:
                    ShareController.shareApp(getApplicationContext());
                    break;
            }
            selectId = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Returning true for the back key consumes it, so the activity is never finished by the
        // default back handling; exit only happens through killProcess.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (indexFragment != null && indexFragment.isSearchViewShow()) {
                indexFragment.closeSearchView();
            } else {
                // Example: with exitTime 0, a press at t=10000 ms toasts and sets exitTime to
                // 10000. A press at 11500 (1500 ms later) syncs and exits, while one at 12500
                // (2500 ms later) would toast again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.double_exit_app),
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // The sync is started before the process is killed, so local changes are
                    // pushed on exit.
                    AppSyncUtil.syncData(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Called for the action bar's left button; toggles the drawer from the start edge.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void showFloatingButton(boolean show) {
        if (menuAddNote != null) {
            if (show) {
                menuAddNote.show();
                menuAddNote.setAlpha(0.8f);
            } else {
                menuAddNote.hide();
            }
        }
    }

    /**
     * 更新note
     */
    public static final String UPDATE_IXDATRO_ACTION = "update.ixdatro.list";
    private SmartNoteActivity.RefreshBroadcast mRefreshBroadcast;

    /**
     * Always reloads notes from the database. When the intent carries extra "success" equal to 1,
     * it also lets the fragment show its sync message. If the activity AppManager reports as
     * current is not this screen, it additionally toasts through the application context, so the
     * user sees the result on another screen.
     */
    private class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (indexFragment != null) {
                indexFragment.loadNoteFromDb();
            }
            if (intent != null && intent.getIntExtra("success", 0) == 1) {
                indexFragment.toastSyncMessage();
                if (!AppManager.getAppManager().currentActivity().getClass().equals(SmartNoteActivity.class)) {
                    SystemUtil.toastMessage(getApplicationContext(), "云同步成功");
                }
            }
        }
    }

}
