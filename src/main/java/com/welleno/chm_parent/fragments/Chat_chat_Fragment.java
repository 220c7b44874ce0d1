/*
 * Shows the chat conversation list. On every resume it rebuilds the list from the chat SDK's
 * conversations that have a last message, sorts them newest first, loads stored peer names and
 * avatars from UserBasicDao in one batch, and refreshes the adapter. The conversations list and
 * the userBasics map are shared by the adapter and the click listener. Both are replaced only
 * inside refresh. Tapping a row opens ChatActivity with the peer id, name and avatar.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.hxutil.UserBasicDao;
import com.welleno.chm_parent.hxutil.activity.ChatActivity;
import com.welleno.chm_parent.hxutil.doman.UserHx;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天 - 会话列表, 最近的会话在前
 */
public class Chat_chat_Fragment extends BaseFragment {

    private View mInflate;
    private ListView mListView;
    private ImageView empty_iv;
    private TextView empty_tv;
    private ConversationAdapter mAdapter;
    /**
     * Backing list for the adapter; refresh clears and refills this same object in place, so the
     * adapter never needs a new reference.
     */
    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    // 对方的名字和头像, 来自 UserBasicDao, 没保存过的为空
    private HashMap<String, UserHx> userBasics = new HashMap<String, UserHx>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_chat_chat_, container, false);
        init();
        return mInflate;
    }

    /**
     * Reloading on each resume picks up conversation changes made while another screen, such as
     * ChatActivity, was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void init() {
        empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
        empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
        mListView = (ListView) mInflate.findViewById(R.id.list);
        mAdapter = new ConversationAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversations directly, which holds because the adapter
                // maps rows one to one onto that list.
                String peerId = conversations.get(position).getUserName();
                UserHx userHx = userBasics.get(peerId);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", peerId);
                // A peer that was never saved falls back to its chat id as the name and an empty
                // string as the avatar.
                intent.putExtra("userName", userHx != null ? userHx.getName() : peerId);
                intent.putExtra("userPic", userHx != null ? userHx.getPic() : "");
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        conversations.clear();
        Map<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
        if (all != null) {
            for (EMConversation conversation : all.values()) {
                // Conversations without a last message are dropped here, because the comparator
                // and getView both call getLastMessage() without a null check.
                if (conversation.getLastMessage() != null) {
                    conversations.add(conversation);
                }
            }
        }
        // 按最后一条消息的时间倒序
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                // Newest first: with t1 = 200 and t2 = 100 it returns -1, so c1 sorts ahead. The
                // times are compared rather than subtracted because a long difference cannot be
                // returned as an int safely.
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });

        // Joins the peer ids with commas. For example, peers 11 and 12 give "11,12". The separator
        // goes only before the second and later ids.
        StringBuilder ids = new StringBuilder();
        for (EMConversation conversation : conversations) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(conversation.getUserName());
        }
        // A single DAO lookup covers all peers, and a null result becomes an empty map, so later
        // get calls need no null check.
        HashMap<String, UserHx> saved = new UserBasicDao(getActivity()).getUserBasics(ids.toString());
        userBasics = saved != null ? saved : new HashMap<String, UserHx>();

        boolean isEmpty = conversations.size() == 0;
        empty_iv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        empty_tv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows are recycled through convertView, so getView sets the name, avatar and preview in every
     * branch to overwrite the previous row's values.
     */
    class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_conversation, parent, false);
            }
            CircleImageView conversation_head = (CircleImageView) convertView.findViewById(R.id.conversation_head);
            TextView conversation_name = (TextView) convertView.findViewById(R.id.conversation_name);
            TextView conversation_msg = (TextView) convertView.findViewById(R.id.conversation_msg);

            EMConversation conversation = conversations.get(position);
            UserHx userHx = userBasics.get(conversation.getUserName());
            if (userHx != null) {
                conversation_name.setText(userHx.getName());
                ImageLoaderUtils.initImage(getActivity(), userHx.getPic(), conversation_head, R.drawable.logo_03);
            } else {
                conversation_name.setText(conversation.getUserName());
                conversation_head.setImageResource(R.drawable.logo_03);
            }
            EMMessage last = conversation.getLastMessage();
            // Only text bodies show a preview; any other message type shows an empty line.
            if (last.getBody() instanceof TextMessageBody) {
                conversation_msg.setText(((TextMessageBody) last.getBody()).getMessage());
            } else {
                conversation_msg.setText("");
            }
            return convertView;
        }
    }
}
