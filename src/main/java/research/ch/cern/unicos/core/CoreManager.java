/*
 * Keeps one shared configuration mapper behind ITechnicalParameters, reached through the static
 * accessor. applyConfig must run before getXMLConfigMapper returns anything but null.
 */
package research.ch.cern.unicos.core;

import java.io.IOException;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class CoreManager implements ITechnicalParameters {

    private static final CoreManager TECHNICAL_PARAMETERS = new CoreManager();

    private XMLConfigMapper configMapper;

    public static ITechnicalParameters getITechnicalParameters() {
        return TECHNICAL_PARAMETERS;
    }

    @Override
    public void applyConfig(Resource config) throws IOException {
        // Needs a resource backed by a file. A parse failure throws before the field is assigned,
        // so the earlier mapper stays in place.
        this.configMapper = new XMLConfigMapper(config.getFile());
    }

    @Override
    public XMLConfigMapper getXMLConfigMapper() {
        return this.configMapper;
    }
}
