/*
 * Holds app information in public fields only and has no behaviour.
 */
package com.calroro.worldlivetv.entity;

public class AppInfo {
	public int id;
	public String version;
	public String info;
	public int ads;
	public String action;

}
