/*
 * Carries one tracked vehicle's record as a plain bean: an implicit no-argument constructor, then
 * one setter per value. Every value except iconId is a String, including speed, mileage, direction
 * and the coordinates. Any parsing, and its handling of empty or malformed text, therefore falls
 * to the caller. A fresh instance has every string null and iconId 0 until set.
 */
package net.ixratix.jamesbond.model;

/** One vehicle of the vehicle list, as read from the vehicle table. */
public class DrawerItemVehicle {

	/**
	 * time and timeFormat are set separately; nothing here derives one from the other.
	 */
	private String time;
	private String timeFormat;
	private String terminal;
	private String license;
	private String type;
	/**
	 * Coordinates stay as text, e.g. "106.8", so the reader converts them before any numeric use.
	 */
	private String longitude;
	private String latitude;
	private String address;
	private String speed;
	private String direction;
	private String alarmState;
	private String state;
	/**
	 * GSM and GPSState keep upper-case names, so their accessors are getGSM, setGSM and
	 * setGPSState.
	 */
	private String GSM;
	private String statusCar;
	private String statusEngine;
	private String GPSState;
	private String mileage;
	private String ownerName;
	private String ownerTelp;
	/**
	 * A drawable resource id; it is 0 until setIconId is called, and 0 names no resource.
	 */
	private int iconId;

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setAlarmState(String alarmState) {
		this.alarmState = alarmState;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGSM() {
		return GSM;
	}

	public void setGSM(String GSM) {
		this.GSM = GSM;
	}

	public String getStatusCar() {
		return statusCar;
	}

	public void setStatusCar(String statusCar) {
		this.statusCar = statusCar;
	}

	public String getStatusEngine() {
		return statusEngine;
	}

	public void setStatusEngine(String statusEngine) {
		this.statusEngine = statusEngine;
	}

	public void setGPSState(String GPSState) {
		this.GPSState = GPSState;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerTelp() {
		return ownerTelp;
	}

	public void setOwnerTelp(String ownerTelp) {
		this.ownerTelp = ownerTelp;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
