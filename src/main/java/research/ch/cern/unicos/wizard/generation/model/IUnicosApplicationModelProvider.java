/*
 * Maps a resources package and a project path to an upgrade model config, whose single method
 * supplies the configuration template resource. Failure is signalled with
 * UnicosApplicationModelException.
 */
package research.ch.cern.unicos.wizard.generation.model;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.updates.registry.UabResource;

public interface IUnicosApplicationModelProvider {

    IUnicosApplicationModelConfig getUpgradeModelConfig(UabResource resource, String projectPath)
            throws UnicosApplicationModelException;

    interface IUnicosApplicationModelConfig {

        Resource getConfigResource();
    }
}
