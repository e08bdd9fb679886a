/*
 * Serializable record used for both album and track lists; HttpData fills it, and PlayService
 * plays the entries of type Audio.
 */
package com.rallalio.prenataleducation.entity;

import java.io.Serializable;

/**
 * @功能描述：专辑 详情 语音
 */
public class DetailsEntity implements Serializable {
    public int id;
    public int pid;
    public String photo;
    public String name;
    public String desc;
    public String banner;
    public DataTypeEnum type;
    public int count;
    public String time;
    public String url;
    // 1收费 0免费
    public int status;

    /**
     * Any type other than Video, including null, gives 2.
     */
    public int getTypeState() {
        return type == DataTypeEnum.Video ? 1 : 2;
    }
}
