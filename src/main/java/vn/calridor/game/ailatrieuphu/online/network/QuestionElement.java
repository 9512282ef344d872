/*
 * Holds one question, its four options, correct answer and notes, plus four slots for players'
 * answers.
 */
package vn.calridor.game.ailatrieuphu.online.network;

public class QuestionElement {
	public String question = null;
	public String answerA = null;
	public String answerB = null;
	public String answerC = null;
	public String answerD = null;
	public String correctAnswer = null;

	public String note = null;
	public String area = null;

	public String[] playerAnswers = new String[4];

	public QuestionElement() {
	}

}
