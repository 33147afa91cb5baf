package com.yc.ycshop.server;

/**
 * 获取网络出错，抛出这个异常进行拦截
 */

public class NoFetchNetException extends Throwable{
}
