/*
 * Stand-in for Classifier4J's BayesianClassifier (net.sf.classifier4J.bayesian), which no registry
 * serves: naive Bayes over the word counts of a data source. A text matches a category when the
 * combined probability of its most telling words (at most maxWords of them) reaches 0.9.
 */
package net.sf.classifier4J.bayesian;

import net.sf.classifier4J.DefaultTokenizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Words are only lower-cased and de-duplicated before they are looked up or taught. No stop-word
 * list filters them, unlike the library's classifier, which skips the words its stop-word provider
 * names.
 */
public class BayesianClassifier {
	static final double CUTOFF = 0.9d;

	private final ICategorisedWordsDataSource dataSource;
	private final DefaultTokenizer tokenizer;
	private final int maxWords;

	public BayesianClassifier(ICategorisedWordsDataSource dataSource, DefaultTokenizer tokenizer, int maxWords) {
		this.dataSource = dataSource;
		this.tokenizer = tokenizer;
		this.maxWords = maxWords;
	}

	public boolean isMatch(String category, String input) throws WordsDataSourceException {
		return classify(category, input) >= CUTOFF;
	}

	public double classify(String category, String input) throws WordsDataSourceException {
		List<WordProbability> probabilities = new ArrayList<WordProbability>(dataSource.getWordsProbability(category, words(input)));
		if (probabilities.isEmpty()) {
			return WordProbability.NEUTRAL;
		}
		Collections.sort(probabilities, new Comparator<WordProbability>() {
			@Override
			public int compare(WordProbability a, WordProbability b) {
				return Double.compare(Math.abs(b.getProbability() - 0.5d), Math.abs(a.getProbability() - 0.5d));
			}
		});
		double z = 1d;
		double xy = 1d;
		for (WordProbability wp : probabilities.subList(0, Math.min(maxWords, probabilities.size()))) {
			double p = wp.getProbability();
			z *= p;
			xy *= 1d - p;
		}
		return z / (z + xy);
	}

	public void teachMatch(String category, String input) throws WordsDataSourceException {
		dataSource.addMatch(category, words(input));
	}

	public void teachNonMatch(String category, String input) throws WordsDataSourceException {
		dataSource.addNonMatch(category, words(input));
	}

	public void unteachMatch(String category, String input) throws WordsDataSourceException {
		dataSource.removeMatch(category, words(input));
	}

	public void unteachNonMatch(String category, String input) throws WordsDataSourceException {
		dataSource.removeNonMatch(category, words(input));
	}

	/** The distinct words of the input, lower-cased. */
	private List<String> words(String input) {
		LinkedHashSet<String> words = new LinkedHashSet<String>();
		for (String word : tokenizer.tokenize(input)) {
			words.add(word.toLowerCase(Locale.ROOT));
		}
		return new ArrayList<String>(words);
	}
}
