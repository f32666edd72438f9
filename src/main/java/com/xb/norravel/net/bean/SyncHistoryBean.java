/*
 * Wraps a response made of a ret code and an array of SyncHistory records.
 */
package com.xb.norravel.net.bean;

import lombok.Data;

/**
 * 历史记录
 */

@Data
public class SyncHistoryBean {
    public int ret;
    public SyncHistory[] data;
}
