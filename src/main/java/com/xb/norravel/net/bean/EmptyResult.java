package com.xb.norravel.net.bean;

import lombok.Data;

@Data
public class EmptyResult {
    private int ret;
}
