/*
 * Holds the way, title, image and URL fields parsed from a JSON share string.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**
 * 分享到微信的实体类[way ,title, image, url(通道, 标题, 图片名称, 跳转网址)]
 * 
 */
public class WXEntity {
	/**
	 * 发送到好友和朋友圈
	 */
	public String way;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 图片
	 */
	public String image;
	/**
	 * 链接或者资源地址
	 */
	public String url;

	/**
	 * Absent keys read as "" through optString. An unparseable s leaves all four fields null after
	 * the exception is printed.
	 */
	public WXEntity(String s) {
		try {
			JSONObject json = new JSONObject(s);
			this.way = json.optString("way");
			this.title = json.optString("title");
			this.image = json.optString("image");
			this.url = json.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
