package com.xb.norravel.net.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Sent as JSON in the cookie header of every request while a user is logged in.
 */
@Data
@AllArgsConstructor
public class Cookie {
    private String token;
    private String userId;
}
