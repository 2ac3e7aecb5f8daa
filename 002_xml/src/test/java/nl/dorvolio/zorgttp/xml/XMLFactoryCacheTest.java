package nl.dorvolio.zorgttp.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

class XMLFactoryCacheTest {

    @Test
    void eachGetterHandsOutOneSharedInstance() {
        assertSame(XMLFactoryCache.getDocumentBuilderFactory(), XMLFactoryCache.getDocumentBuilderFactory());
        assertSame(XMLFactoryCache.getTransformerFactory(), XMLFactoryCache.getTransformerFactory());
        assertSame(XMLFactoryCache.getXMLEventFactory(), XMLFactoryCache.getXMLEventFactory());
        assertSame(XMLFactoryCache.getXMLInputFactory(), XMLFactoryCache.getXMLInputFactory());
        assertSame(XMLFactoryCache.getXMLOutputFactory(), XMLFactoryCache.getXMLOutputFactory());
        assertSame(XMLFactoryCache.getXMLOutputFactoryWithoutEscaping(), XMLFactoryCache.getXMLOutputFactoryWithoutEscaping());
    }

    @Test
    void externalDtdAndEntitiesAreNotLoaded(@TempDir Path dir) throws Exception {
        final Path secret = Files.writeString(dir.resolve("secret.txt"), "SECRET");
        final String dtdDoc = "<!DOCTYPE r SYSTEM \"" + secret.toUri() + "\"><r/>";
        assertThrows(SAXException.class, () -> XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder()
                .parse(new ByteArrayInputStream(dtdDoc.getBytes(StandardCharsets.UTF_8))));

        final String entityDoc = "<!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toUri() + "\">]><r>&e;</r>";
        final XMLEventReader reader = XMLFactoryCache.getXMLInputFactory().createXMLEventReader(new StringReader(entityDoc));
        final StringBuilder text = new StringBuilder();
        while (reader.hasNext()) {
            final XMLEvent event = reader.nextEvent();
            if (event.isCharacters()) {
                text.append(event.asCharacters().getData());
            }
        }
        assertFalse(text.toString().contains("SECRET"), text.toString());
    }

    @Test
    void withoutEscapingIsASeparateFactoryThatWritesTextRaw() throws Exception {
        assertNotSame(XMLFactoryCache.getXMLOutputFactory(), XMLFactoryCache.getXMLOutputFactoryWithoutEscaping());
        assertEquals("<r>a &amp; b</r>", write(XMLFactoryCache.getXMLOutputFactory()));
        assertEquals("<r>a & b</r>", write(XMLFactoryCache.getXMLOutputFactoryWithoutEscaping()));
    }

    private static String write(XMLOutputFactory factory) throws XMLStreamException {
        final StringWriter out = new StringWriter();
        final XMLStreamWriter writer = factory.createXMLStreamWriter(out);
        writer.writeStartElement("r");
        writer.writeCharacters("a & b");
        writer.writeEndElement();
        writer.close();
        return out.toString();
    }
}
