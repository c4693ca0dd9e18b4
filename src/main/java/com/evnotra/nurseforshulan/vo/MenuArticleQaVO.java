package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * A question-and-answer entry of an article (the page itself renders them).
 */
public class MenuArticleQaVO implements Serializable {
}
