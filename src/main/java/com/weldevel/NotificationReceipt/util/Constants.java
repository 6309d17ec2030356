/*
 * Holds shared constants: broadcast action strings for restarting the push service, setting push
 * parameters and delivering arrived messages, plus the server endpoint, a keep-alive interval and
 * a request version string.
 */
package com.weldevel.NotificationReceipt.util;

public class Constants
{
    public final static int KEEP_SERVICE_ALIVE_INTERVAL = 5;
    public final static String RESTART_PUSH_SERVICE_ACTION = "com.weldevel.NotificationReceipt.restartPushServiceMessage";
    public final static String SET_PUSH_PARA_ACTION = "com.weldevel.NotificationReceipt.SetPushPara";
    public final static String PUSH_MESSAGE_ARRIVED_ACTION = "com.weldevel.NotificationReceipt.message";
    public final static String SERVER_DOMAIN = "http://www.notice-server.example/xiaoxuntong/do.php";
    public final static String HTTP_REQUEST_VERSION = "1.0.0";
}
