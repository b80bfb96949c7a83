/*
 * A plugin's identity: an id string and a version id string.
 */
package research.ch.cern.unicos.plugins.interfaces;

public interface IPlugin {

    String getId();

    String getVersionId();
}
