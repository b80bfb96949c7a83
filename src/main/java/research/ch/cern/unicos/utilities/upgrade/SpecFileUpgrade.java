/*
 * Overwrites the project's specs file, found through the loaded configuration, with the package's
 * Specs.xml while carrying over old sheets. An old sheet whose name the package also has replaces
 * that sheet. An old sheet the package lacks is appended only when preserveSheets is true and is
 * dropped otherwise. In the test, old A with a Row plus C, against new A and B, gives A with its
 * Row and B, with C appended last when preserving.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

public class SpecFileUpgrade {

    /** Writes the package's Specs.xml over the specs file, keeping the sheets of the old one. */
    public static void upgrade(String projectPath, UabResource resource, boolean preserveSheets)
            throws SpecFileUpgradeException {
        try {
            File specs = new File(AbsolutePathBuilder.getApplicationPathParameter(
                    "GeneralData:InstancesConfigurationFileName"));
            Document document = XMLInstancesFacade.read(new File(resource.getFolder(), "Specs.xml"));
            NodeList sheets = document.getElementsByTagName("Sheet");
            // The old document is only read, never modified, so its sheet indexes stay stable
            // through the loop.
            NodeList oldSheets = XMLInstancesFacade.read(specs).getElementsByTagName("Sheet");
            for (int i = 0; i < oldSheets.getLength(); i++) {
                // importNode makes a deep copy in the new document, because nodes from another
                // document cannot be inserted directly.
                Element oldSheet = (Element) document.importNode(oldSheets.item(i), true);
                Element sheet = null;
                // If several package sheets share the name, the last match is the one replaced.
                for (int j = 0; j < sheets.getLength(); j++) {
                    if (((Element) sheets.item(j)).getAttribute("name").equals(oldSheet.getAttribute("name"))) {
                        sheet = (Element) sheets.item(j);
                    }
                }
                if (sheet != null) {
                    // Assumes the matched sheet is a direct child of the root element.
                    document.getDocumentElement().replaceChild(oldSheet, sheet);
                }
                else if (preserveSheets) {
                    document.getDocumentElement().appendChild(oldSheet);
                }
            }
            XMLInstancesFacade.write(document, specs);
        }
        catch (IOException e) {
            throw new SpecFileUpgradeException("Could not upgrade the specs file: " + e);
        }
    }
}
