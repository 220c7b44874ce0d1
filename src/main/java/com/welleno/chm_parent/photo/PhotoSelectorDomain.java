/*
 * Declares a public class that has no fields or methods.
 */
package com.welleno.chm_parent.photo;

public class PhotoSelectorDomain {
}
