/*
 * Serializable item record mapped to the goodsinfo table, holding an int id and an image path read
 * from the dota1img column. A copy constructor duplicates both fields, and toString renders them
 * in brackets.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;

import java.io.Serializable;

@Table(name = "goodsinfo")
public class GoodsSimpleItemBean implements Serializable {

    /**
     * 物品唯一id
     */
    @Id
    private int gid;

    /**
     * 物品图片
     */
    @Property(column = "dota1img")
    private String img;

    public int getGid() {
        return gid;
    }

    public GoodsSimpleItemBean(int gid, String img) {
        super();
        this.gid = gid;
        this.img = img;
    }

    public GoodsSimpleItemBean() {
    }

    /**
     * Copies gid and the img reference; strings are immutable, so later setters on either bean
     * leave the other unchanged.
     */
    public GoodsSimpleItemBean(GoodsSimpleItemBean bean) {
        gid = bean.gid;
        img = bean.img;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return "ArticleCombineItemBean [gid=" + gid + ", img=" + img + "]";
    }
}
