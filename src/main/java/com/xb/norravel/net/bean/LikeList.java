/*
 * Holds a query type, cuid and entries, each pairing a type with integer ids.
 */
package com.xb.norravel.net.bean;

import java.util.List;

import lombok.Data;

@Data
public class LikeList {
    public int query_type;
    public String cuid;
    public List<LikeBean> storys;
    
    public class LikeBean{
        public int type;
        public List<Integer> id;
    }
}
