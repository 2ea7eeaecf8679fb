package com.ixvivo.framework.web.message;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一返回的信封: code, message and data
 */
@Data
@NoArgsConstructor
public class WebResp<T> {

    private int code;

    private String message;

    private T data;

    /**
     * The code and message are those of TopMsgCode.SUCCESS.
     */
    public WebResp(T data) {
        this.code = TopMsgCode.SUCCESS.code();
        this.message = TopMsgCode.SUCCESS.message();
        this.data = data;
    }
}
