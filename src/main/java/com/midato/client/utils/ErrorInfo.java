/*
 * Plain holder for an error code and text, a counter and a submit flag.
 */
package com.midato.client.utils;

/**
 * 错误信息
 */
public class ErrorInfo {
	int errcode;
	String Errinfo;
	int count=0;
	boolean submit=false;
}
