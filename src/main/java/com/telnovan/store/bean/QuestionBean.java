/*
 * Holds one question and its reply as serializable strings: the question text and its creation
 * time, the reply with its time and the person who replied, and an id. The overloaded constructors
 * fill progressively more fields, and the setters let the reply part be added later to an existing
 * bean.
 */
package com.telnovan.store.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String questioncontent;
	
	private String createtime;
	
	private String reply;
	
	private String replytime;
	
	private String id;
	
	private String replyperson;
	
	public QuestionBean() {
		super();
	}
	
	/**
	 * Leaves id and replyperson null. The first four arguments keep this same order in the larger
	 * constructors, after the id.
	 */
	public QuestionBean(String questioncontent, String createtime, String reply, String replytime) {
		super();
		this.questioncontent = questioncontent;
		this.createtime = createtime;
		this.reply = reply;
		this.replytime = replytime;
	}
	
	/**
	 * Same as the four-argument form plus the id; replyperson stays null until setReplyperson is
	 * called.
	 */
	public QuestionBean(String id, String questioncontent, String createtime, String reply, String replytime) {
		super();
		this.id = id;
		this.questioncontent = questioncontent;
		this.createtime = createtime;
		this.reply = reply;
		this.replytime = replytime;
	}
	
	
	
	public QuestionBean(String id, String questioncontent, String createtime, String reply, String replytime,
			String replyperson) {
		super();
		this.id = id;
		this.questioncontent = questioncontent;
		this.createtime = createtime;
		this.reply = reply;
		this.replytime = replytime;
		this.replyperson = replyperson;
	}

	public String getReplyperson() {
		return replyperson;
	}
	
	public void setReplyperson(String replyperson) {
		this.replyperson = replyperson;
	}

	/**
	 * Named getID although the field is id, so tools that derive property names from accessors see
	 * ID rather than id.
	 */
	public String getID() {
		return id;
	}
	
	public void setID(String id) {
		this.id = id;
	}

	public String getQuestioncontent() {
		return questioncontent;
	}
	
	public void setQuestioncontent(String questioncontent) {
		this.questioncontent = questioncontent;
	}


	public String getCreatetime() {
		return createtime;
	}


	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}


	public String getReply() {
		return reply;
	}


	public void setReply(String reply) {
		this.reply = reply;
	}


	public String getReplytime() {
		return replytime;
	}


	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
