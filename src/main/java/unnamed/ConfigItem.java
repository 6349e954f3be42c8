/*
 * Option record identified by a name. It holds a choice array, a selected index that is -1 until
 * setSelected is called, a count, a hint, a label, bounds that start at 0 and Integer.MAX_VALUE,
 * and an enabled flag.
 */
package unnamed;

public class ConfigItem {
	private String name = null;
	private int selected = -1;
	private int count = 0;
	private String choices[] = null;
	private String hint = null;
	private String label = null;
	private int minValue = 0;
	private int maxValue = Integer.MAX_VALUE;
	private boolean enabled = false;

	protected ConfigItem(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show through getChoices.
	 */
	public void setChoices(String[] choices) {
		this.choices = choices;
	}

	protected String[] getChoices() {
		return choices;
	}

	protected boolean isEnabled() {
		return enabled;
	}

	protected int getCount() {
		return count;
	}

	protected int getSelected() {
		return selected;
	}

	protected String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	protected int getMaxValue() {
		return maxValue;
	}

	protected int getMinValue() {
		return minValue;
	}

	protected String getHint() {
		return hint;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	protected void setCount(int count) {
		this.count = count;
	}
}
