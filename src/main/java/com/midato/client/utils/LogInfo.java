/*
 * Holds one log entry: id, date, a type code, an error url and content. The type is kept as an
 * integer: output is 0, err is -1, message is 1 and syserr is 2, which is also the default.
 * getType maps the code back to the enum, and any code outside that set reads as message.
 */
package com.midato.client.utils;

/**
 * 错误日志
 */
public class LogInfo {

	private Integer  id ;
	/**
	 * 日志时间
	 */
	private String date;
	/**
	 * 日志类型
	 */
	private Integer type=2;
	
	/**
	 * 错误地址
	 */
	private String  errurl="";
	
	/**
	 * 日志内容
	 */
	private String content;
	
	public LogInfo(){
	}
	
	/**
	 * The LogType overload of setType is chosen here, so the kind is stored as its integer code.
	 */
	public LogInfo(LogType type,String content,String errurl){
		setType(type);
		this.content=content;
		this.errurl=errurl;
	} 
	
	/**
	 * 日志类型
	 *
	 */
	public static enum LogType{
		output,
		err,
		syserr,
		message
    }
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public LogType getType() {
		LogType logType=LogType.message;
		switch (type) {
		case -1:
			logType=LogType.err;
			break;
		case 0:
			logType=LogType.output;
			break;
		case 1:
			logType=LogType.message;
			break;
		case 2:
			logType=LogType.syserr;
			break;
		default:
			logType=LogType.message;
			break;
		}
		return logType;
	}
	
	public Integer getlogType(){
		return type;
	}

	public void setType(LogType type) {
		// Switching on a null LogType throws NullPointerException.
		switch (type) {
		case output:
			this.type=0;
			break;
		case err:
			this.type=-1;
			break;
		case message:
			this.type=1;
			break;
		case syserr:
			this.type=2;
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Stores any int without checking it, e.g. 7 comes back as 7 from getlogType but as message
	 * from getType.
	 */
	public void setType(int type) {
		this.type=type;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getErrurl() {
		return errurl;
	}

	public void setErrurl(String errurl) {
		this.errurl = errurl;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
 }
