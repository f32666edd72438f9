package com.xb.norravel.net.bean;

public class AuditingBean {
    // 1 while this version is under review
    private int is_auditing;

    public int isAuditing() {
        return is_auditing;
    }
}
