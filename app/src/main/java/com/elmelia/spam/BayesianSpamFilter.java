/*
 * Classifies message text as ham, spam or unsure using two Bayesian classifiers that share one
 * word store and data source. One classifier tokenizes plain text and the other tokenizes HTML,
 * and callers choose between them by body type. classify asks the ham category first and asks the
 * spam category only when ham does not match. teach and untrain change both categories at once:
 * the given label as a match and the other label as a non-match. Each classifier call is followed
 * by a call on a CacheFlusher built over the same store.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CommonHelpers;

import net.sf.classifier4J.DefaultTokenizer;
import net.sf.classifier4J.SimpleHTMLTokenizer;
import net.sf.classifier4J.bayesian.BayesianClassifier;
import net.sf.classifier4J.bayesian.WordsDataSourceException;

public class BayesianSpamFilter {
    private static final String SPAM = "s";
    private static final String HAM = "h";
    private BayesianClassifier htmlClassifier;
    private BayesianClassifier plainClassifier;

    private CacheFlusher transaction;

    public BayesianSpamFilter() {
        WordProbabilityStore store = new WordProbabilityStore();
        DatabaseWordsDataSource wordsDataSource = new DatabaseWordsDataSource(store);
        transaction = new CacheFlusher(store);
        DefaultTokenizer tokenizer = new DefaultTokenizer("\\s+");
        SimpleHTMLTokenizer simpleHTMLTokenizer = new SimpleHTMLTokenizer("\\s+");
        // Both classifiers get the same wordsDataSource, so training through one changes the word
        // counts the other one reads.
        plainClassifier = new BayesianClassifier(wordsDataSource, tokenizer, 100);
        htmlClassifier = new BayesianClassifier(wordsDataSource, simpleHTMLTokenizer, 100);
    }

    private BayesianClassifier getClassifier(BodyType2 bodyType) {
        BayesianClassifier classifier;
        if (bodyType == BodyType2.Plain) {
            classifier = plainClassifier;
        } else if (bodyType == BodyType2.Html) {
            classifier = htmlClassifier;
        } else {
            // A null body type also ends here, with the message "Unexpected: null". This happens
            // before any try block, so no flusher call follows.
            throw new RuntimeException("Unexpected: " + bodyType);
        }
        return classifier;
    }

    public SpamVerdict classify(String text, BodyType2 bodyType) {
        SpamVerdict verdict;
        // Null or empty text gives Unsure without touching the classifier or the flusher.
        if (CommonHelpers.isNullOrEmptyString(text)) {
            verdict = SpamVerdict.Unsure;
        } else {
            BayesianClassifier classifier = getClassifier(bodyType);
            try {
                // Ham is tested first, so text that matches ham is Ham even if it would also match
                // spam. Only text that matches neither category is Unsure.
                if (classifier.isMatch(HAM, text)) {
                    verdict = SpamVerdict.Ham;
                } else {
                    if (classifier.isMatch(SPAM, text)) {
                        verdict = SpamVerdict.Spam;
                    } else {
                        verdict = SpamVerdict.Unsure;
                    }
                }
            } catch (WordsDataSourceException e) {
                throw new RuntimeException(e);
            } finally {
                // This runs after both a verdict and a data source failure, so every classify call
                // that reaches the classifier reports to the flusher.
                transaction.flushIfFull();
            }
        }
        return verdict;
    }

    public void teach(String text, BodyType2 bodyType, String matchLabel, String nonMatchLabel) {
        if (CommonHelpers.isNullOrEmptyString(text)) {
            return;
        }
        BayesianClassifier classifier = getClassifier(bodyType);
        try {
            // If teachMatch throws, teachNonMatch is skipped, but recordAddition in the finally
            // block still runs.
            classifier.teachMatch(matchLabel, text);
            classifier.teachNonMatch(nonMatchLabel, text);
        } catch (WordsDataSourceException e) {
            throw new RuntimeException(e);
        } finally {
            transaction.recordAddition();
        }
    }

    public void teachSpam(String text, BodyType2 bodyType) {
        // Spam text raises the spam category and counts as a non-match for ham.
        teach(text, bodyType, SPAM, HAM);
    }

    public void teachHam(String text, BodyType2 bodyType) {
        teach(text, bodyType, HAM, SPAM);
    }

    public void untrain(String text, BodyType2 bodyType, String matchLabel, String nonMatchLabel) {
        if (CommonHelpers.isNullOrEmptyString(text)) {
            return;
        }
        BayesianClassifier classifier = getClassifier(bodyType);
        try {
            classifier.unteachMatch(matchLabel, text);
            classifier.unteachNonMatch(nonMatchLabel, text);
        } catch (WordsDataSourceException e) {
            throw new RuntimeException(e);
        } finally {
            transaction.onPause();
        }
    }

}
