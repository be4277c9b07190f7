/*
 * Factory base whose subclasses build a response component from a request context and callbacks.
 */
package app.ads.signal;

public abstract class ResponseCreator implements ComponentFactory<AdUnitComponent> {
  public abstract ResponseComponent createResponse(AdRequestContext config, CallbackModule adListener, ComponentCallback callback);
}
