/*
 * Carries a recharge number and a result string as public fields, also reachable through getters
 * and setters; it holds no logic and does not check what it is given.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class AlipayResponseResultVO implements Serializable {
	private static final long serialVersionUID = 801011445282261341L;

	public String rechargeNumber;
	public String result;

	public String getRechargeNumber() {
		return rechargeNumber;
	}

	public void setRechargeNumber(String rechargeNumber) {
		this.rechargeNumber = rechargeNumber;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
