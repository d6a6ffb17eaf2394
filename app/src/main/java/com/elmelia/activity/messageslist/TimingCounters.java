/*
 * Public static MessageBody2 timers for timing work steps. AvatarsCache starts and stops four of
 * them in try/finally blocks around its lookup, load, decode and apply steps, from the threads
 * that call it as well as from its loop thread.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.debug.MessageBody2;

public class TimingCounters {
    public static MessageBody2 timerA = new MessageBody2();
    public static MessageBody2 timerB = new MessageBody2();
    public static MessageBody2 timerC = new MessageBody2();
    public static MessageBody2 timerD = new MessageBody2();
    /**
     * Spans loadAvatar: the contact lookup and bitmap fetch, run inside the AvatarsCache monitor,
     * and the queueing of a request; an early return for an empty key or missing contact stops it
     * too.
     */
    public static MessageBody2 avatarLoadTimer = new MessageBody2();
    public static MessageBody2 timerF = new MessageBody2();
    public static MessageBody2 timerG = new MessageBody2();
    public static MessageBody2 timerH = new MessageBody2();
    public static MessageBody2 timerI = new MessageBody2();
    public static MessageBody2 timerJ = new MessageBody2();
    public static MessageBody2 timerK = new MessageBody2();
    public static MessageBody2 timerL = new MessageBody2();
    public static MessageBody2 timerM = new MessageBody2();
    public static MessageBody2 timerN = new MessageBody2();
    public static MessageBody2 timerO = new MessageBody2();
    public static MessageBody2 timerP = new MessageBody2();
    public static MessageBody2 timerQ = new MessageBody2();
    public static MessageBody2 timerR = new MessageBody2();
    /**
     * Spans getDrawable, so for a new key it encloses a full avatarLoadTimer span.
     */
    public static MessageBody2 avatarLookupTimer = new MessageBody2();
    public static MessageBody2 timerT = new MessageBody2();
    public static MessageBody2 timerU = new MessageBody2();
    public static MessageBody2 timerV = new MessageBody2();
    public static MessageBody2 timerW = new MessageBody2();
    public static MessageBody2 timerX = new MessageBody2();
    public static MessageBody2 timerY = new MessageBody2();
    /**
     * Spans only building the circle drawable in decodePhoto; applying it follows after this timer
     * stops.
     */
    public static MessageBody2 photoDecodeTimer = new MessageBody2();
    /**
     * Spans storing the drawable on its entry and firing the refresh listeners.
     */
    public static MessageBody2 photoUpdateTimer = new MessageBody2();
    /**
     * The avatar steps AppHelper times: the first letter, its colour, the contact lookup, the
     * circular drawable and its drawing, the letter avatar and its drawing.
     */
    public static MessageBody2 firstLetterTimer = new MessageBody2();
    public static MessageBody2 colorTimer = new MessageBody2();
    public static MessageBody2 contactTimer = new MessageBody2();
    public static MessageBody2 circleDrawableTimer = new MessageBody2();
    public static MessageBody2 circleDrawTimer = new MessageBody2();
    public static MessageBody2 letterAvatarTimer = new MessageBody2();
    public static MessageBody2 letterDrawTimer = new MessageBody2();
    /**
     * The avatar views' steps (AvatarView, AvatarDrawableCache), in the order AvatarDebugCounters
     * prints them.
     */
    public static MessageBody2 outerTimer = new MessageBody2();
    public static MessageBody2 middleTimer = new MessageBody2();
    public static MessageBody2 innerTimer = new MessageBody2();
    public static MessageBody2 innerFirstTimer = new MessageBody2();
    public static MessageBody2 innerSecondTimer = new MessageBody2();
    public static MessageBody2 middleStepTimer = new MessageBody2();
    public static MessageBody2 loadFirstTimer = new MessageBody2();
    public static MessageBody2 loadSecondTimer = new MessageBody2();
    public static MessageBody2 setAvatarTimer = new MessageBody2();
    public static MessageBody2 letterTimer = new MessageBody2();
    public static MessageBody2 drawableLookupTimer = new MessageBody2();
    public static MessageBody2 drawableCreateTimer = new MessageBody2();
    public static MessageBody2 shapeTimer = new MessageBody2();
    public static MessageBody2 refreshDisplayTimer = new MessageBody2();
    public static MessageBody2 updateBackgroundTimer = new MessageBody2();
}
