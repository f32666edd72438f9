/*
 * Empty marker interface that the view contracts extend, directly or through ReadView.
 */
package com.xb.norravel.mvp.contract;

public interface BaseView {
}
