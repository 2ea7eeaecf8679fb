/*
 * Checks that TopMsgCode and ServiceMsgCode constants answer their fixed codes and messages, and
 * that every TopMsgCode has a non-empty message.
 */
package com.ixvivo.framework.web.message;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class MsgCodeTest {

    @Test
    void everyConstantAnswersItsCodeAndMessage() {
        MsgCode code = TopMsgCode.FORM_VALIDATE_ERROR;
        assertEquals(110100, code.code());
        assertEquals("输入参数有误", code.message());
        assertEquals(300007, ServiceMsgCode.SELECT_DATA_ERROR.code());
        // The constant's name is the failure message, showing which one is empty.
        for (TopMsgCode top : TopMsgCode.values()) {
            assertFalse(top.message().isEmpty(), top.name());
        }
    }
}
