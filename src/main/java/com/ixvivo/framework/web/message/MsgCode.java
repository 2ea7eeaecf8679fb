package com.ixvivo.framework.web.message;

/**
 * 消息代码
 * @see com.ixvivo.framework.web.message.TopMsgCode
 * @see com.ixvivo.framework.web.message.ServiceMsgCode
 */
public interface MsgCode {
    /**
     *@return 返回message code
     *
     */
    int code();

    /**
     *@return 返回message 文字描述
     *
     */
    String message();
}
