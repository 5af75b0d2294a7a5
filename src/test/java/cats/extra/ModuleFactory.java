package cats.extra;

import cats.modes.CatsModule;

/** Test helper: the module that a ModuleLoader named "cats.extra" loads. */
public class ModuleFactory extends CatsModule {
}
