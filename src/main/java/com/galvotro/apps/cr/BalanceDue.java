/*
 * Serializable record of a balance due with name, phone and error text; toString joins them, e.g.
 * name "A", phone "1" and empty error give "A 1 Error=".
 */
package com.galvotro.apps.cr;

import java.io.Serializable;

public class BalanceDue implements Serializable {

	public long _pid = 0L;
	public String name = "";
	public String phone = "";
	public String balDue = "";
	public String errorMessage = "";


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(name).append(" ").append(phone)
				.append(" Error=").append(errorMessage);

		return sb.toString();

	}
}
