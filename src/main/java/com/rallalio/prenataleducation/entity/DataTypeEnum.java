package com.rallalio.prenataleducation.entity;

/**
 * @功能描述：资源类型
 */
public enum DataTypeEnum {
    /**
     * Video maps to type state 1 and Audio to 2 in DetailsEntity.getTypeState.
     */
    Video,//视频
    Audio,//音频
}
