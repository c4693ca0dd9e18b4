/*
 * Holds the text and picture strings for three banner areas (home, news and training) in private
 * fields, exposed through underscore-named getters and setters that store and return values
 * unchanged.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class BannerInfoVO implements Serializable {

    /**
     * Every field starts null and nothing here fills defaults, so code that reads a banner must
     * handle a missing text or picture.
     */
    private String home_text ; //首页文案
    private String news_pic ;
    private String news_text ;//新闻文案
    private String home_pic ;
    private String training_pic ;
    private String training_text ;

    public String getHome_text() {
        return home_text;
    }

    /**
     * Setters do no checks, so null or empty strings are stored as they arrive.
     */
    public void setHome_text(String home_text) {
        this.home_text = home_text;
    }

    public String getNews_pic() {
        return news_pic;
    }

    public void setNews_pic(String news_pic) {
        this.news_pic = news_pic;
    }

    public String getNews_text() {
        return news_text;
    }

    public void setNews_text(String news_text) {
        this.news_text = news_text;
    }

    public String getHome_pic() {
        return home_pic;
    }

    public void setHome_pic(String home_pic) {
        this.home_pic = home_pic;
    }

    public String getTraining_pic() {
        return training_pic;
    }

    public void setTraining_pic(String training_pic) {
        this.training_pic = training_pic;
    }

    public String getTraining_text() {
        return training_text;
    }

    public void setTraining_text(String training_text) {
        this.training_text = training_text;
    }
}
