/*
 * Holds the type, title, summary, link URL and image JSON parsed from a JSON share string.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**
 * 分享到QQ的实体类[type:分享类型，title:标题，summary:内容描述，url:跳转网址，image_json:图片json]
 * 
 */
public class QQEntity {
	/**
	 * 分享类型:图文还是纯文本
	 */
	public String type;
	/**
	 * 分享的标题
	 */
	public String title;
	/**
	 * 内容描述
	 */
	public String summary;
	/**
	 * 跳转URL
	 */
	public String url;
	/**
	 * 图片json
	 */
	public String image_json;

	/**
	 * optString yields "" for any key that is absent. A string that JSONObject cannot parse leaves
	 * all five fields null; the exception is only printed.
	 */
	public QQEntity(String s) {
		try {
			JSONObject json = new JSONObject(s);
			this.type = json.optString("type");
			this.title = json.optString("title");
			this.summary = json.optString("summary");
			this.url = json.optString("url");
			this.image_json = json.optString("image_json");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
