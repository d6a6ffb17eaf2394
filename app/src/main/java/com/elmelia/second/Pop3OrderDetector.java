/*
 * Guesses whether a POP3 mailbox lists messages in ascending or descending sent-date order by
 * comparing the dates of a few small messages at the start of the folder. getPopOrder returns a
 * stored non-1 answer; otherwise it checks that the folder has enough small messages, samples
 * their dates and lets detectOrder vote. A decided result is sent through the connection handle to
 * be saved, so later calls skip sampling.
 */
package com.elmelia.second;

import com.sun.mail.pop3.POP3MessageSize;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.preferences.AccountPreferences;
import com.sun.mail.pop3.POP3Message;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class Pop3OrderDetector {
    private static final int MAX_SAMPLE_BYTES = 200 * 1024;
    private static final int MIN_SAMPLE_SIZE = 5;
    String accountName;
    private ConnectionHandle dispatcher;

    public Pop3OrderDetector(String accountName, ConnectionHandle dispatcher) {
        this.accountName = accountName;
        this.dispatcher = dispatcher;
    }

    private int detectOrder(ArrayList<Date> dates) {
        int votes1 = 0;
        int votes2 = 0;

        final String tag = "Dev";

        for (Date t : dates)
            Track.it("[date] " + t.toString(), tag);

        for (int i = 0; i < dates.size(); i++) {
            Date t1 = dates.get(i);
            for (int j = i + 1; j < dates.size(); j++) {
                Date t2 = dates.get(j);

                // Equal dates count as ascending votes.
                if (t1.after(t2)) {
                    Track.it("[date] descending", tag);
                    votes2++;
                } else {
                    Track.it("[date] ascending", tag);
                    votes1++;
                }
            }
        }

        Track.it("[date] votes: asc = " + votes1 + ", desc = " + votes2, tag);

        // Share of ascending pairs, in percent.
        int v = votes1 * 100 / (votes2 + votes1);
        int pop3order;
        if (v > 70)
            pop3order = 2;
        else if (v < 30)
            pop3order = 3;
        else
            pop3order = 1;
        return pop3order;
    }

    private ArrayList<Date> getSentDates(Folder fi, int lim) throws MessagingException {
        ArrayList<Date> dates = new ArrayList<Date>();
        for (int msgNo = 1; msgNo <= lim; msgNo++) {
            POP3Message m = (POP3Message) fi.getMessage(msgNo);

            // Only messages up to half of MAX_SAMPLE_BYTES (100 KB) are dated, a tighter limit
            // than hasSmallMessages uses, so passing that check does not guarantee five dates.
            int sizeLimit = MAX_SAMPLE_BYTES / 2;
            if (POP3MessageSize.getFullSize(m) > sizeLimit)
                continue;

            Date t = m.getSentDate();

            if (t != null)
                dates.add(t);

            if (dates.size() == MIN_SAMPLE_SIZE)
                break;
        }
        return dates;
    }

    private void savePop3Order(final int pop3order) {
        dispatcher.send(new SavePop3OrderTask(this, pop3order));
    }

    private boolean hasSmallMessages(Folder fi, int targetCount, int lim) throws MessagingException {
        int count = 0;
        for (int i = 1; i <= lim; i++) {
            POP3Message m = (POP3Message) fi.getMessage(i);

            if (POP3MessageSize.getFullSize(m) > MAX_SAMPLE_BYTES)
                continue;

            count++;

            if (count == targetCount)
                return true;
        }
        return false;

    }

    public int getPop3Order(Folder fi) throws MessagingException {
        AccountPreferences p = AccountPreferences.load(accountName);
        // Any stored value other than 1 is final and skips sampling; 1 leads to detection and is
        // never saved.
        if (p.pop3order != 1)
            return p.pop3order;

        if (fi.getMessageCount() < MIN_SAMPLE_SIZE)
            return 1;

        // Samples at most the first ten messages; a 30-message folder checks messages 1 to 10.
        int lim = Math.min(fi.getMessageCount(), 2 * MIN_SAMPLE_SIZE);

        if (!hasSmallMessages(fi, MIN_SAMPLE_SIZE, lim))
            return 1;

        ArrayList<Date> dates = getSentDates(fi, lim);

        if (dates.size() < MIN_SAMPLE_SIZE)
            return 1;

        int pop3order = detectOrder(dates);
        if (pop3order != 1)
            savePop3Order(pop3order);

        return pop3order;
    }

}
