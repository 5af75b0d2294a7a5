/*
 * Abstract base type with no members, usable only through subclasses.
 */
package app.quiz.support;

public abstract class QuizBase
{
}
