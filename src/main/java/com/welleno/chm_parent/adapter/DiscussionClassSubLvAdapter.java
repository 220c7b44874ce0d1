/*
 * Renders a short preview of up to four comments under a class discussion, each as one line of
 * text. The author name, and for replies also the replied-to name, appears in a highlight colour
 * ahead of the URL-decoded comment text.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.util.ShowEmojiTextView;

import java.net.URLDecoder;
import java.util.List;

public class DiscussionClassSubLvAdapter extends BaseAdapter {
    private Context context;
    private List<CommentList> mList;

    public DiscussionClassSubLvAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is allowed and counts as zero rows.
     */
    public void setData(List<CommentList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // show at most four comments
        return mList != null ? (mList.size() > 4 ? 4 : mList.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentList mCommenList = mList.get(position);
        // A fresh row is inflated on every call and convertView is not reused, so there is no
        // holder or stale state to handle.
        View inflate = LayoutInflater.from(context).inflate(R.layout.discussion_class_sublv_item, null);
        ShowEmojiTextView mTextView = (ShowEmojiTextView) inflate.findViewById(R.id.class_sublv_congtent);
        String replyUserNickName = mCommenList.getReplyUserNickName();
        String userNickName = mCommenList.getUserNickName();
        String content = mCommenList.getContent();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan mChatColor = new ForegroundColorSpan(Color.parseColor("#12bcf0"));

        // Type 1 builds the name, the two-character reply word, the reply name, a colon and then
        // the text. The colour span ends at the sum of both name lengths plus 2 for the reply
        // word: names Ann and Bo give an end of 7, covering Ann, the reply word and Bo but not the
        // colon.
        if (mCommenList.getCommentType().intValue() == 1) {
            builder.append(userNickName).append("回复").append(replyUserNickName)
                    .append(":").append(URLDecoder.decode(content));
            builder.setSpan(mChatColor, 0, userNickName.length()
                            + replyUserNickName.length() + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextView.setText(builder);
        } else {
            // Other types colour only the author name, and the colon and text keep the default
            // colour. URLDecoder.decode turns percent escapes and plus signs back into characters.
            builder.append(userNickName).append(":")
                    .append(URLDecoder.decode(content));
            builder.setSpan(mChatColor, 0, userNickName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTextView.setText(builder);
        }

        return inflate;
    }
}
