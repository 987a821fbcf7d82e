/*
 * Serializable record of a document hash string, a current page number and a boolean result, each
 * with its getter and setter.
 */
package org.melrodex.ui.viewer;

import java.io.Serializable;

/**
 * 记录签章状态
 */
public class SignOutInfo implements Serializable 
{
	/** 文档hash值 */
	private String hashData;
	/** 当前页 */
	private int pageNum;
	/**
	 * Defaults to false until setResult changes it.
	 */
	private boolean result = false;

	public String getHashData() {
		return hashData;
	}

	public int getPageNum() {
		return pageNum;
	}

	public boolean isResult() {
		return result;
	}

	public void setHashData(String hashData) {
		this.hashData = hashData;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
