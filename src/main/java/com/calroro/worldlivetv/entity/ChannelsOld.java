/*
 * Serializable record of one channel in an older layout. It has public fields only, with no
 * defaults and no behaviour.
 */
package com.calroro.worldlivetv.entity;

import java.io.Serializable;

public class ChannelsOld implements Serializable {
	private static final long serialVersionUID = 1L;
	public String th;
	public String description;
	public String type;
	public String aurl;
	public int id;
	public int secure;
	public String link;
	public String ser;
	public String ord;
	public String image;

}
