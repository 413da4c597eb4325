/*
 * Holds the outcome of a server request. The result string is fixed when the object is built. The
 * result code and error description default to 0 and an empty string, and can be set afterwards.
 */
package com.galdelor.wwj.presenters;

public class RequestBackInfo {

	private int mResultCode = 0;
	private String mResultInfo = "";
	private String mErrorDescInfo = "";
	
	public RequestBackInfo(String resultInfo) {
		this.mResultInfo = resultInfo;
	}
	
	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	
	public int getResultCode() {
		return mResultCode;
	}
	
	public String getResultInfo() {
		return mResultInfo;
	}
	
	public void setResultErrorDescInfo(String resultErrorDescInfo) {
		this.mErrorDescInfo = resultErrorDescInfo;
	}
	
	public String getResultErrorDescInfo() {
		return mErrorDescInfo;
	}
	
	
}
