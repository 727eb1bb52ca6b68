/*
 * Fetches news through BaseRequest.AllRequest on /news/get and turns the reply's content array
 * into NewsEntity objects on a background thread. The caller's listener receives the parsed list
 * together with the full reply as JSON text. Unlike the adapters in the other services, this one
 * also forwards noWeb.
 */
package com.midato.client.service;

import android.app.Activity;
import android.util.Log;

import com.midato.client.core.BaseRequest;
import com.midato.client.core.BaseRequestListen;
import com.midato.client.core.ui.RequestErrInfo;
import com.midato.client.data.news.NewsEntity;
import com.norrotec.json.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsService {
	
	private static NewsService newsService=null;
	public static NewsService getInstance(){
		if(newsService==null){
			newsService=new NewsService();
		}
		return newsService;
	}
	
	public interface NewsRequestListen extends BaseRequestListen{
		public void success(List<NewsEntity> list,String json);
	}
	/**
	 * One JsonMapper per NewsService instance; because getInstance hands out a single instance,
	 * the parsing threads of all getNews calls share it.
	 */
	private JsonMapper mapper=new JsonMapper();
	public void getNews(Activity activity,final NewsRequestListen listen){
		BaseRequest.RequestListen requestListen=new BaseRequest.RequestListen() {
			
			@Override
			public void success(final long index,final JSONObject data) {
				// A new thread is started for each reply, so listen.success runs on that thread;
				// any UI updates in the listener need to be posted to the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						List<NewsEntity> list=new ArrayList<NewsEntity>();
						JSONArray array=null;
						// When content is absent, JSON null or not an array, the listener gets an
						// empty list plus the raw reply text and no parsing is tried.
						if(data.has("content")&&!data.isNull("content")){
							try {
								array=data.getJSONArray("content");
							} catch (JSONException e) {
								listen.success(new ArrayList<NewsEntity>(), data.toString());
								return;
							}
						}else{
							listen.success(new ArrayList<NewsEntity>(), data.toString());
							return;
						}
						
						// The content array is serialized back to text and handed to the mapper
						// with the class of an anonymous ArrayList subclass as the target; the
						// result is cast to a raw List.
						list=(List) mapper.fromJson(array.toString(), new ArrayList<NewsEntity>(){}.getClass());
						Log.e("news","content.toString()="+array.toString());
						if(listen!=null){
							listen.success(list,data.toString());
						}
					}}).start();;
			}
			
			@Override
			public void error(String err) {
				if(listen!=null){
					listen.error(err);
				}
			}
			
			@Override
			public void error(RequestErrInfo info) {
				if(listen!=null){
					listen.error(info);
				}
			}

			@Override
			public void noWeb() {
				if(listen!=null){
					listen.noWeb();
				}
			}

			@Override
			public void complete() {
				if(listen!=null){
					listen.complete();
				}
			}

			@Override
			public void errorFinal() {
				if(listen!=null){
					listen.errorFinal();
				}
			}
			
		};
		Map<String, String> map=new HashMap<String, String>();
		BaseRequest.AllRequest(activity, "/news/get", requestListen, map);
	}
	
}
