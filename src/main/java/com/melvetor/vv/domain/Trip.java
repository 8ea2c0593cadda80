/*
 * Holds a trip's departure, arrival, vehicle and time; it has setters but no getters, so its own
 * methods never read the fields back.
 */
package com.melvetor.vv.domain;

/**
 * 火车、航班查询的行程
 */
public class Trip {
	private String dpAddress;
	private String arAddress;
	private String transportVehicle;
	private String time;

	public void setDpAddress(String dpAddress) {
		this.dpAddress = dpAddress;
	}

	public void setArAddress(String arAddress) {
		this.arAddress = arAddress;
	}

	public void setTransportVehicle(String transportVehicle) {
		this.transportVehicle = transportVehicle;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
