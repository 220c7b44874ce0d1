/*
 * Handles broadcasts from the Getui push SDK by switching on the integer "action" extra. A payload
 * message is parsed as JSON and posted as a system notification. Tapping it opens a screen chosen
 * by the message type, or the login screen when nobody is logged in. A client-id message stores
 * and uploads the push token through MyApp, and a 10006 message is only logged. Type 6 also saves
 * the new current baby into the stored login user before notifying.
 */
package com.welleno.chm_parent.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.CommentActivity;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.activity.MyBabyActivity;
import com.welleno.chm_parent.activity.PraiseActivity;
import com.welleno.chm_parent.activity.StudentAttendanceDetailActivity;
import com.welleno.chm_parent.activity.SystemActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CurrentBaby;
import com.welleno.chm_parent.bean.StudentAttendanceRecode;
import com.welleno.chm_parent.bean.UserInfo;

/**
 * 个推推送广播
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The action code decides the branch; unknown codes fall to default and are ignored.
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Read once per broadcast; only the client-id case uses it.
        UserInfo user=MyApp.getInstance().readLoginUser();
        switch (bundle.getInt("action")) {

            // Payload messages are the only ones that produce a notification.
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "Got Payload:" + data);

                    showNotification(context, data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("GetuiSdkDemo", "cid:" + cid);
                // The client id is kept in MyApp only while no user is logged in; the push token
                // update runs in every case.
                if (user==null){
                    MyApp.getInstance().setClientId(cid);
                }
                MyApp.getInstance().updatePushToken(cid);
                break;

            // Command results are only logged; nothing else reacts to them.
            case 10006:
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String actionid = bundle.getString("actionid");
                String result = bundle.getString("result");
                long timestamp = bundle.getLong("timestamp");

                Log.d("GetuiSdkDemo", "appid = " + appid);
                Log.d("GetuiSdkDemo", "taskid = " + taskid);
                Log.d("GetuiSdkDemo", "actionid = " + actionid);
                Log.d("GetuiSdkDemo", "result = " + result);
                Log.d("GetuiSdkDemo", "timestamp = " + timestamp);
                break;

            default:
                break;
        }
    }

    // 显示通知

    private void showNotification(Context context, String data) {
        // The payload must be JSON holding an "obj" object with "content" and "type"; if either is
        // missing, the parse or the unboxing of the type throws.
        JSONObject jsonObject = JSONObject.parseObject(data);
        String content = ((JSONObject) jsonObject.get("obj")).getString("content");
        int type = ((JSONObject) jsonObject.get("obj")).getInteger("type");
        // Parsed for every payload but used only by type 5.
        StudentAttendanceRecode recode = JSONObject.parseObject(((JSONObject) jsonObject.get("obj")).getString("studentAttendance"), StudentAttendanceRecode.class);
        Intent intent = null;
        UserInfo baseUser = MyApp.getInstance().readLoginUser();
        // Without a logged-in user every type opens LoginActivity, and type 6 does not save the
        // baby.
        if (baseUser == null) {
            intent = new Intent(context, LoginActivity.class);
        } else {
            // Types other than 0, 1, 2, 5 and 6 leave intent null: the notification then shows
            // without a target.
            switch (type) {
                case 0://评论
                    intent = new Intent(context, CommentActivity.class);
                    break;
                case 1: //赞
                    intent = new Intent(context, PraiseActivity.class);
                    break;
                case 2: //系统
                    intent = new Intent(context, SystemActivity.class);
                    break;
                case 5: //考勤
                    // Hands the parsed attendance record to the detail screen as the Serializable
                    // extra "Attendance".
                    intent = new Intent(context, StudentAttendanceDetailActivity.class);
                    //把考勤信息传递过去
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Attendance", recode);
                    intent.putExtras(bundle);
                    break;
                case 6: //更新当前宝宝
                    //更新baseUser
                    CurrentBaby currentBaby = JSONObject.parseObject(((JSONObject) jsonObject.get("obj")).getString("userBaby"), CurrentBaby.class);
                    baseUser.setCurrentBaby(currentBaby);
                    baseUser.setCurrentBabyId(currentBaby.getId());
                    MyApp.getInstance().saveUserInfo(baseUser);

                    //跳转页面
                    intent = new Intent(context, MyBabyActivity.class);
                    break;
            }
        }

        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // The title is fixed, the content text also serves as the ticker, and auto-cancel removes
        // the entry once it is tapped.
        builder.setContentInfo("");
        builder.setContentText(content);
        builder.setContentTitle("彩虹米");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(content);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // The time as request code gives each notification a PendingIntent of its own, so
        // FLAG_CANCEL_CURRENT never cancels the target of an earlier one.
        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        Notification notification = builder.getNotification();
        notification.defaults = Notification.DEFAULT_ALL;
        // Using the current time as the id keeps each push as its own entry instead of replacing
        // the previous notification.
        nManager.notify((int) System.currentTimeMillis(), notification);
    }
}
