/*
 * Wraps a single ModeGroup given to the constructor.
 */
package app.holder;

import app.data.ModeGroup;

public class QuestionHolder {
	public ModeGroup group;

	public QuestionHolder(ModeGroup group) {
		this.group = group;
	}
}
