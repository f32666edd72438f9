package com.xb.norravel.net.bean;

import java.util.List;

public class CategoryList {
    public List<Category> category;

    public static class Category {
        public String name;
    }
}
