/*
 * Chat screen for one peer, named by the userId, userName and userPic extras. On create it stores
 * the peer's name and avatar in UserBasicDao unless they are already stored. On each resume, and
 * after each send attempt, it reloads every message of the conversation from the chat SDK and
 * scrolls to the last one. Sending takes the trimmed input, clears the box at once, and refreshes
 * on the UI thread whether the send succeeds or fails. Tapping a file message opens
 * ShowNormalFileActivity.
 */
package com.welleno.chm_parent.hxutil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.BaseActivity;
import com.welleno.chm_parent.hxutil.UserBasicDao;
import com.welleno.chm_parent.hxutil.doman.UserHx;
import com.welleno.chm_parent.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 单聊界面: 与 userId 的会话消息和发送文字
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The peer's chat id serves as the conversation key and the send target, and is parsed as an
     * integer when saved.
     */
    private String userId;
    private String userName;
    private String userPic;

    private ListView chat_lv;
    private EditText chat_et;
    private MessageAdapter mAdapter;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    /**
     * Shows each message time as a two-digit month and day followed by 24-hour hours and minutes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // 底部有输入框, 弹出软键盘时缩小界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        userPic = getIntent().getStringExtra("userPic");
        // initView creates mAdapter and finds chat_lv, which refresh needs on the first onResume,
        // so it has to run here.
        initView();
        saveUserBasic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void initView() {
        TextView chat_back = (TextView) findViewById(R.id.chat_back);
        chat_back.setOnClickListener(this);
        TextView chat_title = (TextView) findViewById(R.id.chat_title);
        chat_title.setText(userName);
        chat_lv = (ListView) findViewById(R.id.chat_lv);
        chat_et = (EditText) findViewById(R.id.chat_et);
        Button chat_send = (Button) findViewById(R.id.chat_send);
        chat_send.setOnClickListener(this);

        mAdapter = new MessageAdapter();
        chat_lv.setAdapter(mAdapter);
        // 点击文件消息: 下载并打开文件
        chat_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBody body = messages.get(position).getBody();
                if (body instanceof FileMessageBody) {
                    Intent intent = new Intent(ChatActivity.this, ShowNormalFileActivity.class);
                    // The file body is handed to the viewer as an intent extra under the key
                    // msgbody.
                    intent.putExtra("msgbody", (FileMessageBody) body);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 记住对方的名字和头像, 会话列表用它显示; 已保存过的不再保存
     */
    private void saveUserBasic() {
        UserBasicDao dao = new UserBasicDao(this);
        HashMap<String, UserHx> saved = dao.getUserBasics(userId);
        // Only this one id is looked up, and an existing entry is left as it is, never
        // overwritten.
        if (saved != null && saved.containsKey(userId)) {
            return;
        }
        UserHx userHx = new UserHx();
        // userId must be a decimal integer string such as "42"; Integer.valueOf throws otherwise,
        // including for null.
        userHx.setId(Integer.valueOf(userId));
        // Missing extras are stored as empty strings rather than null.
        userHx.setName(userName == null ? "" : userName);
        userHx.setPic(userPic == null ? "" : userPic);
        HashMap<String, UserHx> map = new HashMap<String, UserHx>();
        map.put(userId, userHx);
        dao.saveUserBasics(map);
    }

    private void refresh() {
        // The whole list is rebuilt from the SDK rather than appended to, so it holds sent,
        // received and failed messages in the order the SDK returns them.
        messages.clear();
        EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        mAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            // Scrolls to the last message, and is skipped for an empty list, where size() - 1
            // would be -1.
            chat_lv.setSelection(messages.size() - 1);
        }
    }

    private void sendText() {
        // Trimming first means surrounding spaces are never sent, and input made only of spaces
        // counts as blank.
        String content = chat_et.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        // The input is cleared right away, before the send result is known.
        chat_et.setText("");
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The SDK callback may arrive off the main thread, so list and adapter changes are
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        // It refreshes after a failure as well, so the list shows the conversation
                        // as the SDK now holds it.
                        refresh();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_back:
                finish();
                break;
            case R.id.chat_send:
                sendText();
                break;
        }
    }

    /**
     * 一行一条消息: 自己发的靠右, 对方发的靠左
     */
    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            LinearLayout chat_item_ll = (LinearLayout) convertView.findViewById(R.id.chat_item_ll);
            TextView chat_item_name = (TextView) convertView.findViewById(R.id.chat_item_name);
            TextView chat_item_content = (TextView) convertView.findViewById(R.id.chat_item_content);

            EMMessage message = messages.get(position);
            // A message counts as mine when its sender equals the SDK's current user; a null
            // sender counts as the peer's.
            boolean isMine = message.getFrom() != null
                    && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
            String time = dateFormat.format(new Date(message.getMsgTime()));
            if (isMine) {
                chat_item_ll.setGravity(Gravity.RIGHT);
                chat_item_name.setText("我  " + time);
            } else {
                chat_item_ll.setGravity(Gravity.LEFT);
                // Peer rows are labelled with the intent's userName, then two spaces, then the
                // formatted time.
                chat_item_name.setText(userName + "  " + time);
            }
            // Text bodies show their text, file bodies their file name, and anything else an empty
            // line, so a recycled row never keeps old content.
            if (message.getBody() instanceof TextMessageBody) {
                chat_item_content.setText(((TextMessageBody) message.getBody()).getMessage());
            } else if (message.getBody() instanceof FileMessageBody) {
                chat_item_content.setText(((FileMessageBody) message.getBody()).getFileName());
            } else {
                chat_item_content.setText("");
            }
            return convertView;
        }
    }
}
