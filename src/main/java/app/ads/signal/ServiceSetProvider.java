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

  public static ServiceSetProvider create(InstanceSource<ConfigHandler> config, InstanceSource<Executor> executor, InstanceSource<JSONObject> jsonNull) {
    return new ServiceSetProvider(config, executor, jsonNull);
  }

  // this sould never return null
  @Override
  public final Object get() {
    ConfigHandler config = this.configProvider.get();
    Executor executor = this.executorProvider.get();
    JSONObject extras = this.jsonProvider.get();
    Set rewarded =
        extras == null
        ? Collections.emptySet() :
        Collections.singleton(
            new ListenerWithExecutor<>(config, executor));
    Checks.checkNotNull(rewarded,
        "Cannot return null from a non-@Nullable @Provides method");
    return rewarded;
  }
}
