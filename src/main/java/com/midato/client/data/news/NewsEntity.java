package com.midato.client.data.news;

/**
 * 新闻. Read with Gson, so the JSON keys are the field names: {id, title, pic, descrpt, content};
 * pic is a path on the server. The whole entity goes as JSON to the news page, which is why content
 * is kept although the list does not show it.
 */
public class NewsEntity {
	String id;
	String title;
	String pic;
	/**
	 * 摘要
	 */
	String descrpt;
	/**
	 * 正文
	 */
	String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getDescrpt() {
		return descrpt;
	}
}
