/*
 * Marks a message as received or sent, which selects the detail request's operation name.
 */
package com.weldevel.NotificationReceipt.model;

public enum MessageType {
	Received,
	Sent;
}
