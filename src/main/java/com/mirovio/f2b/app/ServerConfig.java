/*
 * Holds mutable static host names and one chat port for other code to read.
 */
package com.mirovio.f2b.app;

public class ServerConfig {

    public static String mallHost = "mall.market.example";
    public static String chatHost = "chat.market.example";
    public static String openfireHost = "xmpp.market.example";
    public static int chatPort = 9913;
}
