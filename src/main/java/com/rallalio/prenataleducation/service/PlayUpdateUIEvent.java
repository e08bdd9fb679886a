/*
 * EventBus message telling screens to refresh; PlayService posts it with the updateUi flag.
 */
package com.rallalio.prenataleducation.service;

/**
 * @功能描述：刷新界面
 */
public class PlayUpdateUIEvent {
    public String flag;
    public static String updateUi = "更新ui";
    public static String showBar = "显示bar进度条";
    public static String goneBar = "隐藏bar进度条";

    public PlayUpdateUIEvent(String flag) {
        this.flag = flag;
    }
}
