package com.galvotro.apps.cr;

import java.io.Serializable;

/**
 * Serializable so it can travel in an intent Bundle; the send-all receiver reads it back with
 * getSerializable("APPT").
 */
public class Appointment implements Serializable {
    public long _pid;
    public String name;
    public String phone;
    public String dbDay; // The date in the database
    public String dbTime; // The time in the database
    public String dayTime; // This is the day and time as presented in the list of appointments
    String errorMessage;
	/**
	 * Fields start as empty strings, so toString never prints "null".
	 */
	public Appointment(){
		// initialize values
		_pid = 0;
		name="";
		phone = "";
		dbDay="";
		dbTime="";
		dayTime="";
		errorMessage="";
	}
	
	@Override
	public String toString() {
		String rtn="";
		rtn += name + " " + phone +" Error=" + errorMessage; 
		return rtn;
	}
}
