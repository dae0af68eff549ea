package net.ixratix.jamesbond.model;

/** One row of the POI and area drawer: add POI, add area, a heading, or a POI or area name. */
public class DrawerItemPOI {

	String title;
	String judul;
	boolean isAddPoi;
	boolean isArea;
	boolean isSpace;

	// add-POI row
	public DrawerItemPOI(boolean isAddPoi) {
		this.isAddPoi = isAddPoi;
	}

	// add-area row, called as ("add", "Area")
	public DrawerItemPOI(boolean isArea, String add, String area) {
		this.isArea = isArea;
	}

	// heading row, judul is "Poi" or "Area"
	public DrawerItemPOI(boolean isSpace, String judul) {
		this.isSpace = isSpace;
		this.judul = judul;
	}

	// POI or area row
	public DrawerItemPOI(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getJudul() {
		return judul;
	}

	public boolean isAddPoi() {
		return isAddPoi;
	}

	public boolean isArea() {
		return isArea;
	}

	public boolean isSpace() {
		return isSpace;
	}
}
