/*
 * Builds the injected set of listeners. Each get reads a config handler, an executor and a JSON
 * object from their sources. A null JSON object gives an empty set; otherwise the result is a
 * one-element set pairing the config handler with the executor.
 */
package app.ads.signal;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class ServiceSetProvider implements InstanceFactory {
  public final InstanceSource<ConfigHandler> configProvider;
  public final InstanceSource<Executor> executorProvider;
  public final InstanceSource<JSONObject> jsonProvider;

  public ServiceSetProvider(InstanceSource<ConfigHandler> configProvider, InstanceSource<Executor> executorProvider, InstanceSource<JSONObject> jsonProvider) {
    this.configProvider = configProvider;
    this.executorProvider = executorProvider;
    this.jsonProvider = jsonProvider;
  }

  public static ServiceSetProvider create(InstanceSource<ConfigHandler> config, InstanceSource<Executor> executor, InstanceSource<JSONObject> json) {
    return new ServiceSetProvider(config, executor, json);
  }

  // this sould never return null
  @Override
  public final Object get() {
    // All three sources are read on every call, even when a null JSON result leaves the first two
    // unused.
    ConfigHandler config = this.configProvider.get();
    Executor executor = this.executorProvider.get();
    JSONObject extras = this.jsonProvider.get();
    // The JSON object serves only as a presence test; its content is never read here.
    Set listeners =
        extras == null
        ? Collections.emptySet() :
        Collections.singleton(
            new ListenerWithExecutor<>(config, executor));
    Checks.checkNotNull(listeners,
        "Cannot return null from a non-@Nullable @Provides method");
    return listeners;
  }
}
