/*
 * main fills a local list with two strings; the inner class StringListHolder keeps a given list
 * and returns its elements by index.
 */
package com.beldalin.e6yundriver;

import java.util.ArrayList;

public class Test {

	public static void main(String[] args) {
		ArrayList<String> list= new ArrayList<>();
		list.add("111");
		list.add("222");
		
		
	}
	
	class StringListHolder{
		private ArrayList<String> mlist;
		public StringListHolder(ArrayList<String> mlist) {
			this.mlist = mlist;
		}
		public String getStr(int index){
			return mlist.get(index);
		}
	}
}
