/*
 * Holds payment state as plain strings: a payment link, a paid or unpaid status and a trial-card
 * flag. The setters apply no checks, so any text is accepted for the status and the flag.
 */
package com.talsarel.personreadbean.common.pojo;

public class reponseIsPay {
	private String pay_url;//付款链接
	public String getPay_url() {
		return pay_url;
	}
	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getHaveCard() {
		return haveCard;
	}
	public void setHaveCard(String haveCard) {
		this.haveCard = haveCard;
	}
	private String pay_status;//0 是未支付   1 是已支付
	private String haveCard;//用于体验卡的封装  有无体验卡
	
}
