/*
 * Carries one video entry: title, three screenshot paths, links to the web article and web video,
 * the playable address, counters, flags and timestamps. All of these are kept as strings, even the
 * counts, score and yes/no flags, so callers must parse them themselves. The one numeric field is
 * rate, which starts at -1 and changes only through setRate.
 */
package com.jalterel.yoyo.custom.dota.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
	/**
	 * A fixed value keeps serialized copies readable when compatible fields are added.
	 */
	private static final long serialVersionUID = -7301667597576105792L;
	/**
	 * The id is text, not a number, so equal ids must be compared with equals.
	 */
	private String id;
	private String title;
	// 缩略图小图
	private String screen_small;
	/**
	 * Stored separately from the small and recommended screenshots; the class does not pick
	 * between them.
	 */
	private String screen_big;
	private String screen_recom;
	// 网页资讯编号
	private String webarticle_id;
	// 网页视频编号
	private String webvideo_id;
	// 视频源的数量
	private String video_count;
	// 网页视频路径
	private String webvideourl;
	// 视频地址
	private String video_url;
	// 热度
	private String hits;
	// 评分
	private String score;
	/**
	 * Kept as raw text with no set format, so sorting by it compares strings, not times.
	 */
	private String publish_time;
	// 所属子栏目
	private String descant_id;
	/**
	 * The flag is a String, and its allowed values are not checked here.
	 */
	private String ishot;
	// 是否为推荐
	private String isrecom;
	private String ispublish;
	private String update_time;
	private String created_time;

	/**
	 * Starts at -1, so getRate returns -1 until setRate is called, which sets it apart from a rate
	 * of 0.
	 */
	private int rate = -1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScreen_small() {
		return screen_small;
	}

	public void setScreen_small(String screen_small) {
		this.screen_small = screen_small;
	}

	public String getScreen_big() {
		return screen_big;
	}

	public void setScreen_big(String screen_big) {
		this.screen_big = screen_big;
	}

	public String getScreen_recom() {
		return screen_recom;
	}

	public void setScreen_recom(String screen_recom) {
		this.screen_recom = screen_recom;
	}

	public String getWebarticle_id() {
		return webarticle_id;
	}

	public void setWebarticle_id(String webarticle_id) {
		this.webarticle_id = webarticle_id;
	}

	public String getWebvideo_id() {
		return webvideo_id;
	}

	public void setWebvideo_id(String webvideo_id) {
		this.webvideo_id = webvideo_id;
	}

	/**
	 * Returns text; a caller that needs a count must parse it and handle null or non-numeric
	 * values.
	 */
	public String getVideo_count() {
		return video_count;
	}

	public void setVideo_count(String video_count) {
		this.video_count = video_count;
	}

	public String getWebvideourl() {
		return webvideourl;
	}

	public void setWebvideourl(String webvideourl) {
		this.webvideourl = webvideourl;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	/**
	 * Like video_count, hits is text and must be parsed before any arithmetic.
	 */
	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	/**
	 * The score is text too, so compare it as a number only after parsing.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDescant_id() {
		return descant_id;
	}

	public void setDescant_id(String descant_id) {
		this.descant_id = descant_id;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getIsrecom() {
		return isrecom;
	}

	public void setIsrecom(String isrecom) {
		this.isrecom = isrecom;
	}

	public String getIspublish() {
		return ispublish;
	}

	public void setIspublish(String ispublish) {
		this.ispublish = ispublish;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
