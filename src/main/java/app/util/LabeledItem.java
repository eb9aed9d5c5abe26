package app.util;

/**
 * A data object that holds a key-value pair.
 */
public class LabeledItem {
	public String text;
	public int value;

	/**
	 * The text comes from a string resource id.
	 */
	public LabeledItem(int string, int value) {
		text = ResourceHelper.getStringResource(string);
		this.value = value;
	}
}
