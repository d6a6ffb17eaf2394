/*
 * Places native ad rows among list rows and converts between a row position and an item's data
 * index. buildAdEntries yields the ad entries in ascending position order, and the list-taking
 * methods read that list; offset is the number of rows ahead of the first item. The six-argument
 * statics rebuild the list on every call, whereas AdsListController builds it once per change and
 * calls the list-taking methods directly.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class AdLayout {
    /**
     * Row kinds returned by getRowTypeAtPosition: NONE for row 0, CURRENT for an ad row, BEFORE
     * for other rows up to the end of items and ads, AFTER past them.
     */
    public static final int NONE = 0;
    public static final int BEFORE = 1;
    public static final int AFTER = 3;
    public static final int CURRENT = 4;

    /**
     * Returns the data index for the row, not one of the row kind constants.
     */
    public static int getRowType(int position, int offset, int nativeAdRow, int betweenAds, int maxAdsCount, int itemCount) {
        List<AdEntry> adPositions = buildAdEntries(offset, betweenAds, maxAdsCount, nativeAdRow, itemCount);
        return getAdjustedPosition(adPositions, position, offset);
    }

    /**
     * Classifies the row as NONE, CURRENT, BEFORE or AFTER from a freshly built entry list.
     */
    public static int getRowTypeShifted(int position, int offset, int nativeAdRow, int betweenAds, int maxAdsCount, int itemCount, boolean unusedFlag) {
        List<AdEntry> adPositions = buildAdEntries(offset, betweenAds, maxAdsCount, nativeAdRow, itemCount);
        return getRowTypeAtPosition(adPositions, position, itemCount, offset);
    }

    /**
     * Returns the count of offset, ad and item rows, plus one when usePreviousAd is set.
     */
    public static int getRowTypeForFlag(int offset, int nativeAdRow, int betweenAds, int maxAdsCount, int itemCount, boolean usePreviousAd) {
        List<AdEntry> adPositions = buildAdEntries(offset, betweenAds, maxAdsCount, nativeAdRow, itemCount);
        return getOffsetPosition(adPositions, offset, itemCount, usePreviousAd);
    }

    /**
     * Maps a row to its ad's ordinal, or -1 when no ad sits on that row.
     */
    public static int findEntryIndex(List<AdEntry> adPositions, int position) {
        for (AdEntry e : adPositions) {
            if (e.position == position) {
                return e.index;
            }
        }

        return -1;
    }

    /**
     * Subtracts the offset and every ad strictly above the row. With offset 1 and ads at rows 4
     * and 10, row 11 gives 11 - 1 - 2 = 8, and the ad row 4 itself gives 3, the index of the item
     * after it.
     */
    public static int getAdjustedPosition(List<AdEntry> adPositions, int position, int offset) {
        int adjustment = 0;
        for (AdEntry e : adPositions) {
            if (position > e.position) {
                adjustment++;
            }
        }
        return position - offset - adjustment;
    }

    public static int getRowTypeAtPosition(List<AdEntry> adPositions, int position, int itemCount, int offset) {
        if (position == 0) {
            return NONE;
        }
        for (AdEntry e : adPositions) {
            if (position == e.position) {
                return CURRENT;
            }
        }
        // Rows at or past offset plus items plus ads lie beyond the list: with offset 1, ten items
        // and two ads, rows from 13 on are AFTER and rows 1 to 12 that hold no ad are BEFORE.
        return position >= offset + itemCount + CommonHelpers.sizeOf(adPositions) ? AFTER : BEFORE;
    }

    /**
     * With offset 1, ten items and two ads this is 13, or 14 when usePreviousAd adds a row.
     */
    public static int getOffsetPosition(List<AdEntry> adPositions, int offset, int itemCount, boolean usePreviousAd) {
        return offset + CommonHelpers.sizeOf(adPositions) + itemCount + (usePreviousAd ? 1 : 0);
    }

    /**
     * One ad slot: index is its ordinal from 0, position its row counted with the offset rows and
     * earlier ads included.
     */
    public static class AdEntry {
        int index;
        int position;
    }

    public static List<AdEntry> buildAdEntries(int offset, int betweenAds, int adsCount, int nativeAdRow, int itemCount) {
        List<AdEntry> list = CommonHelpers.newArrayList();
        // Too few items to reach the first ad row: a single ad goes after the last item.
        if (itemCount < nativeAdRow) {
            if (adsCount > 0) {
                AdEntry e = new AdEntry();
                e.index = 0;
                e.position = offset + itemCount;
                list.add(e);
            }
            return list;
        }
        // Fewer than adsCount entries result when the items run out before the last slot.
        for (int i = 0; i < adsCount; i++) {
            AdEntry e = new AdEntry();
            e.index = i;
            // The first ad sits nativeAdRow rows after the offset and each later one betweenAds
            // item rows after the previous ad; offset 1, nativeAdRow 3 and betweenAds 5 give rows
            // 4, 10, 16 and so on.
            e.position = offset + nativeAdRow + i * (betweenAds + 1);
            // The end of the list grows by one for each ad already placed, hence the i in the
            // bound. Continuing the example with ten items, row 10 is kept (10 < 13) but row 16 is
            // not (16 >= 14), and since positions only grow the loop can stop there.
            if (e.position >= offset + itemCount + i + 1) {
                break;
            }
            list.add(e);
        }
        return list;
    }

    /**
     * Inverse of getAdjustedPosition: walks the ads in ascending order and moves the row down by
     * one for each ad at or before the row reached so far. With offset 1 and ads at 4 and 10,
     * index 8 starts at 9, passes 4 to become 10, meets the ad at 10 and ends at 11.
     */
    public static int getPositionWithAds(List<AdEntry> adPositions, int position, int offset) {
        int adjustment = 0;
        for (AdEntry e : adPositions) {
            if (position + offset + adjustment >= e.position) {
                adjustment++;
            }
        }

        return position + offset + adjustment;
    }


    public static int getAdjustedIndex(int position, int offset, int nativeAdRow, int betweenAds, int maxAdsCount, int itemCount) {
        List<AdEntry> adPositions = buildAdEntries(offset, betweenAds, maxAdsCount, nativeAdRow, itemCount);
        return getPositionWithAds(adPositions, position, offset);
    }

    public static int getRowTypeAt(int position, int offset, int nativeAdRow, int betweenAds, int maxAdsCount, int itemCount) {
        List<AdEntry> adPositions = buildAdEntries(offset, betweenAds, maxAdsCount, nativeAdRow, itemCount);
        return findEntryIndex(adPositions, position);
    }

    /**
     * Both ends are inclusive: start 4 with count 6 returns the ordinals of ads on rows 4 through
     * 10, in list order.
     */
    public static List<Integer> getAdIndicesInRange(List<AdEntry> adPositions, int startIndex, int count) {
        List<Integer> result = CommonHelpers.newArrayList();

        for (AdEntry item : adPositions) {
            if (startIndex <= item.position && item.position <= startIndex + count) {
                result.add(item.index);
            }
        }

        return result;
    }
}
