/*
 * Shows a list of backup records in a RecyclerView, one row per record with its time, item count
 * and size, and passes delete and restore taps to a listener set through setListener. Each row's
 * click handlers hold that row's record, so the listener gets the record itself rather than a
 * position. While no listener is set, taps do nothing.
 */
package com.melbezo.su.smartcalendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbezo.su.smartcalendar.R;
import com.melbezo.su.smartcalendar.app.Constant;
import com.melbezo.su.smartcalendar.bean.BackupDataBean;
import com.melbezo.su.smartcalendar.util.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class BackupAdapter extends RecyclerView.Adapter implements Constant{
    private ArrayList<BackupDataBean> list;
    private BackUpDataControlListener listener;
    public BackupAdapter(ArrayList<BackupDataBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the next line sets
        // full width and wrapped height by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_backup, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BackUpHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackUpHolder backUpHolder = (BackUpHolder) holder;
        // Kept final so both click handlers below hold this row's own record.
        final BackupDataBean bean = list.get(position);
        // Appending "000" multiplies the stored time by 1000 in text form before formatting; a
        // type of "server" gets no extra character before the closing word, any other type gets
        // one.
        backUpHolder.tvTime.setText(TimeUtil.getFormatTime(bean.time+"000",
                "yyyy年MM月dd日 HH:mm")+
                (bean.type.equals("server")?"":"云")+"备份");
        backUpHolder.tvNumber.setText(bean.num+"条数据"+"("+getSpaceSize(bean.size)+")");
        backUpHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.delete(bean);
            }
        });
        backUpHolder.btnRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                   listener.recover(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class BackUpHolder extends RecyclerView.ViewHolder {
        private TextView tvTime,tvNumber,btnDelete;
        private ImageView btnRecover;
        public BackUpHolder(View itemView) {
            super(itemView);
            tvTime=itemView.findViewById(R.id.backup_time);
            tvNumber=itemView.findViewById(R.id.backup_number);
            btnRecover=itemView.findViewById(R.id.backup_restore);
            btnDelete=itemView.findViewById(R.id.backup_delete);
        }
    }
    /**
     * Takes a byte count and shows it in KB below 1024 KB, otherwise in MB, with two decimals;
     * 2048 gives 2.00KB and 3145728 gives 3072 KB, which is not below 1024, so 3.00MB. The default
     * locale may print a comma as the decimal mark.
     */
    private String getSpaceSize(float size)
    {
        float kSize=size/1024;
        if(kSize<1024)
            return String.format(Locale.getDefault(),"%.2fKB",kSize);
        else
            return String.format(Locale.getDefault(),"%.2fMB",kSize/1024);

    }
    /**
     * Replaces any earlier listener; passing null turns the row buttons into no-ops.
     */
    public void setListener(BackUpDataControlListener listener)
    {
        this.listener=listener;
    }

    public  interface BackUpDataControlListener{
        void delete(BackupDataBean bean);
        void recover(BackupDataBean bean);
    }
}
