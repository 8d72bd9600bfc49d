package store.client.core.network;

public final class R {
  private R() {}
}
