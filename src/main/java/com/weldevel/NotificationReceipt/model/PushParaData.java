/*
 * Push registration values carried as a setPushPara request body: the push user id and channel id,
 * and a device type that defaults to 3 unless it is set.
 */
package com.weldevel.NotificationReceipt.model;

public class PushParaData {

	private int devicetype = 3;
	private String pushuserid;
	private String pushchannelid;

	public int getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(int devicetype) {
		this.devicetype = devicetype;
	}

	public String getPushuserid() {
		return pushuserid;
	}

	public void setPushuserid(String pushuserid) {
		this.pushuserid = pushuserid;
	}

	public String getPushchannelid() {
		return pushchannelid;
	}

	public void setPushchannelid(String pushchannelid) {
		this.pushchannelid = pushchannelid;
	}

}
