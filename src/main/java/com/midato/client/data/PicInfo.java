/*
 * Pairs an image's stored path with the path used to display it; ShuoShuoInfo builds the display
 * path by prefixing the base URL.
 */
package com.midato.client.data;

/**
 * 图片信息，用于保存影像的路径、显示的路径
 */
public class PicInfo {
	/**
	 * 保存的路径
	 */
	String path;
	/**
	 * 显示的路径
	 */
	String showpath;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getShowpath() {
		return showpath;
	}
	public void setShowpath(String showpath) {
		this.showpath = showpath;
	}
	
}
