package com.draderix.view.model.dao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.draderix.view.app.AppContext;
import com.draderix.view.module.todo.receiver.TodoAlertBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BaseModel;
import unnamed.DateFormatter;

public class TodoBean extends BaseModel {
    private String id;
    private String userId;
    private String content;
    private long remindTime;
    private boolean hasDone;
    private boolean hasReminded;

    public TodoBean() {
    }

    public TodoBean(String id) {
        this.id = id;
    }

    /**
     * The boxed arguments are unboxed into primitive fields, so remindTime, hasDone and
     * hasReminded must each be non-null.
     */
    public TodoBean(String id,String userId,String content,Long remindTime,Boolean hasDone,Boolean hasReminded) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.remindTime = remindTime;
        this.hasDone = hasDone;
        this.hasReminded = hasReminded;
    }

    public void cancelAlert() {
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_TODO_ALERT");
        Bundle bundle = new Bundle();
        bundle.putSerializable("todo",this);
        intent.putExtra("data", bundle);

        Context context = AppContext.getInstance();
        String className = TodoAlertBroadcastReceiver.class.getName();
        intent.setComponent(new ComponentName(context,className));
        //利用TODO的ID的hashCode作为PendingIntent的请求码
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,id.hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmMgr = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // Removes any alarm with a matching PendingIntent; with none scheduled it does nothing.
        alarmMgr.cancel(pendingIntent);
    }

    public String getContent() {
        return content;
    }

    public Boolean getHasDone() {
        return hasDone;
    }

    public Boolean getHasReminded() {
        return hasReminded;
    }

    public String getId() {
        return id;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public String getRemindTimeFormat(){
        // With a relative label only the time is appended after a space; otherwise month-day and
        // 24-hour time are shown. Locale.CHINA fixes the output regardless of device locale.
        String relative = DateFormatter.formatRelative(getRemindTime());
        if(relative != null){
            SimpleDateFormat format = new SimpleDateFormat(" HH:mm",Locale.CHINA);
            return relative + format.format(new Date(getRemindTime()));
        }else{
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
            return format.format(new Date(getRemindTime()));
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasDone(Boolean hasDone) {
        this.hasDone = hasDone;
    }

    public void setHasReminded(Boolean hasReminded) {
        this.hasReminded = hasReminded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    public void setSystemAlert(){
        if(hasReminded || hasDone){
            return;
        }
        // A reminder time in the past is skipped too; both sides are wall-clock milliseconds,
        // matching RTC_WAKEUP below.
        if(remindTime<System.currentTimeMillis()){
            return;
        }
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_TODO_ALERT");
        Bundle bundle = new Bundle();
        bundle.putSerializable("todo",this);
        intent.putExtra("data", bundle);

        Context context = AppContext.getInstance();
        String className = TodoAlertBroadcastReceiver.class.getName();
        intent.setComponent(new ComponentName(context,className));
        //利用TODO的ID的hashCode作为PendingIntent的请求码
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,id.hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmMgr = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));

        //按SDK的版本来分配定时器类型，精准地设置定时器
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            // Before KitKat, set fires at the exact time.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent);
        }else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            // From KitKat set may be batched, so setExact keeps the exact time.
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, remindTime, pendingIntent);
        }else{
            // From Marshmallow this lets the alarm fire while the device is in Doze idle mode.
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,remindTime,pendingIntent);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
