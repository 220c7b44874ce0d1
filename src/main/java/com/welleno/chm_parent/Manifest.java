/*
 * Declares one custom permission name as a nested string constant.
 */
package com.welleno.chm_parent;

public     final class   Manifest{

  public static final class   permission{

    public static final java.lang.String chm_parent="getui.permission.GetuiService.com.welleno.chm_parent";
  }
}
