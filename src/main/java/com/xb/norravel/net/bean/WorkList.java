/*
 * Holds one page of a story listing as plain public fields. The paging values are kept as strings,
 * query_param is left untyped as Object, and storys carries the Work entries of that page.
 */
package com.xb.norravel.net.bean;

import java.util.List;

public class WorkList {
    public String name;
    public int story_type;
    public String num_per_page;
    public String page_num;
    public String query_type;
    public Object query_param;
    public List<Work> storys;

    @Override
    public String toString() {
        // Only the size of storys is printed, or null when the reply has no list.
        return "WorkList{" +
                "name='" + name + '\'' +
                ", story_type=" + story_type +
                ", num_per_page='" + num_per_page + '\'' +
                ", page_num='" + page_num + '\'' +
                ", query_type='" + query_type + '\'' +
                ", query_param=" + query_param +
                ", storys=" + (storys == null ? null : storys.size()) +
                '}';
    }
}
