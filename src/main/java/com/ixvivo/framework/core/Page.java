package com.ixvivo.framework.core;

import lombok.Data;

/**
 * 分页参数
 */
@Data
public class Page {

    /**
     * 第几页
     */
    private int page = 1;

    /**
     * 每页N行,默认20行
     */
    private Integer pageSize = 20;
}
