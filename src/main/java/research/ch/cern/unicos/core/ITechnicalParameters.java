/*
 * Contract for loading an XML configuration from a resource and handing out the mapper built from
 * it.
 */
package research.ch.cern.unicos.core;

import java.io.IOException;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

public interface ITechnicalParameters {

    void applyConfig(Resource config) throws IOException;

    XMLConfigMapper getXMLConfigMapper();
}
