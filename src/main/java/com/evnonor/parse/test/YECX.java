/*
 * Holds a balance-query reply as eight strings. All have setters; grade and exchange have no
 * getter.
 */
package com.evnonor.parse.test;

public class YECX
{
	private String code;
	/**
	 * Kept as a string; nothing here parses it into a number.
	 */
	private String balance;
	private String valid;
	private String series;
	private String grade;
	private String integral;
	private String consumptionbonuspoint;
	private String exchange;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getConsumptionbonuspoint() {
		return consumptionbonuspoint;
	}

	public void setConsumptionbonuspoint(String consumptionbonuspoint) {
		this.consumptionbonuspoint = consumptionbonuspoint;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
}
