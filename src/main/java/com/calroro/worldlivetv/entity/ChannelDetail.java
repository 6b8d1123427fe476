/*
 * Serializable wrapper around a list of Streams; the field is package-private.
 */
package com.calroro.worldlivetv.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	ArrayList<Streams> streams;
	
}
