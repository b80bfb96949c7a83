/*
 * Finds the package's UnicosApplication.xml template and returns a config that exposes it as a
 * file-system resource.
 */
package research.ch.cern.unicos.wizard.generation.model;

import java.io.File;

import org.springframework.core.io.FileSystemResource;

import research.ch.cern.unicos.updates.registry.UabResource;

public class UnicosApplicationModelProvider implements IUnicosApplicationModelProvider {

    @Override
    public IUnicosApplicationModelConfig getUpgradeModelConfig(UabResource resource, String projectPath)
            throws UnicosApplicationModelException {
        File template = new File(resource.getFolder(), "UnicosApplication.xml");
        // Checked here, so a package without the template fails with this exception instead of on
        // a later read.
        if (!template.isFile()) {
            throw new UnicosApplicationModelException("The resources package has no " + template);
        }
        // A lambda works because the config interface has one abstract method; each call builds a
        // new resource for the same file.
        return () -> new FileSystemResource(template);
    }
}
