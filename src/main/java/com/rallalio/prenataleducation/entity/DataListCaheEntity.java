/*
 * Per-list cache: how many pages have been loaded, plus the DetailsEntity items collected so far.
 */
package com.rallalio.prenataleducation.entity;

import java.util.ArrayList;
import java.util.List;

public class DataListCaheEntity {
    public int index;//记录到了第几页
    public List<DetailsEntity> mData = new ArrayList<>();//缓存
}
