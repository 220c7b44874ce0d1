/*
 * Pairs an integer index with text content in two public, mutable fields.
 */
package com.welleno.chm_parent.Tabs;

public class KeyValue {
	
	public int index ;
	public String content ;

	public KeyValue(int index, String content) {
		super();
		this.index = index;
		this.content = content;
	}
	
}
