/*
 * Holds the title, description, link URL and image URL parsed from a JSON share string.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**
 * 分享到FB的实体类
 * 
 */
public class FBEntity {
	/**
	 * 分享的标题
	 */
	public String title;
	/**
	 * 内容描述
	 */
	public String contentDes;
	/**
	 * 跳转URL
	 */
	public String contentUrl;
	/**
	 * 图片地址
	 */
	public String ImageUrl;

	/**
	 * Keys missing from the JSON become empty strings through optString. If share_json cannot be
	 * parsed, the exception is printed and every field stays null.
	 */
	public FBEntity(String share_json) {
		try {
			JSONObject json = new JSONObject(share_json);
			this.title = json.optString("title");
			this.contentDes = json.optString("contentDes");
			this.contentUrl = json.optString("contentUrl");
			this.ImageUrl = json.optString("ImageUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
