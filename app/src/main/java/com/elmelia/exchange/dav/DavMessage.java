/*
 * A MimeMessage built without a mail session that also holds the item's server href and a list of
 * Exchange items, which starts empty rather than null.
 */
package com.elmelia.exchange.dav;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.exchange.dav.model.ExchangeItem;

import java.util.List;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class DavMessage
  extends MimeMessage
{
  public String href;
  public List<ExchangeItem> entries;
  
  public DavMessage()
  {
    super((Session)null);
    this.entries = CommonHelpers.newArrayList();
  }
}
