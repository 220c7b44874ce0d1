/*
 * Non-instantiable holder with a private constructor and no members.
 */
package com.welleno.chm_parent.util;

public class PreferenceUtils {

    private PreferenceUtils() {
    }
}
