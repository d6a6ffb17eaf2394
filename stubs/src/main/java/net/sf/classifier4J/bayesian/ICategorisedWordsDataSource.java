/*
 * Stand-in for Classifier4J's ICategorisedWordsDataSource (net.sf.classifier4J.bayesian), which no
 * registry serves, in the list form the app's word stores implement: match and non-match counts of
 * words per category.
 */
package net.sf.classifier4J.bayesian;

import java.util.List;

public interface ICategorisedWordsDataSource {

	List<WordProbability> getWordsProbability(String category, List<String> words) throws WordsDataSourceException;

	void addMatch(String category, List<String> words) throws WordsDataSourceException;

	void addNonMatch(String category, List<String> words) throws WordsDataSourceException;

	void removeMatch(String category, List<String> words) throws WordsDataSourceException;

	void removeNonMatch(String category, List<String> words) throws WordsDataSourceException;
}
