/*
 * Holds a product's id, description, two amounts and currency, defaulting to empty or zero.
 */
package com.o.security.call.info;

public class ChargeInfo {
	public String productId = "";
	public String desc = "";
	public long amount = 0;
	public long dcAmount = 0;
	public String currency = "";
}
