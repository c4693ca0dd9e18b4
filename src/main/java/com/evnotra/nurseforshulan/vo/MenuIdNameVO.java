package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A menu entry: a child of a home menu category, or a news category. Accessor names follow the underscored field names.
 */
public class MenuIdNameVO implements Serializable {

    private long id;
    private String name;
    private String font_size; // 字号，sp 数字
    private String font_color; // #RRGGBB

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
}
