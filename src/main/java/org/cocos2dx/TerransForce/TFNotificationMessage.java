/*
 * Serializable carrier for one notification, holding its text, mark, id and a repeat count. It is
 * passed between components inside a Bundle.
 */
package org.cocos2dx.TerransForce;

import java.io.Serializable;

public class TFNotificationMessage implements Serializable {  
	/**
	 * A fixed id, so that instances written by one build still deserialize in another while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -7060210544600464481L;  
	private String message;
	private long mark;
	private int id;
	private int repeatTimes;
	
	 
	/**
	 * Leaves repeatTimes at 0. The no-argument form leaves message null and every number 0.
	 */
	public TFNotificationMessage(String message, long mark, int id) {
		super();
		this.message = message;
		this.mark = mark;
		this.id  = id;
	}

	public TFNotificationMessage(){
		super();
	} 
	
	public int getId() {
		return id;
	}

	public long getMark() {
		return mark;
	}
	public String getMessage() {
		return message;
	}
	
	public int getRepeatTimes() {
		return repeatTimes;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setMark(long mark) {
		this.mark = mark;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}
}
