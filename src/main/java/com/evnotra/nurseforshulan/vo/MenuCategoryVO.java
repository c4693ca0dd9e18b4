/*
 * Describes one home menu category with its display styling and its child entries. Each getter and
 * setter only reads or writes its field. Font size and both colours are kept as strings and are
 * not parsed here, and children holds MenuIdNameVO entries by reference.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the home menu with its entries. Accessor names follow the underscored field names.
 */
public class MenuCategoryVO implements Serializable {

    private long id;
    private String name;
    private String font_size; // 字号，sp 数字
    private String font_color; // #RRGGBB
    private String font_bg_color; // #RRGGBB
    /**
     * The list is stored and returned as the same instance, so callers that add or remove entries
     * change this category's children. It is null until setChildren is called.
     */
    private List<MenuIdNameVO> children;
    private boolean isMore; // 是否显示“更多”格

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getFont_bg_color() {
        return font_bg_color;
    }

    public void setFont_bg_color(String font_bg_color) {
        this.font_bg_color = font_bg_color;
    }

    public List<MenuIdNameVO> getChildren() {
        return children;
    }

    public void setChildren(List<MenuIdNameVO> children) {
        this.children = children;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }
}
