package store.client.core.telemetry;

public final class R {
  private R() {}
}
