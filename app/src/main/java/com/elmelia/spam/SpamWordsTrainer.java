/*
 * Contract for training a list of words toward one spam verdict.
 */
package com.elmelia.spam;

import java.util.List;

public interface SpamWordsTrainer {
	void trainWords(List<String> words, SpamVerdict spamClass);
}
