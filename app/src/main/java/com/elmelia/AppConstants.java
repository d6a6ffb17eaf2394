/*
 * Gathers app-wide constants: on/off switches, numeric limits and sizes, folder and property
 * names, and a few fixed arrays. Primitive and String fields with constant initializers are
 * inlined by the compiler into each class that reads them, so a changed value only reaches classes
 * that are recompiled. The array fields are not inlined; they are shared objects read at run time.
 */
package com.elmelia;

public class AppConstants {
    public static final boolean ENABLE_O = true;
    public static final int RETRY_LIMIT = 10;
    public static final int DEFAULT_LIMIT_K = 60;
    public static final boolean ENABLE_V = false;
    public static final int DEFAULT_LIMIT_L = 60;
    public static final int CACHE_SIZE_AE = 100;
    public static final int MAX_ATTACHMENT_SIZE = 200;
    public static final boolean ENABLE_AD = false;
    public static final int TIMEOUT_MS = 1000;
    public static final int DEFAULT_LIMIT_R = 50;
    public static final int DEFAULT_LIMIT_UPPER_R = 35;
    public static final int DEFAULT_LIMIT_N = 420;
    public static final int THREAD_COUNT = 4;
    public static final int RETRY_COUNT = 5;
    public static final boolean ENABLE_S = false;
    public static final int DEFAULT_LIMIT_P = 50;
    public static final boolean ENABLE_AK = false;
    public static final int DEFAULT_LIMIT_I = 30;
    public static final String COMBINED_INBOX_PREFIX = "combined-inbox@";
    public static final String TEMP_DIR_PROPERTY = "org.exjello.mail.tmp.dir";
    /**
     * Zero-length array shared by every user; with no elements, nothing can be written into it.
     */
    public static final String[] EMPTY_STRINGS = new String[]{};
    public static final int BUFFER_SIZE_SMALL = 1024;
    public static final int LIST_OFFSET = -106;
    public static final boolean ENABLE_T = false;
    public static final boolean ENABLE_Y = false;
    public static final int DEFAULT_LIMIT_Y = 15;
    /**
     * Reads BUFFER_SIZE_LARGE, which is declared further down. The qualified name makes this
     * forward reference legal, and both are constant expressions, so the value is fixed at compile
     * time: 1,048,576 × 2 = 2,097,152.
     */
    public static final int MAX_CACHE_BYTES = AppConstants.BUFFER_SIZE_LARGE * 2; // buffer size x 2.
    public static final int HEADER_COLOR = 0xFF0A74FF;
    public static final boolean ENABLE_U = true;
    public static final boolean ENABLE_M = true;
    public static final int PAGE_SIZE_P = 5;
    /**
     * Scaled from Timeouts.MILLIS_PER_SECOND, so the value is five times that constant;
     * POOL_SIZE_K uses the same expression.
     */
    public static final int POOL_SIZE_L = Timeouts.MILLIS_PER_SECOND * 5;
    public static final int POOL_SIZE_K = Timeouts.MILLIS_PER_SECOND * 5;
    public static final int BATCH_SIZE = 5;
    public static final String SIGNATURE_PLACEHOLDER = "{{elmelia.signature}}";
    public static final boolean ENABLE_AA = false;
    public static final int DEFAULT_TINT = 0xFF888888;
    public static final int DEFAULT_LIMIT_M = 420;
    public static final int CACHE_SIZE_AF = 10;
    public static final int PREVIEW_WIDTH = 150;
    public static final boolean ENABLE_AB = false;
    public static final int FLAG_F = 3;
    public static final int TIMEOUT_SECONDS = 60;
    public static final boolean ENABLE_AL = false;
    public static final boolean ENABLE_B = true;
    public static final int MIN_VERSION = 1;
    public static final boolean ENABLE_X = false;
    public static final int DEFAULT_LIMIT_U = 300;
    public static final int[] PAGE_SIZES = {10, 25, 50, 75, 100, 250};
    public static final int DEFAULT_LIMIT_O = 420;
    public static final int PAGE_SIZE_AG = 1000;
    public static final String SPAM_ANNUAL_FOLDER = "spam.annual";
    public static final String SPAM_MONTH_FOLDER = "spam.month";
    public static final int NO_VALUE = -255;
    public static final int DEFAULT_LIMIT_J = 50;
    /**
     * 1024 × 1024 = 1,048,576; MAX_CACHE_BYTES and MAX_FILE_BYTES are both derived from it.
     */
    public static final int BUFFER_SIZE_LARGE = 1024 * 1024;
    public static final int FLAG_I = 3;
    /**
     * Gives the same 2,097,152 as MAX_CACHE_BYTES, but the 2L operand makes the multiplication use
     * long arithmetic, so the doubling cannot overflow int.
     */
    public static final long MAX_FILE_BYTES = BUFFER_SIZE_LARGE * 2L;
    public static final int PORT_OFFSET = 2;
    public static final long EXPIRY_DAYS = 30L;
    public static final int DEFAULT_LIMIT_H = 100;
    public static final int PREVIEW_HEIGHT = 100;
    public static final boolean ENABLE_AC = false;
    public static final boolean ENABLE_Z = false;
}
