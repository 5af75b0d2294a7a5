/*
 * Base for a content module that supplies its config and builds its mode catalog once, caching it
 * on the first getCatalog call.
 */
package app.data;

import cats.data.Database;

public abstract class Module {

    public Database config;

    public abstract Database getConfig();

    public ModeCatalog catalog;

    public ModeCatalog getCatalog() {
        if (catalog == null) {
            catalog = createCatalog();
        }
        return catalog;
    }

    public abstract ModeCatalog createCatalog();
}
