/*
 * Holds a code and message fixed at construction and answers them through the MsgCode methods;
 * neither can change afterwards.
 */
package com.ixvivo.framework.web.exception;

import com.ixvivo.framework.web.message.MsgCode;

/**
 * 消息代码的code与message
 */
public class MsgCodeSupport implements MsgCode {

    private final int code;

    private final String message;

    public MsgCodeSupport(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }
}
