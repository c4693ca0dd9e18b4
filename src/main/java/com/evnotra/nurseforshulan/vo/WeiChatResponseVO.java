/*
 * Holds two strings for a payment response, a recharge number and a result. Both fields are
 * public, so callers can bypass the accessors.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

public class WeiChatResponseVO implements Serializable{
	
	private static final long serialVersionUID = 8010114282261341L;
	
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
