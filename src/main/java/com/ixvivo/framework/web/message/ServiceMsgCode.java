/*
 * Lists service-layer message codes; each constant hands its code and text to a MsgCodeSupport
 * built in the constructor, and code() and message() read them back from it.
 */
package com.ixvivo.framework.web.message;

import com.ixvivo.framework.web.exception.MsgCodeSupport;

/**
 * Service层提示
 * @see MsgCode
 *
 */
public enum ServiceMsgCode implements MsgCode {
    SELECT_DATA_ERROR(3_00_007, "查询数据错误，请检查后重新操作"),;
    private final MsgCodeSupport support;

    ServiceMsgCode(int code, String message) {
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
