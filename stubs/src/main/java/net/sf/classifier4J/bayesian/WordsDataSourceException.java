/*
 * Stand-in for Classifier4J's WordsDataSourceException (net.sf.classifier4J.bayesian), which no
 * registry serves: a word store failed.
 */
package net.sf.classifier4J.bayesian;

public class WordsDataSourceException extends Exception {
	private static final long serialVersionUID = 1L;
}
