package net.ixratix.jamesbond.model;

/** One choice of a drawer spinner: the shown label and a second value. */
public class SpinnerItem {

	private String label;
	private String value;

	public SpinnerItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}
}
