package net.ixratix.jamesbond.model;

/** One entry of the left drawer menu. */
public class NavDrawerItemMenu {

	private String title;
	private int icon;

	public NavDrawerItemMenu(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
