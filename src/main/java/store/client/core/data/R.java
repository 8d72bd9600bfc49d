package store.client.core.data;

public final class R {
  private R() {}
}
