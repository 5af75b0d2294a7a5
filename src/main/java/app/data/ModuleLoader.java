/*
 * Loads a module lazily by reflection. Once packageName is set, getModule instantiates
 * packageName.ModuleFactory through its no-argument constructor and caches it, and any failure
 * becomes IllegalStateException.
 */
package app.data;

public class ModuleLoader {

    public Module module;
    public String packageName;

    public Module getModule() {
        if (module != null) {
            return module;
        }
        try {
            Class<?> factory = Class.forName(packageName + ".ModuleFactory");
            return module = (Module) factory.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IllegalStateException("Module is not installed: " + packageName + ": " + e.getLocalizedMessage());
        }
    }
}
