/*
 * Checks the shared XML factories. Each getter returns one cached instance, parsing neither
 * fetches an external DTD nor expands an external entity, and the output factory without escaping
 * is a distinct instance that writes text unescaped.
 */
package nl.dorvolio.zorgttp.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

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
        // A local file's URI serves as both the DTD system id and the entity target, so loading it
        // would show up as the file's text.
        final String secret = Files.writeString(dir.resolve("secret"), "SECRET").toUri().toString();
        final File dtdDoc = Files.writeString(dir.resolve("d.xml"), "<!DOCTYPE r SYSTEM '" + secret + "'><r/>").toFile();
        // Parsing a document that references an external DTD must fail with SAXException.
        assertThrows(SAXException.class, () -> XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder().parse(dtdDoc));

        final XMLEventReader reader = XMLFactoryCache.getXMLInputFactory()
                .createXMLEventReader(new StringReader("<!DOCTYPE r [<!ENTITY e SYSTEM '" + secret + "'>]><r>&e;</r>"));
        // Every event is checked, since the file's text could appear in any of them if the entity
        // were expanded.
        while (reader.hasNext()) {
            assertFalse(reader.nextEvent().toString().contains("SECRET"));
        }
    }

    @Test
    void withoutEscapingIsASeparateFactoryThatWritesTextRaw() throws Exception {
        assertNotSame(XMLFactoryCache.getXMLOutputFactory(), XMLFactoryCache.getXMLOutputFactoryWithoutEscaping());
        // The default factory escapes an ampersand written as text.
        assertEquals("<r>a &amp; b</r>", write(XMLFactoryCache.getXMLOutputFactory()));
        assertEquals("<r>a & b</r>", write(XMLFactoryCache.getXMLOutputFactoryWithoutEscaping()));
    }

    /**
     * Writes a single element with the text "a & b" through a stream writer and returns what the
     * factory produced.
     */
    private static String write(XMLOutputFactory factory) throws Exception {
        final StringWriter out = new StringWriter();
        final XMLStreamWriter writer = factory.createXMLStreamWriter(out);
        writer.writeStartElement("r");
        writer.writeCharacters("a & b");
        writer.writeEndElement();
        writer.close();
        return out.toString();
    }
}
