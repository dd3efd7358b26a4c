/*
 * Lets the user pick a reminder sound and set related ring options, storing each choice through
 * SP. The list adapter is built from the stored "voice" index. It is given a ListDataChanged
 * callback that clears the media radio button, while onResume checks that button when "newvoice"
 * starts with "media", so only one of the two shows as selected. The silent switch and the
 * ring-time bar save as soon as they change, but the list choice is written only by the save
 * button in onRightClick. destoryMedia is called on the adapter both before opening MediaActivity
 * and in onDestroy.
 */
package com.melbezo.su.smartcalendar.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.action.LogAction;
import com.melbezo.su.smartcalendar.adapter.VoiceAdapter;
import com.melbezo.su.smartcalendar.app.SP;
import com.melbezo.su.smartcalendar.base.BaseFragmentActivity;
import com.melbezo.su.smartcalendar.util.LogHelper;
import com.melbezo.su.smartcalendar.util.view.AnnotationView;

import info.ixdatro.android.nbaselibrary.util.StringUtil;

@AnnotationView(R.layout.activity_voice)
public class VoiceActivity extends BaseFragmentActivity{
	
	@AnnotationView(R.id.voice_list)
	private ListView listView;
	@AnnotationView(R.id.chioce_media)
	private LinearLayout chioceMedia;//媒体选择
	private VoiceAdapter voiceAdapter;
	@AnnotationView(R.id.radioButton)
	private RadioButton mediaRadioButton;
	@AnnotationView(R.id.set_silent)
	private CheckBox ckSilent;
	@AnnotationView(R.id.ringtime)
	private TextView ringTimeTv;
	@AnnotationView(R.id.li_silent)
	private LinearLayout setSilent;
	@AnnotationView(R.id.ringtime_seekbar)
	private SeekBar timeSeekbar;
	/**
	 * The adapter calls this to report a list change; unchecking the media button then stops it
	 * staying selected next to a list entry.
	 */
	ListDataChanged listDataChanged=new ListDataChanged() {
		
		@Override
		public void dataChanged() {
			mediaRadioButton.setChecked(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar(R.layout.actionbar_save, getString(R.string.ab_ring_title));
		// The user cannot toggle the button directly; its state comes only from onResume and
		// listDataChanged.
		mediaRadioButton.setClickable(false);
		voiceAdapter = new VoiceAdapter(this, SP.getSpInt(VoiceActivity.this, "voice"),listDataChanged);
		listView.setAdapter(voiceAdapter);
		chioceMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//媒体选择点击
				if(voiceAdapter != null){
					voiceAdapter.destoryMedia();             
				}
				Intent intent = new Intent(VoiceActivity.this, MediaActivity.class);
				startActivity(intent);
			}
		});
		checkWRITE();
		//静音提醒
		ckSilent.setChecked(SP.getSpBoolean(this, "v2_silent_ring", true));
		ckSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SP.saveSpBoolean(VoiceActivity.this, "v2_silent_ring", isChecked);
				if(isChecked){
					LogAction.log(VoiceActivity.this, "setting", "silentRing");
				}
			}
		});
		//铃声时长
		int ringTime=SP.getSpInt(this, "v2_time_ring", 20);
		ringTimeTv.setText(ringTime+"s");
		// With time = progress/2 + 5, a key step of 2 moves the ring time by exactly one second.
		timeSeekbar.setKeyProgressIncrement(2);
		// Set before the listener is attached, so restoring the stored time does not fire
		// onProgressChanged and save again. A stored 20 gives progress 30.
		timeSeekbar.setProgress((ringTime-5)*100/50);
		
		timeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Integer division drops odd steps: progress 31 gives 1550/100 = 15, so 20s, the
				// same as progress 30.
				int time=(progress*50/100)+5;
				ringTimeTv.setText(time+"s");
				SP.saveSpInt(VoiceActivity.this, "v2_time_ring", time);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A list choice saved in onRightClick is stored as "voice&" plus its url, so only a value
		// beginning with "media" clears the list selection (-1) and checks the media button here.
		if(voiceAdapter != null && SP.getSpString(this, "newvoice").startsWith("media")){
			voiceAdapter. selected =-1;
			voiceAdapter.notifyDataSetChanged();
		}
		if(SP.getSpString(this, "newvoice").startsWith("media")){
			mediaRadioButton.setChecked(true);
		}
		LogHelper.Log_E("ixdatro_note", "voice:voice&"+SP.getSpString(this, "newvoice"));
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		if(voiceAdapter != null){
			// The index is saved even when the url is empty; "newvoice" then keeps its previous
			// value, for example a media choice.
			SP.saveSpInt(this, "voice",voiceAdapter.selected);
			String url = voiceAdapter.getSelectedUrl();
			if(!StringUtil.isEmpty(url)){
				SP.saveSpString(this, "newvoice", "voice&"+ url);
			}
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogAction.log(this, "ring_time", SP.getSpInt(this, "v2_time_ring", 20)+"");
		if(voiceAdapter != null){
			voiceAdapter.destoryMedia();             
		}
	}
	public interface ListDataChanged{
		void dataChanged();
	}
}
