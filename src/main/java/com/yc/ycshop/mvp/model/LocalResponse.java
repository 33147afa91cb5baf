/*
 * Plain data holder for one stored server response: the user it belongs to, the requested URL, the
 * response text, a creation time in milliseconds and a numeric row id. The five-argument
 * constructor rebuilds a stored row, while the three-argument one creates a new record.
 */
package com.yc.ycshop.mvp.model;

//本地响应
public class LocalResponse {
	private long id;
	private int userId;//用户ID
	private String url;//响应的链接
	private String response;//响应的内容
	private long createTime;//创建时间	
	
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public LocalResponse(){}

	public LocalResponse(long id, int userId,String url, String response, long createTime) {
		this.id = id;
		this.userId = userId;
		this.url = url;
		this.response = response;
		this.createTime = createTime;
	}
	
	/**
	 * The id keeps its default 0 here, and createTime is taken from the system clock at
	 * construction.
	 */
	public LocalResponse(int userId,String url, String response) {
		this.userId = userId;
		this.url = url;
		this.response = response;
		this.createTime =System.currentTimeMillis();
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
