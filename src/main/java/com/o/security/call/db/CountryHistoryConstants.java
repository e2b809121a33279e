/*
 * Two public fields with no logic of their own.
 */
package com.o.security.call.db;

/**
 * One row of country_history: a country picked for a call and how often it was picked.
 */
public class CountryHistoryConstants {
	public String nationUniqueId;
	public int executeCount;
}
