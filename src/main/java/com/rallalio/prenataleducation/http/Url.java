package com.rallalio.prenataleducation.http;

public class Url {
    /**
     * Every endpoint below is this base plus a path, built once when the class loads; the JVM
     * property bbt.ip points it at another server.
     */
    static String ip = System.getProperty("bbt.ip", "https://app.example/api/bbt/");

    //首页标签列表
    public static String classList = ip + "bbt-class-list";

    //首页专辑列表
    public static String albumList = ip + "bbt-album-list";

    //专辑列表
    public static String videoList = ip + "bbt-video-list";

    //查询开关
    public static String bbtSwitch = ip + "bbt-switch";
}
