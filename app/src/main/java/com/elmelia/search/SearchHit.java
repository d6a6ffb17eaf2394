/*
 * One search result; searchFolder fills details, and the match strings feed getMessageKey.
 */
package com.elmelia.search;

public class SearchHit {
    public String uid;
    public float score;
    public String subject;
    public String sender;

    public String[] from;
    public String[] to;
    public String[] cc;

    public String fromMatches;
    public String toMatches;
    public String subjectMatches;
    public String bodyMatches;
    
    public HitDetails details;
}
