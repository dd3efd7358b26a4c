/*
 * About screen showing the installed version name, with rows for feedback, the function page, an
 * update check, the store listing and a hidden debug entry. The update check shows a progress
 * dialog and asks InfoAction.getVersion for the server version. It compares the server code with
 * the installed version code and either offers the server's release note with a download or
 * reports that the app is current; both outcomes dismiss the dialog. MyHandler forwards messages
 * to handleMessage, which rewrites the version label for CONNECT_ERROR and NO_VERSION.
 */
package com.melbezo.su.smartcalendar.activity.about;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.InfoAction;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.base.BaseAction;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.bean.http.VersionBean;
import com.melbezo.su.smartcalendar.controller.DownloadController;
import com.melbezo.su.smartcalendar.util.system.SystemUtil;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import java.lang.ref.WeakReference;

/**
 * 关于页面
 */
@AnnotationView(R.layout.activity_about)
public class AboutNoteActivity extends BaseFragmentActivity {
    @AnnotationView(R.id.about_version_arrow)
    private ImageView versionArrow;

    @AnnotationView(R.id.about_version)
    private TextView versionTv;
    @AnnotationView(R.id.version_tv)
    private TextView versionsShow;

    @AnnotationView(R.id.about_new)
    private LinearLayout newsest;
    @AnnotationView(R.id.about_store)
    private LinearLayout store;
    @AnnotationView(R.id.about_help)
    private LinearLayout help;
    @AnnotationView(R.id.about_function)
    private LinearLayout function;
    @AnnotationView(R.id.debug)
    private LinearLayout debug;


    /**
     * Message what codes understood by handleMessage.
     */
    public static final int CONNECT_ERROR = 1;
    public static final int NO_VERSION = 2;

    /**
     * Taps on the debug row since the last time DebugActivity was opened; it is never reset by
     * time.
     */
    private int clickDebugNum = 0;

    private MyHandler handler;

    /**
     * Static nested class holding only a WeakReference, so a queued message does not keep the
     * activity strongly reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<AboutNoteActivity> mActivity;

        public MyHandler(AboutNoteActivity fragment) {
            mActivity = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mActivity.get().handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Created first, before the views exist, so the handler is in place before any listener
        // can run.
        handler = new AboutNoteActivity.MyHandler(this);
        initActionBar(R.layout.actionbar_back, getResources().getString(R.string.sliding_about));
        initView();
        FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
    }
    
	ProgressDialog mDialog;
	/**
	 * Reuses a single dialog, only re-showing it if it is hidden. It is not cancelable, so the
	 * user cannot dismiss it while the version request runs.
	 */
	public void showProgressDialog() {
	    if (mDialog != null) {
	        if (!mDialog.isShowing()) {
	            mDialog.show();
	        }
	    } else {
	        mDialog = new ProgressDialog(this);
	        mDialog.setCancelable(false);
	        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mDialog.setMessage(getResources().getString(R.string.progress_title));
	        mDialog.show();
	    }
	}
	
	@Override
	public void dismissProgressDialog() {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

    private void initView() {
        
    	versionsShow.setText(getResources().getString(R.string.about_version) + " " + SystemUtil.getVersionName(this));
    	
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				FeedbackAPI.openFeedbackActivity();//跳转到意见反馈页面
            }
        });
        function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				startActivity(new Intent(AboutNoteActivity.this,
						FunctionActivity.class));
            }
        });
        
        newsest.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		    	showProgressDialog();
		    	InfoAction.getVersion(new BaseAction.ActionSuccessResponse<VersionBean>(){

					@Override
					public void success(VersionBean t) {
						// Example: a server code of 12 against an installed code of 11 opens the
						// update dialog; 11 or lower shows the up-to-date message.
						int ver = SystemUtil.getVersionCode(getApplicationContext());
						if(t.code > ver){
							showUpdateDialog(t);
						}else{
							showMessage("当前已是最新版本，无需升级");
						}
				    	dismissProgressDialogInThread();
					}

					@Override
					public void failure(int code, String msg) {
						showMessage(msg);
				    	dismissProgressDialogInThread();
					}
		    		
		    	});
				
			}
        	
        });

        debug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: the first tap makes the count 1 and toasts 2 remaining, and the second
                // makes it 2 and toasts 1. The third reaches 3, resets to 0 and opens
                // DebugActivity.
                clickDebugNum++;
                if (clickDebugNum >= 3) {
                    clickDebugNum = 0;
                    startActivity(new Intent(AboutNoteActivity.this, DebugActivity.class));
                } else {
                    SystemUtil.toastMessage(AboutNoteActivity.this, "点击"
                            + (3 - clickDebugNum) + "后进入调试模式");
                }
            }
        });
        store.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogAction.log(AboutNoteActivity.this, "store", "");
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
            }
        });
    }

    public void handleMessage(Message msg) {
        // Both cases hide the arrow and show the label with a status text; other what values are
        // ignored.
        switch (msg.what) {
            case CONNECT_ERROR:
                versionArrow.setVisibility(View.GONE);
                versionTv.setVisibility(View.VISIBLE);
                versionTv.setText(getResources().getString(R.string.about_connect));
                break;
            case NO_VERSION:
                versionArrow.setVisibility(View.GONE);
                versionTv.setVisibility(View.VISIBLE);
                versionTv.setText(getResources().getString(R.string.about_newest));
                break;
        }
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }
    
    private void showUpdateDialog(final VersionBean message){
    	// The first listener builds a DownloadManager request for message.address saved as
    	// ixdatro.apk and enqueues it through DownloadController; the second listener does
    	// nothing.
    	showMessage(message.note, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DownloadManager.Request request = DownloadController.getInstance().makeRequest(message.address, "ixdatro.apk");
				DownloadController.getInstance().addRequest(request);
			}
    		
    	}, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
    		
    	});
    }
}
