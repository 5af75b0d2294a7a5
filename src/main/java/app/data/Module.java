package app.data;

import cats.modes.config.Config;

public abstract class Module {

    public Config config;

    public abstract Config getConfig();

    public ModeCatalog catalog;

    public ModeCatalog getCatalog() {
        if (catalog == null) {
            catalog = createCatalog();
        }
        return catalog;
    }

    public abstract ModeCatalog createCatalog();
}
