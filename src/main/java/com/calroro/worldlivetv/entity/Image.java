/*
 * Serializable record of an image with several URLs, an enable flag and a type; it holds data
 * only.
 */
package com.calroro.worldlivetv.entity;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String url;
	public String actionUrl;
	public String urlA;
	public String urlB;
	public int enable;
	public String Type;

}
