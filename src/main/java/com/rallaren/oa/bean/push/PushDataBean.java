/*
 * Carries one push payload: message id, title, content, rom_type and a NotificationBean of extras.
 * All of these are set by the five-argument constructor or by setters after the empty constructor.
 */
package com.rallaren.oa.bean.push;

import com.rallaren.oa.bean.NotificationBean;

public class PushDataBean {
	private String msg_id;
	private String n_title;
	private String n_content;
	/**
	 * Extras are held as a NotificationBean object rather than raw text, and the getter returns
	 * that same object.
	 */
	private NotificationBean n_extras;
	private String rom_type;

	/**
	 * Leaves all five fields null until their setters are called.
	 */
	public PushDataBean() {

	}

	public String getMsg_id() {
		return msg_id;
	}

	public String getN_content() {
		return n_content;
	}

	public NotificationBean getN_extras() {
		return n_extras;
	}

	public String getN_title() {
		return n_title;
	}

	public String getRom_type() {
		return rom_type;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setN_content(String n_content) {
		this.n_content = n_content;
	}

	public void setN_extras(NotificationBean n_extras) {
		this.n_extras = n_extras;
	}

	public void setN_title(String n_title) {
		this.n_title = n_title;
	}

	public void setRom_type(String rom_type) {
		this.rom_type = rom_type;
	}

	public PushDataBean(String msg_id, String n_title, String n_content, NotificationBean n_extras, String rom_type) {
		super();
		this.msg_id = msg_id;
		this.n_title = n_title;
		this.n_content = n_content;
		this.n_extras = n_extras;
		this.rom_type = rom_type;
	}

}
