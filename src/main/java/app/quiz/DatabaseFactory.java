/*
 * Builds QuizDatabase instances by name and caches each in databases, so a repeated name returns
 * the same object. Before building, it resolves a config from the ModuleLoader registered in
 * factories, storing it on the module, or else falls back to one lazily created shared Database.
 */
package app.quiz;

import app.data.Module;
import app.data.ModuleLoader;
import cats.data.CatsDatabase;
import cats.data.Database;

import java.util.HashMap;
import java.util.Objects;

/**
 * Creates quiz databases by name and caches them.
 */
public class DatabaseFactory {
    public static final HashMap<String, QuizDatabase> databases = new HashMap<>();

    public static Database database;

    public static QuizDatabase getDatabase(String name) {
        QuizDatabase database = databases.get(name);
        if (database != null) {
            return database;
        }

        if (DatabaseFactory.database == null) {
            DatabaseFactory.database = new Database();
        }
        Database config;
        ModuleLoader loader = factories.get(name);
        if (loader != null) {
            Module module = loader.getModule();
            if (module.config == null) {
                module.config = module.getConfig();
            }
            config = module.config;
        } else {
            config = DatabaseFactory.database;
        }
        // Dereferencing config makes a null module config throw NullPointerException before
        // anything is built or cached.
        config.getClass();

        // Only "CatsData" builds a database; any other name leaves the local null and reaches the
        // exception, so nothing is cached for it.
        switch (name) {
            case "CatsData":
                database = new CatsDatabase();
                break;
        }
        // If a database wasn't created, report the error.
        if (database == null) {
            throw new IllegalArgumentException("BaseDatabaseFactory.getDatabase(): unknown name: " + name);
        }
        databases.put(name, database);
        return database;
    }

    // Module loaders by database name.
    public static final HashMap<String, ModuleLoader> factories = new HashMap<>();
}
