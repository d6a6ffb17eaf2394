/*
 * Category labels "s" and "h", the same strings BayesianSpamFilter passes to its classifiers.
 */
package com.elmelia.spam;

public class ClassifierLabels {
    public static final String SPAM = "s";
    public static final String HAM = "h";
}
