/*
 * Static helpers for XML files: parse a file into a DOM document, serialize a document over a
 * file, and test whether a file is locked. Parser and transformer errors are rewrapped as
 * IOException, so callers handle a single exception type.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XMLInstancesFacade {

    public static boolean isFileLocked(String path) throws IOException {
        // A missing file counts as unlocked instead of failing to open.
        if (!new File(path).exists()) {
            return false;
        }
        try (FileChannel channel = FileChannel.open(Paths.get(path), StandardOpenOption.WRITE);
                FileLock lock = channel.tryLock()) {
            // tryLock returns null when another process holds the lock. Try-with-resources
            // releases the lock taken here straight away, so the probe leaves nothing held.
            return lock == null;
        }
        catch (OverlappingFileLockException e) {
            // Thrown when this same JVM already holds an overlapping lock on the file, which also
            // counts as locked.
            return true;
        }
    }

    public static Document read(File file) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    public static void write(Document document, File file) throws IOException {
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
        }
        catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
