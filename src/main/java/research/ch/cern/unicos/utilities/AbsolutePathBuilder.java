/*
 * Resolves a configuration parameter as a path beside the loaded configuration file. For example,
 * Specs.xml next to /p/UnicosApplication.xml gives /p/Specs.xml; an absolute value stays as it is.
 */
package research.ch.cern.unicos.utilities;

import research.ch.cern.unicos.core.CoreManager;

public class AbsolutePathBuilder {

    public static String getApplicationPathParameter(String name) {
        XMLConfigMapper mapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
        return mapper.getFile().toPath().resolveSibling(mapper.getParameter(name)).toString();
    }
}
