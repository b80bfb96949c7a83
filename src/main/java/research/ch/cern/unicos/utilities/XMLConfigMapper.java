/*
 * Parses an XML file once, at construction, and looks up parameters by colon-separated element
 * names below the root.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLConfigMapper {

    private final File file;
    private final Document document;

    public XMLConfigMapper(File file) throws IOException {
        this.file = file;
        this.document = XMLInstancesFacade.read(file);
    }

    public File getFile() {
        return this.file;
    }

    public String getParameter(String name) {
        Element element = this.document.getDocumentElement();
        for (String part : name.split(":")) {
            // Each part takes the first descendant with that tag at any depth, not only a direct
            // child. For the test's configuration, GeneralData:InstancesConfigurationFileName
            // yields Specs.xml; any part that matches nothing yields null.
            element = (Element) element.getElementsByTagName(part).item(0);
            if (element == null) {
                return null;
            }
        }
        return element.getTextContent();
    }
}
