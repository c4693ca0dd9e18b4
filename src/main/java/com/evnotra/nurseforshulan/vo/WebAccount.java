/*
 * Serializable class with no fields or methods of its own.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class WebAccount implements Serializable {
}
