package com.zl.daka;

/** A server reply for the screens that read it on their own thread: "ok" or "fail", and its info. */
public class ResultBean {

	private final String status;
	private final Object info;

	public ResultBean(String status, Object info) {
		this.status = status;
		this.info = info;
	}

	public String getStatus() {
		return status;
	}

	public Object getInfo() {
		return info;
	}
}
