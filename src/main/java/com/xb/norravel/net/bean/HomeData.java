package com.xb.norravel.net.bean;

import java.util.List;

import lombok.Data;

@Data
public class HomeData {
    private List<Works> items;
}
