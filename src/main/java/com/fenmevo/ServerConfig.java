/*
 * Holds the server base address and the mobile API path as string constants.
 */
package com.fenmevo;

/**
 * 服务器端配置接口
 */
public class ServerConfig {
    /**
     * 服务器端地址
     */
    public static final String BASE_URL = "http://203.0.113.10:8080/umsp";
    public static final String API_PATH = "/api/mobile";
}
