/*
 * Serializable record of one playable stream. Its fields default to the logos, quality, URL and
 * name of one sample stream and keep those values until assigned.
 */
package com.calroro.worldlivetv.entity;

import java.io.Serializable;

public class Streams implements Serializable {
	private static final long serialVersionUID = 1L;
	public String logo ="http://static.filmon.com/couch/channels/364/logo.png?v2";
	public String big_logo = "http://static.filmon.com/couch/channels/364/big_logo.png";
	public String quality = "high";
	public String url = "http://live305.edge.filmon.com/live/326.high.stream/playlist.m3u8?id=0ad5aa";
	public String name = "HD";
	public int is_adaptive = 0;

}
