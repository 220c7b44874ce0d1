/*
 * Resolves a username to a UserHx from the app's contact list and loads that user's picture into
 * an ImageView with Picasso.
 */
package com.welleno.chm_parent.hxutil;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.hxutil.doman.UserHx;

/**
 * 显示自己或者其他群成员名字的的工具类
 */
public class UserUtils {
    /**
     * Never returns null: an unknown name gets a new UserHx, and the nick is always overwritten
     * with the username.
     */
    public static UserHx getUserInfo(String username) {

        UserHx user = MyApp.getInstance().getContactList().get(username);
        if (user == null) {
            user = new UserHx(username);
        }

        if (user != null) {

            user.setNick(username);

        }
        return user;
    }

    /**
     * 设置用户头像
     */

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        UserHx user = getUserInfo(username);
        if (user != null) {
            // Without a picture the view is left as it was; while the picture loads, R.drawable.d
            // is shown.
            if (user.getPic() != null) {
                Picasso.with(context).load(user.getPic()).placeholder(R.drawable.d).into(imageView);

            }
        } else {
            if (user.getPic() != null) {
                Picasso.with(context).load(R.drawable.d).into(imageView);
            }

        }
    }


}
