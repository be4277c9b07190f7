/*
 * Supplies the AdModule's metadata on each get call, failing through Checks.checkNotNull with a
 * message when the module returns null.
 */
package app.ads.signal;

public final class ModuleProvider implements InstanceFactory {
  public final AdModule module;

  public ModuleProvider(AdModule module) {
    this.module = module;
  }

  // this should never return null
  @Override
  public final Object get() {
    AdMetadata metadata = module.provideMetadata();
    Checks.checkNotNull(metadata,
        "Cannot return null from a non-@Nullable @Provides method");
    return metadata;
  }
}
