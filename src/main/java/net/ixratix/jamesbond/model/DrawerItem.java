package net.ixratix.jamesbond.model;

/** One row of the right drawer: user spinner, history spinner, buttons, loading or a vehicle. */
public class DrawerItem {

	String itemName;
	int imgResID;
	String title;
	boolean isSpinner;
	boolean isHistory;
	boolean isButton;
	boolean isLoading;

	// user spinner row
	public DrawerItem(boolean isSpinner) {
		this.isSpinner = isSpinner;
	}

	// history spinner row, called as ("SPINNER", "HISTORY")
	public DrawerItem(boolean isHistory, String spinner, String history) {
		this.isHistory = isHistory;
	}

	// Clear and All buttons row, called as ("BUTTON")
	public DrawerItem(boolean isButton, String button) {
		this.isButton = isButton;
	}

	// loading row, called as ("SPINNER", "HISTORY", "LOADING")
	public DrawerItem(boolean isLoading, String spinner, String history, String loading) {
		this.isLoading = isLoading;
	}

	// vehicle row
	public DrawerItem(String itemName, int imgResID) {
		this.itemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return itemName;
	}

	public int getImgResID() {
		return imgResID;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSpinner() {
		return isSpinner;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public boolean isButton() {
		return isButton;
	}

	public boolean isLoading() {
		return isLoading;
	}
}
