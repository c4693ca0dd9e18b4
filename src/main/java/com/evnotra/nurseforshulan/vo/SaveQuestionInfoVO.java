/*
 * Declares no fields or methods and is only a Serializable type.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class SaveQuestionInfoVO implements Serializable {
}
