package com.weldevel.NotificationReceipt.model;

/**
 * The token handed out by a login or register reply.
 */
public class TokenData {
	private String token;

	public String getToken() {
		return token;
	}
}
