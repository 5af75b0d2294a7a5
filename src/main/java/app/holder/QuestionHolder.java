package app.holder;

import app.data.ModeGroup;

public class QuestionHolder {
	public ModeGroup question;

	public QuestionHolder(ModeGroup question) {
		this.question = question;
	}
}
