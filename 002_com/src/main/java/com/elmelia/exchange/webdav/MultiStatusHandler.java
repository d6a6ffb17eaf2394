package com.elmelia.exchange.webdav;

import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.MultiStatus;
import com.elmelia.exchange.webdav.model.ReplInfo;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.exchange.webdav.model.ResponseResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Turns a multistatus body into results: one DavRequest per response element, plus the collblob of
 * a repl element.
 */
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
        super.startElement(uri, localName, qName, attributes);

        // results is only created when the multistatus root opens. It stays null for a body
        // without that root.
        if (isPath("/multistatus"))
        {
            results = new MultiStatus();
        }
    }

    @Override
    protected void onEndElement(String uri, String localName, String qName) throws SAXException
    {
        // Elements are read when they close, once all their children have been parsed.
        XmlElement el = currentElement();
        if (isPath("/multistatus/response"))
        {
            currentResponse = readResponse(el);
            // Responses that a subclass marks as ignored are parsed but not added.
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

    private ReplInfo readCollBlob(XmlElement el)
    {
        ReplInfo replInfo = new ReplInfo();
        // If several collblob children appear, the last one wins.
        for (XmlElement x : el.children)
        {
            if (x.name.equals("collblob"))
            {
                replInfo.collBlob = x.value;
            }
        }
        return replInfo;
    }

    private DavRequest readResponse(XmlElement el)
    {
        currentResponse = new DavRequest();
        for (XmlElement x : el.children)
        {
            if (x.name.equals("href"))
            {
                currentResponse.url = x.value;
            }
            else if (x.name.equals("status"))
            {
                currentResponse.href = x.value;
            }
            else if (x.name.equals("propstat"))
            {
                currentResponse.response = readPropStat(x);
            }
            else if (x.name.equals("changetype"))
            {
                currentResponse.method = x.value;
            }
        }
        return currentResponse;
    }

    private ResponseResult readPropStat(XmlElement propStat)
    {
        ResponseResult response = new ResponseResult();

        for (XmlElement x : propStat.children)
        {
            if (x.name.equals("prop"))
            {
                response.properties = readProps(x);
            }
            else if (x.name.equals("status"))
            {
                response.status = x.value;
            }
        }

        return response;
    }

    /**
     * Each child of prop becomes one entry, keyed by element name, holding its text.
     */
    private ResponseProperties readProps(XmlElement prop)
    {
        ResponseProperties props = new ResponseProperties();

        for (XmlElement x : prop.children)
        {
            props.properties.put(x.name, x.value);
        }

        return props;
    }
}
