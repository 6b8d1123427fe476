/*
 * Serializable container of Channels. The list is created empty, so callers can add to it without
 * a null check.
 */
package com.calroro.worldlivetv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChanneslList implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Channels> channels = new ArrayList<Channels>();

}
