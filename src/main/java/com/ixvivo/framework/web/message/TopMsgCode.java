/*
 * Enumerates top-level result codes shared by the web layer, each with a Chinese text, and answers
 * code() and message() by delegating to a MsgCodeSupport made for each constant.
 */
package com.ixvivo.framework.web.message;

import com.ixvivo.framework.web.exception.MsgCodeSupport;

/**
 * 顶级提示信息
 * @see MsgCode
 *
 */
public enum TopMsgCode implements MsgCode {


    ERROR(-1, "操作失败"),

    UPGRADE(100, "您当前版本需要升级"),
    UPGRADE_DATA(101, "需更新配置或数据"),

    SUCCESS(200, "操作成功"),

    REDIRECT(300, "重定向"),

    LOGIN_FAIL(401, "登陆鉴权失败"),
    FORBIDDEN(403, "权限不足"),

    ERP_SERVICE_ERROR(700, "路由"),

    OPTIONS_CODE(9999, "预处理"),

    SYSTEM_ERROR(1001, "系统错误"),
    SERVICE_PAUSE(1002, "服务暂停"),
    SERVICE_BUSY(1003, "服务器忙"),
    NOT_FOUND(1004, "接口不存在"),

    /**
     * Underscores are only digit separators, so 11_0000 is 110000; by their texts, the 11, 12, 13
     * and 19 prefixes group web, service, dao and infrastructure errors.
     */
    WEB_ERROR(11_0000, "服务端web异常"),
    FORM_VALIDATE_ERROR(11_0100, "输入参数有误"),
    USER_ABSENT(11_0101, "缺少用户信息"),

    SERVICE_ERROR(12_0000, "服务端service异常"),
    DAO_ERROR(13_0000, "服务端dao异常"),

    DB_ERROR(19_1000, "数据库访问异常"),
    IO_ERROR(19_2000, "IO操作异常"),
    CACHE_ERROR(19_3000, "cache操作异常"),
    LOCAL_INVOKE_ERROR(19_4000, "Local api调用错误"),
    RPC_INVOKE_ERROR(19_5000, "RPC调用错误"),
    SECURITY_ERROR(19_6000, "安全错误"),

    OTHER_ERROR(90_0000, "其它错误"),;

    private final MsgCodeSupport support;

    TopMsgCode(int code, String message) {
        this.support = new MsgCodeSupport(code, message);
    }

    @Override
    public int code() {
        return support.code();
    }

    @Override
    public String message() {
        return support.message();
    }
}
