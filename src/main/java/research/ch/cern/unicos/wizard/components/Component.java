/*
 * Keeps one static configuration mapper shared by every Component, replaced on each
 * setConfigMapper call.
 */
package research.ch.cern.unicos.wizard.components;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class Component {

    private static XMLConfigMapper configMapper;

    public static void setConfigMapper(XMLConfigMapper configMapper) {
        Component.configMapper = configMapper;
    }
}
