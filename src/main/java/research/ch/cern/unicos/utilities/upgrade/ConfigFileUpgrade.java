/*
 * Rebuilds the project's UnicosApplication.xml from a template. The template's structure wins, but
 * each leaf element that the old file also has takes back its old text. The file is then rewritten
 * and loaded into the shared configuration, so later steps read the new values.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.io.IOException;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

public class ConfigFileUpgrade {

    public static final String DESCRIPTION = "Upgrading the application configuration file ...";

    /** Writes the template over the config, its leaf elements keeping the old values. */
    public static void upgrade(Resource template, String projectPath) throws IOException {
        // The old file must exist and parse; otherwise IOException is thrown before anything is
        // written.
        File config = new File(projectPath, "UnicosApplication.xml");
        XMLConfigMapper oldConfig = new XMLConfigMapper(config);
        Document document = XMLInstancesFacade.read(template.getFile());
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // Only elements with no child elements are leaves; container elements stay as they are
            // in the template.
            if (element.getElementsByTagName("*").getLength() == 0) {
                String name = element.getTagName();
                // Builds the colon path from below the root down to the leaf, such as
                // GeneralData:InstancesConfigurationFileName, which is the form getParameter
                // expects.
                for (Node parent = element.getParentNode(); parent != document.getDocumentElement();
                        parent = parent.getParentNode()) {
                    name = parent.getNodeName() + ":" + name;
                }
                String oldValue = oldConfig.getParameter(name);
                // Leaves that are new in the template, like Added in the test, keep their template
                // value.
                if (oldValue != null) {
                    element.setTextContent(oldValue);
                }
            }
        }
        XMLInstancesFacade.write(document, config);
        CoreManager.getITechnicalParameters().applyConfig(new FileSystemResource(config));
    }
}
