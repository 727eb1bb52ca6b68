/*
 * Supplies a fixed title string straight to the listener without any network request; the listener
 * must be non-null, since success is called on it unchecked.
 */
package com.midato.client.service;

import android.app.Activity;

import com.midato.client.core.BaseRequestListen;

public class MainService {

	private static MainService  mainService=null;
	public static MainService getInstance(){
		if(mainService==null){
			mainService=new MainService();
		}
		return mainService;
	}
	
	public interface LuckListRequestListen extends BaseRequestListen{
		public void success(String title);
	}
	public void getLuckTitle(Activity activity,LuckListRequestListen listen){
		
		listen.success("加入《大show场》  成就大梦想！");
		
	}
}
