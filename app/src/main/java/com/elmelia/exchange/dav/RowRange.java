/*
 * Start and end row numbers that DavRequests formats into a rows=start-end Range header.
 */
package com.elmelia.exchange.dav;

public class RowRange
{
  public int start;
  public int end;
  
  public RowRange(int start, int end)
  {
    this.start = start;
    this.end = end;
  }
}
