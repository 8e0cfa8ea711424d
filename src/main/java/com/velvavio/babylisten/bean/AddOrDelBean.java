package com.velvavio.babylisten.bean;

/**
 * 服务器返回的公共部分：ret 为状态码（"1" 成功，"0" 失败，"3" 用户身份过期），msg 为提示信息。
 */
public class AddOrDelBean {

    public String ret;

    public String msg;
}
