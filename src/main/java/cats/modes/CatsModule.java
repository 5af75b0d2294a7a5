package cats.modes;

import app.data.ModeCatalog;
import app.data.Module;
import cats.data.Database;

/**
 * The cats app's module: its data config and its mode catalog.
 */
public class CatsModule extends Module {

    @Override
    public Database getConfig() {
        return new Database();
    }

    @Override
    public ModeCatalog createCatalog() {
        return new CatsModeCatalog();
    }
}
