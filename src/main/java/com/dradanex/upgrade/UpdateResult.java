package com.dradanex.upgrade;

import lombok.Data;

/**
 * The latest version the server offers: its download url, whether it is forced (b_force 1), its
 * version name and release notes.
 */
@Data
public class UpdateResult {
    private String url;
    private int b_force;
    private String version;
    private String desc;
}
