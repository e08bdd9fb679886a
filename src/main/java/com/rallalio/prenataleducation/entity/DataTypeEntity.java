/*
 * Serializable category record that HttpData.classList fills from each item of the JSON reply.
 */
package com.rallalio.prenataleducation.entity;

import java.io.Serializable;

public class DataTypeEntity implements Serializable {
    public String photo;
    public String name;
    public int id;
}
