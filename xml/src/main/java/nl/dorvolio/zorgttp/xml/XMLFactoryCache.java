/*
 * Lazily creates and hands out one shared instance of each JAXP and StAX factory kind, so parsers,
 * transformers and stream readers and writers across the program come from the same configured
 * factory. Each getter is synchronized on the class and checks its own static field. On the first
 * call it builds the platform default factory, applies its settings and logs the concrete class.
 * Two output factories are kept: one with default character escaping and one with the
 * escapeCharacters property turned off. Callers share the returned objects, so changing their
 * settings affects every later user.
 */
package nl.dorvolio.zorgttp.xml;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.transform.TransformerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLFactoryCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(XMLFactoryCache.class);

    /**
     * Name of the output factory property that controls text escaping; XMLOutputFactory has no
     * constant for it, so the setter and both debug logs use this one.
     */
    private static final String ESCAPE_CHARACTERS = "escapeCharacters";

    /**
     * The class has only static getters, so no instance is ever created.
     */
    private XMLFactoryCache() {
    }

    /**
     * Each field stays null until its getter's first call, then keeps that same instance for later
     * calls.
     */
    private static DocumentBuilderFactory documentBuilderFactory = null;
    private static TransformerFactory transformerFactory = null;
    private static XMLEventFactory xmlEventFactory = null;
    private static XMLInputFactory xmlInputFactory = null;
    private static XMLOutputFactory xmlOutputFactory = null;

    /**
     * Because the whole method is synchronized, two threads calling at once cannot each create a
     * factory; the second one gets the first one's instance.
     */
    public synchronized static DocumentBuilderFactory getDocumentBuilderFactory () {
        if (documentBuilderFactory != null) {
            return documentBuilderFactory;
        }
        // newDefaultInstance takes the platform's built-in implementation rather than one found by
        // service lookup, so the attribute below is set on a known implementation.
        documentBuilderFactory = DocumentBuilderFactory.newDefaultInstance();
        // no loading of external DTDs or external entities
        documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        LOGGER.debug("Cached {} <- {}", DocumentBuilderFactory.class.getName(), documentBuilderFactory.getClass());
        return documentBuilderFactory;
    }

    public synchronized static TransformerFactory getTransformerFactory () {
        if (transformerFactory != null) {
            return transformerFactory;
        }
        transformerFactory = TransformerFactory.newDefaultInstance();
        // no loading of external DTDs or external entities
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        LOGGER.debug("Cached {} <- {}", TransformerFactory.class.getName(), transformerFactory.getClass());
        return transformerFactory;
    }

    public synchronized static XMLEventFactory getXMLEventFactory () {
        if (xmlEventFactory != null) {
            return xmlEventFactory;
        }
        xmlEventFactory = XMLEventFactory.newDefaultFactory();
        LOGGER.debug("Cached {} <- {}", XMLEventFactory.class.getName(), xmlEventFactory.getClass());
        return xmlEventFactory;
    }

    public synchronized static XMLInputFactory getXMLInputFactory () {
        if (xmlInputFactory != null) {
            return xmlInputFactory;
        }
        xmlInputFactory = XMLInputFactory.newDefaultFactory();
        // no resolving of external entities
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        LOGGER.debug("Cached {} <- {}", XMLInputFactory.class.getName(), xmlInputFactory.getClass());
        return xmlInputFactory;
    }

    public synchronized static XMLOutputFactory getXMLOutputFactory () {
        if (xmlOutputFactory != null) {
            return xmlOutputFactory;
        }
        xmlOutputFactory = XMLOutputFactory.newDefaultFactory();
        // Reads escapeCharacters back so the log shows the default escaping value, which can be
        // compared with the non-escaping factory's log.
        LOGGER.debug("Cached {} <- {} with: {}={}", XMLOutputFactory.class.getName(), xmlOutputFactory.getClass(), ESCAPE_CHARACTERS, xmlOutputFactory.getProperty(ESCAPE_CHARACTERS));
        return xmlOutputFactory;
    }

    private static XMLOutputFactory xmlOutputFactoryWithoutEscaping = null;

    /**
     * Writers from this factory pass text through without escaping characters such as < or &, so
     * callers must supply text that is already valid markup.
     */
    public synchronized static XMLOutputFactory getXMLOutputFactoryWithoutEscaping () {
        if (xmlOutputFactoryWithoutEscaping != null) {
            return xmlOutputFactoryWithoutEscaping;
        }
        xmlOutputFactoryWithoutEscaping = XMLOutputFactory.newDefaultFactory();
        // This setting lives on the shared factory, which is why it needs an instance separate
        // from the one getXMLOutputFactory returns.
        xmlOutputFactoryWithoutEscaping.setProperty(ESCAPE_CHARACTERS, Boolean.FALSE);
        LOGGER.debug("Cached {} <- {} with: {}={}", XMLOutputFactory.class.getName(), xmlOutputFactoryWithoutEscaping.getClass(), ESCAPE_CHARACTERS, xmlOutputFactoryWithoutEscaping.getProperty(ESCAPE_CHARACTERS));
        return xmlOutputFactoryWithoutEscaping;
    }

}
