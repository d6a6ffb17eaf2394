/*
 * Guesses whether a POP3 folder lists messages by ascending or descending sent date by sampling
 * early messages. detectOrder returns any stored preference other than 1, and otherwise returns 1
 * whenever the sample is too small. The sample needs at least five messages, five small ones among
 * the first ten, and five sent dates. Pairwise date votes decide between 2 and 3, and a decided
 * result is posted to the work queue as an OrderUpdateTask.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.queue.WorkQueue;
import com.sun.mail.pop3.POP3Message;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class Pop3OrderDetector {

    private static final int SMALL_MESSAGE_LIMIT = 200 * 1024;
    private static final int SAMPLE_SIZE = 5;
    private WorkQueue executor;
    String accountEmail;

    public Pop3OrderDetector(String accountEmail, WorkQueue executor) {
        this.accountEmail = accountEmail;
        this.executor = executor;
    }

    public int detectOrder(Folder folder) throws MessagingException {
        AccountPreferences accountPreferences = AccountPreferences.load(accountEmail);
        if (accountPreferences.pop3order != 1) {
            return accountPreferences.pop3order;
        }

        if (folder.getMessageCount() < SAMPLE_SIZE) {
            return 1;
        }

        // take up to the first 10 messages
        int to = Math.min(folder.getMessageCount(), 2 * 5);

        // This check counts sizes up to 200 KiB, while getSentDates skips anything over 100 KiB,
        // so passing it does not guarantee five dates; the size check below covers that.
        if (!hasEnoughSmallMessages(folder, SAMPLE_SIZE, to)) {
            return 1;
        }

        ArrayList<Date> dates = getSentDates(folder, to);
        if (dates.size() < SAMPLE_SIZE) {
            return 1;
        }

        int r = detectOrderFromDates(dates);
        if (r != 1) {
            scheduleOrder(r);
        }
        return r;
    }

    private ArrayList<Date> getSentDates(Folder folder, int end) throws MessagingException {
        ArrayList<Date> dates = new ArrayList<Date>();
        // JavaMail numbers messages from 1; messages without a sent date are skipped, and the loop
        // stops once five dates are collected.
        for (int i = 1; i <= end; i++) {
            POP3Message msg = (POP3Message) folder.getMessage(i);
            if (msg.getFullSize() > 100 * 1024) {
                continue;
            }

            Date date = msg.getSentDate();
            if (date != null) {
                dates.add(date);
            }
            if (dates.size() == SAMPLE_SIZE) {
                break;
            }
        }
        return dates;
    }

    private boolean hasEnoughSmallMessages(Folder folder, int n, int end) throws MessagingException {
        int r = 0;
        for (int i = 1; i <= end; i++) {
            POP3Message msg = (POP3Message) folder.getMessage(i);
            if (msg.getFullSize() <= SMALL_MESSAGE_LIMIT) {
                r++;
            }
            if (r == n) {
                return true;
            }
        }

        return false;
    }

    private int detectOrderFromDates(ArrayList<Date> dates) {
        for (Date date : dates) {
            Track.it("[date] " + date.toString(), "Dev");
        }

        // Every later date is compared with every earlier one: five dates give 10 votes, and equal
        // dates count as ascending.
        int asc = 0;
        int desc = 0;
        for (int i = 0; i < dates.size(); i++) {
            Date d1 = dates.get(i);
            for (int j = i + 1; j < dates.size(); j++) {
                Date d2 = dates.get(j);
                if (d1.after(d2)) {
                    Track.it("[date] descending", "Dev");
                    desc++;
                } else {
                    Track.it("[date] ascending", "Dev");
                    asc++;
                }
            }
        }

        Track.it("[date] votes: asc = " + asc + ", desc = " + desc, "Dev");

        // The denominator is never zero here because detectOrder only calls this with at least
        // five dates. Integer division matters: 8 ascending and 2 descending give 80, returning 2;
        // 2 and 8 give 20, returning 3; 7 and 3 give exactly 70, returning 1.
        int certainty = asc * 100 / (desc + asc);
        if (certainty > 70) {
            return 2;
        } else if (certainty < 30) {
            return 3;
        }

        return 1;
    }

    /**
     * The result is handed to the work queue rather than stored here.
     */
    private void scheduleOrder(final int order) {
        executor.post(new OrderUpdateTask(this, order));
    }
}
