package store.client.core.installer;

public final class R {
  private R() {}
}
