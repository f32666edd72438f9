package com.xb.norravel.net.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A row of the collect lists with its selection state in edit mode.
 */
@Data
@AllArgsConstructor
public class CollectBeanHolder {
    private Work work;
    private boolean selected;
}
