/*
 * Property names, each a single string of namespace followed by local name, used in search queries
 * and PROPFIND property lists. allProperties holds 17 names and summaryProperties 13; the summary
 * set adds the text and HTML descriptions but leaves out reply-to, message-id, in-reply-to,
 * references, priority and message class. Multistatus replies key properties by local name only,
 * so subjectProp comes back as "subject".
 */
package com.elmelia.exchange.webdav;

public interface WebDavNames {
    String hrefProp = "DAV:href";
    /**
     * midProp, permanentUrlProp, dateProp and davIdProp appear in neither array.
     */
    String midProp = "http://schemas.microsoft.com/exchange/mid";
    String permanentUrlProp = "http://schemas.microsoft.com/exchange/permanenturl";
    String replUidProp = "http://schemas.microsoft.com/repl/repl-uid";
    String subjectProp = "urn:schemas:httpmail:subject";
    String creationDateProp = "DAV:creationdate";
    String contentLengthProp = "DAV:getcontentlength";
    String hasAttachmentProp = "urn:schemas:httpmail:hasattachment";
    String dateProp = "urn:schemas:httpmail:date";
    String toProp = "urn:schemas:httpmail:to";
    String ccProp = "urn:schemas:httpmail:cc";
    String bccProp = "urn:schemas:httpmail:bcc";
    String fromProp = "urn:schemas:httpmail:from";
    String replyToProp = "urn:schemas:httpmail:reply-to";
    String textDescriptionProp = "urn:schemas:httpmail:textdescription";
    String htmlDescriptionProp = "urn:schemas:httpmail:htmldescription";
    String readProp = "urn:schemas:httpmail:read";
    String davIdProp = "DAV:id";
    String messageIdProp = "urn:schemas:mailheader:message-id";
    String inReplyToProp = "urn:schemas:mailheader:in-reply-to";
    String referencesProp = "urn:schemas:mailheader:references";
    String priorityProp = "urn:schemas:httpmail:priority";
    String messageClassProp = "http://schemas.microsoft.com/exchange/outlookmessageclass";

    String[] allProperties = {
            replUidProp, hrefProp, subjectProp, fromProp, toProp, ccProp, bccProp, replyToProp,
            creationDateProp, hasAttachmentProp, readProp, contentLengthProp, messageIdProp, inReplyToProp,
            referencesProp, priorityProp, messageClassProp
    };
    String[] summaryProperties = {
            replUidProp, hrefProp, subjectProp, fromProp, toProp, ccProp, bccProp,
            creationDateProp, hasAttachmentProp, readProp, contentLengthProp, textDescriptionProp,
            htmlDescriptionProp
    };
}
