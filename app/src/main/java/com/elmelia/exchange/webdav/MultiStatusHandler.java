/*
 * Turns a WebDAV multistatus XML reply into a MultiStatus object. The XmlTreeParser base tracks
 * the current element path and node tree; startElement creates a fresh MultiStatus when the root
 * opens, and onEndElement converts each finished response or repl element into model objects.
 * Subclasses can drop responses by overriding isIgnored.
 */
package com.elmelia.exchange.webdav;

import com.elmelia.exchange.dav.XmlNode;
import com.elmelia.exchange.dav.model.ReplInfo;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.MultiStatus;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.exchange.webdav.model.ResponseResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiStatusHandler extends XmlTreeParser
{
    public MultiStatus results;
    private DavRequest currentResponse;

    // Subclasses may return true to leave a response out of the results.
    public boolean isIgnored(DavRequest r)
    {
        return false;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // super must run first so that isPath sees the element just opened; results stays null
        // until a multistatus root appears.
        super.startElement(uri, localName, qName, attributes);

        if (isPath("/multistatus"))
        {
            results = new MultiStatus();
        }
    }

    @Override
    protected void onEndElement(String uri, String localName, String qName) throws SAXException
    {
        XmlNode el = currentElement();
        // This runs at the end tag, once the element's children have been parsed into el.
        if (isPath("/multistatus/response"))
        {
            currentResponse = readResponse(el);
            if (!isIgnored(currentResponse))
            {
                results.responses.add(currentResponse);
            }
        }
        else if (isPath("/multistatus/repl"))
        {
            results.replInfo = readCollBlob(el);
        }
    }

    private ReplInfo readCollBlob(XmlNode el)
    {
        ReplInfo replInfo = new ReplInfo();
        for (XmlNode x : el.children)
        {
            // Only a collblob child is read; without one, collBlob stays unset.
            if (x.localName.equals("collblob"))
            {
                replInfo.collBlob = x.text;
            }
        }
        return replInfo;
    }

    private DavRequest readResponse(XmlNode el)
    {
        currentResponse = new DavRequest();
        for (XmlNode x : el.children)
        {
            // Children are matched by local name only: href goes to url, status to the href field,
            // propstat to response and changetype to method; if several propstat elements occur,
            // the last one wins.
            if (x.localName.equals("href"))
            {
                currentResponse.url = x.text;
            }
            else if (x.localName.equals("status"))
            {
                currentResponse.href = x.text;
            }
            else if (x.localName.equals("propstat"))
            {
                currentResponse.response = readPropStat(x);
            }
            else if (x.localName.equals("changetype"))
            {
                currentResponse.method = x.text;
            }
        }
        return currentResponse;
    }

    private ResponseResult readPropStat(XmlNode propStat)
    {
        ResponseResult response = new ResponseResult();

        for (XmlNode x : propStat.children)
        {
            if (x.localName.equals("prop"))
            {
                response.properties = readProps(x);
            }
            else if (x.localName.equals("status"))
            {
                response.status = x.text;
            }
        }

        return response;
    }

    private ResponseProperties readProps(XmlNode prop)
    {
        ResponseProperties props = new ResponseProperties();

        for (XmlNode x : prop.children)
        {
            // Properties are keyed by local name without namespace, so
            // urn:schemas:httpmail:subject is stored as "subject"; a repeated local name
            // overwrites the earlier value.
            props.properties.put(x.localName, x.text);
        }

        return props;
    }
}
