/*
 * Plain data holder for a product category, with one field per value and a getter and setter for
 * each. Three constructors build it from all values, from a name only, or empty.
 */
package com.yc.ycshop.mvp.bean;

/**
 * 商品分类 (greenDAO 实体, 表 CATEGORY, 见 CategoryDao)
 */
public class Category {
    /**
     * The int fields default to 0 when never set, so an id of 0 cannot be told apart from an unset
     * id.
     */
    private int category_id;
    private String category_name;
    private String short_name;
    private int pid;
    private int level;
    /**
     * Visibility is held as an int rather than a boolean. The class itself gives no meaning to
     * particular values.
     */
    private int is_visible;
    /**
     * An ordering value only; nothing in this class sorts by it.
     */
    private int sort;
    private String category_pic;
    private String image;

    /**
     * Sets all nine fields in parameter order. Neighbouring parameters share types (several ints
     * in a row, two strings at the end), so a swapped argument still compiles; callers must keep
     * this exact order.
     */
    public Category(int category_id, String category_name, String short_name, int pid, int level,
            int is_visible, int sort, String category_pic, String image) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.short_name = short_name;
        this.pid = pid;
        this.level = level;
        this.is_visible = is_visible;
        this.sort = sort;
        this.category_pic = category_pic;
        this.image = image;
    }

    /**
     * Every other field keeps its default: 0 for the ints and null for the strings.
     */
    public Category(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Creates an empty instance whose fields stay 0 or null until the setters fill them.
     */
    public Category() {
    }

    public int getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getShort_name() {
        return this.short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_visible() {
        return this.is_visible;
    }

    public void setIs_visible(int is_visible) {
        this.is_visible = is_visible;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCategory_pic() {
        return this.category_pic;
    }

    public void setCategory_pic(String category_pic) {
        this.category_pic = category_pic;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
