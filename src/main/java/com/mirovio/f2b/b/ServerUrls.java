/*
 * Builds plain-HTTP base URLs from the hosts in ServerConfig and derives two endpoint URLs from
 * them.
 */
package com.mirovio.f2b.b;

import com.mirovio.f2b.app.ServerConfig;

/**
 * 服务器地址定义
 */
public class ServerUrls {

    public static String webBaseUrl() {
        return new StringBuffer("http://").append(ServerConfig.mallHost).toString(); //api根路径
    }

    public static String chatBaseUrl () {
        return new StringBuffer("http://").append(ServerConfig.chatHost).toString(); //聊天服务路径
    }

    /**
     * 表单查询
     */
    public static final String queryFormUrl = webBaseUrl() + "/mirovio/rest/queryform/";


    /**
     * 聊天数据提交
     */
    public static final String chatPostUrl = chatBaseUrl() + "/mirovioChat/rest/dataReq/post";
}
