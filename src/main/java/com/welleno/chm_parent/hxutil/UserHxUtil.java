/*
 * Keeps two static fields; getUserAvatar ignores its arguments and returns whatever the static
 * userHx currently holds.
 */
package com.welleno.chm_parent.hxutil;

import android.content.Context;

import com.welleno.chm_parent.hxutil.doman.UserHx;

import java.util.List;

public class UserHxUtil {
    private static List<UserHx> userHxList;
    private static UserHx userHx;


    public UserHx getUserAvatar(int userid,final Context context) {

        return userHx;

    }

}
